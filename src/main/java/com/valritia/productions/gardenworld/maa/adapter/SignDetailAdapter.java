/*
 * Renders a detail page from a fastjson JSONArray as a list whose first row is a header block and
 * whose remaining rows are image or text blocks. Context, ImageLoader, display options and a
 * target width come from the caller. setListViewData only swaps the array reference, so the caller
 * must call notifyDataSetChanged afterwards. getView switches each recycled row between the
 * layHead and layBody layouts by visibility. Image loads pass the decoded bitmap through
 * ImageUtils.resizeImageByWidth before showing it.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.image.ImageUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;

public class SignDetailAdapter extends BaseAdapter {
	
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private JSONArray listViewData;
	
	/**
	 * Target width passed to ImageUtils.resizeImageByWidth for every loaded image.
	 */
	private int width;
	
	/**
	 * Formats the activity start and end dates in the header as year.month.day.
	 */
	private SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy.MM.dd");
	
	
	public SignDetailAdapter(Context context,ImageLoader imageLoader,
			DisplayImageOptions options,int width){
		this.context=context;
		this.imageLoader=imageLoader;
		this.options=options;
		this.width=width;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		 final ViewItemHolder holder;
		 if(null == convertView){
			 convertView=LayoutInflater.from(context).inflate(R.layout.list_item_signdetail, null);
			 holder=new ViewItemHolder();
			 holder.tvMain=(TextView) convertView.findViewById(R.id.tvMain);
			 holder.ivMain=(ImageView) convertView.findViewById(R.id.ivMain);
			 holder.layHead=(LinearLayout) convertView.findViewById(R.id.layHead);
			 holder.layBody=(LinearLayout) convertView.findViewById(R.id.layBody);
			 holder.ivAdmain=(ImageView) convertView.findViewById(R.id.ivAdmain);
			 holder.tvAdtitle=(TextView) convertView.findViewById(R.id.tvAdtitle);
			 holder.tvAdsummary=(TextView) convertView.findViewById(R.id.tvAdsummary);
			 holder.tvAddate=(TextView) convertView.findViewById(R.id.tvAddate);
			 holder.tvAdpay=(TextView) convertView.findViewById(R.id.tvAdpay);
			 convertView.setTag(holder);
		 }else {
			 holder=(ViewItemHolder) convertView.getTag();
		 }
		
		 // The header reads the "activityMain" object inside element 0. Each field is written only
		 // when its key exists; otherwise the view keeps what it held before.
		 if(position==0){//加载的是列表头部
			 JSONObject jsonObject=listViewData.getJSONObject(0);
			 
			 holder.layHead.setVisibility(View.VISIBLE);
			 holder.layBody.setVisibility(View.GONE);
			 if(jsonObject.containsKey("activityMain") && jsonObject.getJSONObject("activityMain").containsKey("img")){
				imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG+jsonObject.getJSONObject("activityMain").getString("img"), holder.ivAdmain, options,new ImageLoadingListener(){

					@Override
					public void onLoadingCancelled(String imageUri, View arg1) {
						
						
					}

					// Replaces the image the loader displayed with the resized bitmap, shown in
					// the view held by the captured holder.
					@Override
					public void onLoadingComplete(String imageUri, View arg1, Bitmap loadBitmap) {
						
						loadBitmap=ImageUtils.resizeImageByWidth(loadBitmap, width);
						holder.ivAdmain.setImageBitmap(loadBitmap);
						
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
						
						
					}

					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						
					}});
				}
			 
			 if(jsonObject.containsKey("activityMain") && jsonObject.getJSONObject("activityMain").containsKey("title")){
				   holder.tvAdtitle.setText(jsonObject.getJSONObject("activityMain").getString("title"));
			   }
				
				if(jsonObject.containsKey("activityMain") && jsonObject.getJSONObject("activityMain").containsKey("summary")){
				   holder.tvAdsummary.setText(jsonObject.getJSONObject("activityMain").getString("summary"));
				}
				
				// Both "bgdate" and "enddate" must be present. fastjson's getDate converts each to
				// a Date before formatting, and the two render as begin-end after the fixed
				// prefix.
				if(jsonObject.containsKey("activityMain") && jsonObject.getJSONObject("activityMain").containsKey("bgdate") && jsonObject.getJSONObject("activityMain").containsKey("enddate")){
				   String beginDate=dateFormat.format(jsonObject.getJSONObject("activityMain").getDate("bgdate"));
				   String endDate=dateFormat.format(jsonObject.getJSONObject("activityMain").getDate("enddate"));
				   holder.tvAddate.setText("活动时间："+beginDate+"-"+endDate);
				}
				
				// The price suffix is written only when "type" is the string "2" and "price"
				// exists.
				if(jsonObject.containsKey("activityMain") && jsonObject.getJSONObject("activityMain").containsKey("type") && jsonObject.getJSONObject("activityMain").getString("type").equals("2") && jsonObject.getJSONObject("activityMain").containsKey("price")){
				 holder.tvAdpay.setText(jsonObject.getJSONObject("activityMain").getString("price")+"元/人");
				}
			
		 }else {
			 
			 // Body row p reads element p-1, so with a 3-element array rows 1 to 3 show elements 0
			 // to 2, and element 0 also feeds the header.
			 JSONObject jsonObject=listViewData.getJSONObject(position-1);
			 holder.layBody.setVisibility(View.VISIBLE);
			 holder.layHead.setVisibility(View.GONE);
			 // Only "img" and "txt" are handled. Any other or missing type leaves both views with
			 // whatever visibility and content the recycled row had.
			 if(jsonObject.containsKey("type") && jsonObject.getString("type").equals("img")){
				 holder.tvMain.setVisibility(View.GONE);
				 holder.ivMain.setVisibility(View.VISIBLE);
				 imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG+jsonObject.getString("content"), holder.ivMain, options,new ImageLoadingListener(){

					@Override
					public void onLoadingCancelled(String imageUri, View arg1) {
						
						
					}

					@Override
					public void onLoadingComplete(String imageUri, View arg1, Bitmap loadBitmap) {
						
						loadBitmap=ImageUtils.resizeImageByWidth(loadBitmap, width);
						holder.ivMain.setImageBitmap(loadBitmap);
						
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
						
						
					}

					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						
						
					}});
				 
			 }else if(jsonObject.containsKey("type") && jsonObject.getString("type").equals("txt")){
				 holder.ivMain.setVisibility(View.GONE);
				 holder.tvMain.setVisibility(View.VISIBLE);
				 holder.tvMain.setText(jsonObject.getString("content"));
			 }
		 }
		return convertView;
	}

	@Override
	public int getCount() {
		
		// Adds one row for the header: a 3-element array gives 4 rows, while a null or empty array
		// gives 0, so no header is drawn.
		return (null == listViewData || listViewData.size()==0)?0:(listViewData.size()+1);
	}

	@Override
	public Object getItem(int arg0) {
		
		// Always returns null, so row data has to be read from getListViewData rather than through
		// the AdapterView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	class ViewItemHolder{
		TextView tvMain;
		ImageView ivMain;
		LinearLayout layHead;
		LinearLayout layBody;
		
		//广告相关的
		ImageView ivAdmain;
		TextView tvAdtitle;
		TextView tvAdsummary;
		TextView tvAddate;
		TextView tvAdpay;
	}
	
	public JSONArray getListViewData() {
		return listViewData;
	}


	/**
	 * Stores the reference without copying it or notifying observers.
	 */
	public void setListViewData(JSONArray listViewData) {
		this.listViewData = listViewData;
	}



}
