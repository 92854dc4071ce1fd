/*
 * Shows story categories as rows of an image and a name, each row a string map with img and name
 * keys. setDataList replaces the rows and notifies the view. getView binds rows through a Holder
 * cached on the row and loads each image with the activity's ImageLoader. The image size is scaled
 * from the screen width once, when a row is inflated.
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
import com.valritia.productions.gardenworld.maa.ui.StoryCateActivity;
import com.valritia.productions.gardenworld.maalib.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 文件名：StorycateAdapter
 */
public class StorycateAdapter extends BaseAdapter {
	private List<HashMap<String,String>> dataList;
	private StoryCateActivity context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	public StorycateAdapter(StoryCateActivity context){
		this.context=context;
		dataList=new ArrayList<HashMap<String, String>>();
		imageLoader=context.getImageLoader();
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
		if(view==null){
			holder=new Holder();
			view= LayoutInflater.from(context).inflate(R.layout.list_item_infomationcate, null);
			holder.imgStorycate=(ImageView) view.findViewById(R.id.img_cate);

			ViewGroup.LayoutParams layoutParams=holder.imgStorycate.getLayoutParams();
			// The image width is 292/700 of the screen width, and the height is 140/130 of that,
			// both using integer division. On a 1080-pixel screen: 1080*292/700 = 450, then
			// 450*140/130 = 484. Recycled rows keep the size set here.
			layoutParams.width=(getScreenWidth()*292/700);
			layoutParams.height=layoutParams.width*140/130;

			holder.tvStorycate=(TextView) view.findViewById(R.id.cate_name);
			view.setTag(holder);
		}else{
			holder=(Holder) view.getTag();
		}
		// Loads DOWNLOAD_IMG plus img asynchronously with the shared options; name is a String
		// here, so no cast is needed.
		imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG+dataList.get(position).get("img"), holder.imgStorycate, options);
		holder.tvStorycate.setText(dataList.get(position).get("name"));
		return view;
	}
	class Holder{
		ImageView imgStorycate;
		TextView tvStorycate;
	}
	public List<HashMap<String, String>> getDataList() {
		return dataList;
	}
	/**
	 * Clears the current rows, copies each map reference from the argument, then notifies the
	 * view; the argument must be non-null.
	 */
	public void setDataList(List<HashMap<String, String>> dataList) {
		if(this.dataList!=null&&this.dataList.size()>0)
			this.dataList.clear();
		for (HashMap<String, String> date:dataList){
			this.dataList.add(date);
		}
		notifyDataSetChanged();
	}
	/**
	 * Width in pixels of the activity's default display, used for sizing category images in
	 * getView.
	 */
	public int getScreenWidth() {
		return context.getWindowManager().getDefaultDisplay().getWidth();
	}
}
