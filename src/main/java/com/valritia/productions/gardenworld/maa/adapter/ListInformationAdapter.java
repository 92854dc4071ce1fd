/*
 * Renders sign-up style listings from a fastjson JSONArray, each row showing remaining days or an
 * ended marker, sign-up or deal counts, view counts and an image loaded through Universal Image
 * Loader. setDatas appends the given objects to the held array rather than replacing it. Neither
 * setDatas nor getDatas triggers a refresh, so the caller calls notifyDataSetChanged afterward.
 * getItem returns null and getItemId returns 0, so item lookup goes through getDatas.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

/**
 * 信息列表适配器
 */
public class ListInformationAdapter extends BaseAdapter {

	private Context context;
	private ImageLoader imageLoader;
	private JSONArray datas;
	private DisplayImageOptions options;
	private int width;

	public ListInformationAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions options, int width) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.options = options;
		this.width = width;
		// The array starts empty and the same instance is kept for the adapter's life, so getDatas
		// always returns the array being drawn.
		datas = new JSONArray();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_babysignup, null);
			holder.ivImg = (ImageView) convertView.findViewById(R.id.ivImg);
			holder.tvDaynum = (TextView) convertView.findViewById(R.id.tvDaynum);
			holder.tvPerson = (TextView) convertView.findViewById(R.id.tvPerson);
			holder.tvWatch = (TextView) convertView.findViewById(R.id.tvWatch);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		JSONObject obj = datas.getJSONObject(position);
		
		// 剩余时间
		int daynum = 0;
		// Each count defaults to 0 when its key is absent, so a missing field behaves like zero
		// below.
		if (obj.containsKey("daynum"))
			daynum = obj.getInteger("daynum");
		
		// 报名人数
		int signupnum = 0;
		if (obj.containsKey("signupnum"))
			signupnum = obj.getInteger("signupnum");

		// 浏览人数
		int visitors = 0;
		if (obj.containsKey("visitors"))
			visitors = obj.getInteger("visitors");

		String img = null;
		if (obj.containsKey("img"))
			img = obj.getString("img");

		// Remaining days show only when daynum is above 0. Otherwise "已结束" shows only if an
		// enddate is present; if not, tvDaynum is cleared.
		if (daynum > 0) {
			holder.tvDaynum.setText("剩余时间：" + daynum+"天");
		} else if (obj.containsKey("enddate") && obj.getDate("enddate") != null) {
			holder.tvDaynum.setText("已结束");
		} else {
			holder.tvDaynum.setText("");
		}

		if (signupnum > 0) {
			// && binds tighter than ||, so this reads as type present and equal to 3, or type
			// present and equal to 2; either gives the deal wording.
			if (obj.containsKey("type") && obj.getString("type").equals("3") || obj.containsKey("type") && obj.getString("type").equals("2"))
				holder.tvPerson.setText(signupnum + "人成交");
			else
				holder.tvPerson.setText(signupnum + "人报名");
			
			holder.tvWatch.setText(visitors + "人浏览");
		} else {
			// With no sign-ups the view count moves up into tvPerson and tvWatch is cleared; for
			// example signupnum 0 and visitors 12 shows 12人浏览 in tvPerson.
			holder.tvPerson.setText(visitors + "人浏览");
			holder.tvWatch.setText("");
		}

		imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG+img, holder.ivImg, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Once loaded, the bitmap is replaced by one scaled by
				// ImageUtils.resizeImageByWidth to the constructor's width.
				holder.ivImg.setImageBitmap(ImageUtils.resizeImageByWidth(loadedImage, width));
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		return convertView;
	}

	public JSONArray getDatas() {
		return datas;
	}

	class ViewHolder {
		ImageView ivImg;
		TextView tvDaynum;
		TextView tvPerson;
		TextView tvWatch;
	}

	public void setDatas(JSONArray datas) {
		// A null argument leaves the array unchanged; otherwise entries are copied one by one onto
		// the end, so calling twice with the same page duplicates rows.
		if (null != datas)
			for (int i = 0; i < datas.size(); i++) {
				this.datas.add(datas.get(i));
			}
	}
}
