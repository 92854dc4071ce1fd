/*
 * Feeds a list of categories into item views inflated from list_item_infomationcate, where each
 * category is a string map with "img" and "name". The owning SelfTaughtActivity supplies the
 * shared ImageLoader and the screen width. setDataList replaces the contents and refreshes the
 * list, and getView then binds each row through a Holder stored in the view tag. The thumbnail is
 * sized from the screen width only when a row view is first inflated, so recycled rows keep that
 * size.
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
import com.valritia.productions.gardenworld.maa.ui.SelfTaughtActivity;
import com.valritia.productions.gardenworld.maalib.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelfTaughtAdapter extends BaseAdapter {
	
	private SelfTaughtActivity context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options; 
	/**
	 * Created once and never reassigned; setDataList refills this same list, so a reference taken
	 * from getDataList stays live.
	 */
	private List<HashMap<String,String>> dataList=new ArrayList<HashMap<String,String>>();
	
	public SelfTaughtAdapter(SelfTaughtActivity context){
		this.context=context;
		this.imageLoader=context.getImageLoader();
		
		// Images are cached in memory and on disk, decoded with an integer sample factor in
		// RGB_565, which uses two bytes per pixel. Placeholder drawables cover loading, empty and
		// failed URIs.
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView==null){
			holder=new Holder();
			convertView=LayoutInflater.from(context).inflate(R.layout.list_item_infomationcate,null);
			holder.imgStorycate= (ImageView) convertView.findViewById(R.id.img_cate);
			ViewGroup.LayoutParams layoutparams=holder.imgStorycate.getLayoutParams();
			// Integer math: on a 1080-pixel-wide screen the width is 1080*292/700 = 450 and the
			// height 450*140/130 = 484.
			layoutparams.width=getScreenWidth()*292/700;
			layoutparams.height=layoutparams.width*140/130;
			holder.tvStorycate=(TextView) convertView.findViewById(R.id.cate_name);
			convertView.setTag(holder);
		}else{
			holder=(Holder)convertView.getTag();
		}
		
		// Runs on every call, new or recycled, so a reused row never keeps the previous item's
		// image or name.
		imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG+dataList.get(position).get("img"),
				holder.imgStorycate,options);
		holder.tvStorycate.setText(dataList.get(position).get("name"));
		return convertView;
	}
	class Holder{
		ImageView imgStorycate;
		TextView tvStorycate;
	}
	
	public List<HashMap<String,String>>  getDataList(){
		return this.dataList;
	}
	
	public void setDataList(List<HashMap<String,String>> list){
		// The caller's items are copied rather than kept, so passing the list returned by
		// getDataList clears it first and leaves the adapter empty.
		if(dataList!=null && dataList.size()>0){
			dataList.clear();
		}
		
		for(HashMap<String,String> item:list){
			dataList.add(item);
		}
		
		this.notifyDataSetChanged();
	}
	
	public int getScreenWidth(){
		return context.getWindowManager().getDefaultDisplay().getWidth();
	}
	
}
