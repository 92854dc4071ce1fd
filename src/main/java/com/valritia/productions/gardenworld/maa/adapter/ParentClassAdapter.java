/*
 * Shows story rows in a list from a list of string-keyed maps. setDataList copies the maps into
 * the adapter's own list and refreshes the view. getView then binds each map's img, name,
 * createtime, number, author, type, ages and playtimes values into a reused row layout. The image
 * is fetched through the activity's ImageLoader using one DisplayImageOptions built in the
 * constructor and shared by every row.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class ParentClassAdapter extends BaseAdapter {

	private BaseActivity activity;
	/**
	 * The adapter owns this list and creates it in the constructor, so it is never null. Each
	 * element is one row, read by key in getView.
	 */
	private List<HashMap<String, Object>> dataList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * The pattern gives a date with no time part. The same instance is reused for every row.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	public ParentClassAdapter(BaseActivity activity) {
		this.activity = activity;
		dataList = new ArrayList<HashMap<String,Object>>();
		// Every row shares these options. A placeholder shows while loading or when the URI is
		// empty, and an error drawable shows on failure. Images are cached in memory and on disk,
		// and RGB_565 decodes at 2 bytes per pixel.
		imageLoader = activity.getImageLoader();
		//设置显示参数
		options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.defaulting)
					.showImageForEmptyUri(R.drawable.defaulting)
					.showImageOnFail(R.drawable.ic_error)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
	}
	
	/**
	 * Holds the row's child views so that findViewById runs only when a row is first inflated.
	 * After that the holder is fetched from the view's tag.
	 */
	class Holder {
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
	@Override
	public int getCount() {
		return dataList.size();
	}
	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}
	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		Holder holder;
		// A recycled row keeps the text and visibility of its last binding. Every field below is
		// therefore set again on each call, and tv_state is always hidden.
		if(view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.list_item_storylist, null);
			holder = new Holder();
			holder.imgStory = (ImageView)view.findViewById(R.id.imgStory);
			holder.tvStoryname = (TextView)view.findViewById(R.id.tvStoryname);
			holder.tvUpdatetime = (TextView)view.findViewById(R.id.tvUpdatetime);
			holder.tvSets = (TextView)view.findViewById(R.id.tvSets);
			holder.tvAuthor = (TextView)view.findViewById(R.id.tvAuthor);
			holder.tvWatchAge = (TextView)view.findViewById(R.id.tvWatchAge);
			holder.tvWatchtimes = (TextView)view.findViewById(R.id.tvWatchtimes);
			holder.imgType = (ImageView)view.findViewById(R.id.imgType);
			holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
			view.setTag(holder);
		} else {
			holder = (Holder)view.getTag();
		}
		// 置无状态
		holder.tv_state.setVisibility(View.GONE);
		//图片
		imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG+dataList.get(position).get("img"), holder.imgStory, options);
		//名称
		holder.tvStoryname.setText((String)dataList.get(position).get("name"));
		//更新时间
		if(dataList.get(position).get("createtime") == null) {
			holder.tvUpdatetime.setText("");
		} else {
			// DateFormat.format accepts only a Date or a Number here. Any other value in
			// createtime throws IllegalArgumentException.
			holder.tvUpdatetime.setText(StringUtils.getText(activity, R.string.updateon)+":"+dateFormat.format(dataList.get(position).get("createtime")));
		}
		//集数
		holder.tvSets.setText("全"+dataList.get(position).get("number")+StringUtils.getText(activity, R.string.collection));
		//作者
		if(StringUtils.isEmpty((String)dataList.get(position).get("author"))) {
			// A null or empty author hides the label completely, so no bare prefix is shown.
			holder.tvAuthor.setVisibility(View.GONE);
		} else {
			holder.tvAuthor.setVisibility(View.VISIBLE);
			holder.tvAuthor.setText(StringUtils.getText(activity, R.string.author)+":"+(String)dataList.get(position).get("author"));
		}
		//类型:视频或其他
		if(dataList.get(position).get("type").equals("sp")) {
			// The type value must be non-null. Only "sp" selects the video icon; every other value
			// selects the music icon.
			holder.imgType.setImageResource(R.drawable.story_video);
		} else {
			holder.imgType.setImageResource(R.drawable.story_music);
		}
		//适合多少岁宝宝观看
		holder.tvWatchAge.setText(StringUtils.getText(activity, R.string.fit)+dataList.get(position).get("ages")+StringUtils.getText(activity, R.string.oldwatch));
		//播放次数
		holder.tvWatchtimes.setText(dataList.get(position).get("playtimes")+StringUtils.getText(activity, R.string.secondplay));
		// Ages and play counts are joined to localized strings. For example, playtimes 12 shows
		// "12" followed by the secondplay text.
		return view;
	}

	/**
	 * Returns the live internal list. Changes made through it appear only after
	 * notifyDataSetChanged.
	 */
	public List<HashMap<String, Object>> getDataList() {
		return dataList;
	}
	
	public void setDataList(List<HashMap<String, Object>> dataList) {
		// The list is cleared before copying. Passing the list returned by getDataList therefore
		// leaves it empty, and a null argument throws in the loop.
		if(this.dataList != null && this.dataList.size() > 0) {
			this.dataList.clear();
		}
		for(HashMap<String, Object> map : dataList) {
			this.dataList.add(map);
		}
		this.notifyDataSetChanged();
	}
}
