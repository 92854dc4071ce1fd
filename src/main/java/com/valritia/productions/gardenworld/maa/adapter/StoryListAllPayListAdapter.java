/*
 * Binds story maps to the same row layout as the story list adapter, with fixed Chinese text in
 * place of string resources. setDataList replaces the rows and notifies the view, and getView
 * reads each map by key into a Holder cached on the row view. Covers are loaded through the
 * activity's ImageLoader with the options built in the constructor. The type icon is hidden on
 * every row.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 文件名：StoryListAllPayListAdapter
 *
 */
public class StoryListAllPayListAdapter extends BaseAdapter {
	private BaseActivity activity;
	private List<HashMap<String,Object>> dataList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Button btnOk;
	public StoryListAllPayListAdapter(BaseActivity activity){
		this.activity=activity;
		dataList=new ArrayList<HashMap<String, Object>>();
		imageLoader=activity.getImageLoader();
		// Passed to each displayImage call: the defaulting drawable while loading and for an empty
		// URI, ic_error on failure, caching in memory and on disk, EXIF orientation applied,
		// integer-factor downsampling and RGB_565 bitmaps.
		options=new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.defaulting)
				.showImageForEmptyUri(R.drawable.defaulting)
				.showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	@Override
	public int getCount() {
		return dataList.size();
	}
	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		View view=convertView;
		// With no recycled row, a new one is inflated and its child views are stored in a Holder
		// tag, so reused rows skip the lookups.
		if(view==null){
			view=LayoutInflater.from(activity).inflate(R.layout.list_item_storylist, null);
			holder=new Holder();
			holder.imgStory=(ImageView) view.findViewById(R.id.imgStory);
			holder.tvStoryname=(TextView) view.findViewById(R.id.tvStoryname);
			holder.tvUpdatetime=(TextView) view.findViewById(R.id.tvUpdatetime);
			holder.tvSets=(TextView) view.findViewById(R.id.tvSets);
			holder.tvAuthor=(TextView) view.findViewById(R.id.tvAuthor);
			holder.tvWatchAge=(TextView) view.findViewById(R.id.tvWatchAge);
			holder.tvWatchtimes=(TextView) view.findViewById(R.id.tvWatchtimes);
			holder.imgType=(ImageView) view.findViewById(R.id.imgType);

			holder.tv_state = (TextView) view.findViewById(R.id.tv_state);

			view.setTag(holder);
		}else{
			holder=(Holder) view.getTag();
		}

		// state is unboxed from Integer, so a missing key or a non-Integer value throws. 1 gives
		// the green free label; any other value gives the red payment label with amt followed by
		// the currency character.
		if (1 == ((int) dataList.get(position).get("state"))) {
//            免费看
			ColorStateList colors= activity.getResources().getColorStateList(R.color.green);
			if(colors!=null){
				holder.tv_state.setTextColor(colors);
				holder.tv_state.setText("免费观看");
			}
		} else {
//        需付费
			ColorStateList colors= activity.getResources().getColorStateList(R.color.red);
			if(colors!=null){
				holder.tv_state.setTextColor(colors);
				holder.tv_state.setText("需支付:" + dataList.get(position).get("amt") + "元");
			}
		}

		// Starts an asynchronous load of DOWNLOAD_IMG plus the row's img, showing the loading
		// drawable until it completes.
		imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG+dataList.get(position).get("img"), holder.imgStory, options);
		holder.tvStoryname.setText((String)dataList.get(position).get("name"));
		// The date is cleared when createtime is missing, so a recycled row does not show the old
		// one. A present value must be a Date or a Number of epoch milliseconds for format to
		// accept it.
		if(dataList.get(position).get("createtime")==null){
			holder.tvUpdatetime.setText("");
		}else{
			holder.tvUpdatetime.setText("更新于:"+ dateFormat.format(dataList.get(position).get("createtime")));
		}


		// number is joined by string concatenation, so a missing key reads as the text null
		// between the two characters.
		holder.tvSets.setText("全"+dataList.get(position).get("number") +"集");
		// Visibility is reset in both branches because a recycled row may carry GONE from a
		// previous row without an author.
		if(StringUtils.isEmpty((String)dataList.get(position).get("author"))){
			holder.tvAuthor.setVisibility(View.GONE);
		}else{
			holder.tvAuthor.setVisibility(View.VISIBLE);
			holder.tvAuthor.setText("作者:"+(String)dataList.get(position).get("author"));
		}

		// This runs on every bind, so no row in this list shows the type icon, recycled or not.
		holder.imgType.setVisibility(View.GONE);

		holder.tvWatchAge.setText("适合"+dataList.get(position).get("ages") +"岁宝宝观看");
		holder.tvWatchtimes.setText(dataList.get(position).get("playtimes") +"次播放");
		return view;
	}
	class Holder{
		ImageView imgStory;
		TextView tvStoryname;
		TextView tvUpdatetime;
		TextView tvSets;
		TextView tvAuthor;
		TextView tvWatchAge;
		TextView tvWatchtimes;
		ImageView imgType;

		TextView tv_state;
	}
	/**
	 * It is initialized at construction, before any getView call, and yields a zero-padded
	 * year-month-day.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


	public List<HashMap<String, Object>> getDataList() {
		return dataList;
	}
	/**
	 * Clears the existing rows when there are any, appends each map from data in order, then
	 * notifies the view; data must be non-null.
	 */
	public void setDataList(List<HashMap<String, Object>> data) {
		if(dataList!=null&&dataList.size()>0)
			dataList.clear();

		for(HashMap<String,Object> da:data){
			dataList.add(da);
		}
		notifyDataSetChanged();
	}
}
