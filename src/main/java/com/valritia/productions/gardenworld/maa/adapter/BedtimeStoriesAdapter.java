/*
 * Lists story categories as image-and-name cells from a list of string maps. Each "img" path is
 * appended to UrlConstants.DOWNLOAD_IMG and loaded through the activity's ImageLoader. The image
 * size is computed from the screen width only when a cell is first inflated, and recycled cells
 * keep that size. setDataList replaces the contents and refreshes the list.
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
import com.valritia.productions.gardenworld.maa.ui.BedtimeStoriesActivity;
import com.valritia.productions.gardenworld.maalib.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BedtimeStoriesAdapter extends BaseAdapter {

	private BedtimeStoriesActivity context;
	private List<HashMap<String, String>> dataList;
	
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public BedtimeStoriesAdapter(BedtimeStoriesActivity context) {
		this.context = context;
		this.dataList = new ArrayList<HashMap<String,String>>();
		this.imageLoader = context.getImageLoader();
		// Shows a placeholder while loading and for an empty URI, and an error drawable on
		// failure. Images are cached in memory and on disk. IN_SAMPLE_INT downsamples by
		// whole-number factors, and RGB_565 uses 2 bytes per pixel instead of 4.
		this.options = new DisplayImageOptions.Builder()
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_infomationcate, null);
			holder.imgStorycate = (ImageView) convertView.findViewById(R.id.img_cate);
			ViewGroup.LayoutParams lp = holder.imgStorycate.getLayoutParams();
			// Integer arithmetic: on a 1080 px wide screen, 1080*292/700 = 450 (450.5 truncated),
			// and the height is 450*140/130 = 484 (484.6 truncated).
			lp.width = getScreenWidth() * 292 / 700;
			lp.height = lp.width * 140 / 130;
			holder.tvStorycate = (TextView) convertView.findViewById(R.id.cate_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// String concatenation turns a missing "img" value into the text null at the end of the
		// URL.
		imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + dataList.get(position).get("img"), holder.imgStorycate, options);

		holder.tvStorycate.setText(dataList.get(position).get("name"));
		
		return convertView;
	}

	public List<HashMap<String, String>> getDataList() {
		return dataList;
	}

	/**
	 * Clears the current rows, copies each map in, then notifies the list. datas must be non-null
	 * because the for-each loop iterates it.
	 */
	public void setDataList(List<HashMap<String, String>> datas) {
		if (dataList != null && dataList.size() > 0) {
			dataList.clear();
		}
		for (HashMap<String, String> data : datas) {
			dataList.add(data);
		}
		notifyDataSetChanged();
	}
	
	class Holder {
		ImageView imgStorycate;
		TextView tvStorycate;
	}

	public int getScreenWidth() {
		// Width of the default display in pixels, read on each call.
		return context.getWindowManager().getDefaultDisplay().getWidth();
	}
}
