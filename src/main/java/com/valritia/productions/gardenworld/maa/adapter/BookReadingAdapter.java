/*
 * Shows a list of categories as a thumbnail plus a name, one row per string map in the adapter's
 * own list. The owning activity supplies the shared image loader at construction and the screen
 * width used to size each thumbnail. New data enters through setDataList, which copies the
 * caller's maps into the internal list and redraws; getView then reads the "img" and "name" keys
 * of each map.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.ui.BookReadingActivity;
import com.valritia.productions.gardenworld.maalib.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 讲绘本朗读(分类，以及课程列表)
 * 
 */
public class BookReadingAdapter extends BaseAdapter{
	/**
	 * The activity type is needed, not a plain Context, because getImageLoader and
	 * getWindowManager are called on it.
	 */
	private BookReadingActivity context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	//数据集自定义
	private List<HashMap<String, String>> dataList;
	public BookReadingAdapter(BookReadingActivity context) {
		this.dataList = new ArrayList<HashMap<String, String>>();
		this.context = context;
		imageLoader=context.getImageLoader();
		// Rows show a placeholder while loading and when the URI is empty, and an error drawable
		// on failure. Results are cached in memory and on disk, and RGB_565 stores two bytes per
		// pixel instead of four.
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
		// Every row reports id 0, so ids can't tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder hoder;
		if (convertView == null) {
			hoder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_infomationcate, null);
			hoder.imgStorycate = (ImageView) convertView.findViewById(R.id.img_cate);
			ViewGroup.LayoutParams layoutParams = hoder.imgStorycate.getLayoutParams();
			// The thumbnail takes 292/700 of the screen width and is 140/130 as tall, using
			// integer division; a 1080 px screen gives 1080*292/700 = 450 wide and 450*140/130 =
			// 484 high. The size is only set when a row is first inflated, and recycled rows keep
			// it.
			int item_width=getScreenWidth()*292/700;
			layoutParams.width=item_width;
			layoutParams.height=item_width*140/130;
			hoder.tvStorycate = (TextView) convertView.findViewById(R.id.cate_name);
			convertView.setTag(hoder);
		} else {
			hoder = (Holder) convertView.getTag();
		}
		// If a map lacks "img", Java string concatenation appends the text "null" to the base URL.
		imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG+dataList.get(position).get("img"), hoder.imgStorycate,options);
		hoder.tvStorycate.setText(dataList.get(position).get("name"));
		return convertView;
	}
	/**
	 * 获取数据源
	 * @return
	 */
	public List<HashMap<String, String>> getDataList() {
		return dataList;
	}
	/**
	 * 修改数据源
	 * @param datalist
	 */
	public void setDataList(List<HashMap<String, String>> datalist) {
		// The list is emptied and refilled rather than replaced, so later changes to the caller's
		// list don't reach the adapter; a null argument throws in the loop.
		if(dataList != null && dataList.size() > 0)
			dataList.clear();
		for(HashMap<String, String> s : datalist)
			dataList.add(s);
		notifyDataSetChanged();
	}
	/**
	 * 布局类
	 * 
	 * */
	class Holder {
		ImageView imgStorycate;
		TextView tvStorycate;
	}
	/**
	 *获取屏幕宽度
	 * 
	 * */
	public int getScreenWidth(){
		// Width in pixels of the default display, read on each new row.
		return context.getWindowManager().getDefaultDisplay().getWidth();
	}

}
