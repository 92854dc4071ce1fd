/*
 * Shows school signup entries from a JSONArray. Each row has a name, creation timestamp, viewer
 * count, note and main image. Missing keys fall back to fixed text, so a partial JSON object still
 * fills every view. setDatas appends to the array, and images load through the loader and options
 * passed to the constructor.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maalib.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;

/**
 * 学校报名列表适配器
 * 
 */
public class SchoolsignupAdapter extends BaseAdapter {
	
	class ViewHolder {
		TextView tvname,tvdate,tvnumber,tvnote;
		
		ImageView ivMain;
		
	}
	
	/**
	 * Formats the full date and time to the second. One instance serves every row.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Starts empty and is only appended to, never replaced.
	 */
	private JSONArray datas = new JSONArray();	
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	public SchoolsignupAdapter(Context context , ImageLoader imageLoader,DisplayImageOptions options) {
		this.context = context;
		this.imageLoader=imageLoader;
		this.options=options;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_schoolsignup, null);
			
			holder.tvname=(TextView)convertView.findViewById(R.id.tvname);
			holder.tvnote=(TextView)convertView.findViewById(R.id.tvnote);
			holder.tvnumber=(TextView)convertView.findViewById(R.id.tvnumber);
			holder.tvdate=(TextView)convertView.findViewById(R.id.tvdate);
			holder.ivMain=(ImageView) convertView.findViewById(R.id.ivMain);
			convertView.setTag(holder);
		} else {
			// A recycled row reuses its holder. Every view below is set on each call, so no old
			// text remains.
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject item = datas.getJSONObject(position);
		
		
		if (item.containsKey("name")) {
			holder.tvname.setText(item.getString("name"));
		}else {
			holder.tvname.setText("");
		}
		// createtime is read as a Date through fastjson. A missing key shows "--:--:--" in place
		// of the timestamp.
		if (item.containsKey("createtime")) {
			holder.tvdate.setText(dateFormat.format(item.getDate("createtime")));
		}else {
			holder.tvdate.setText("--:--:--");
		}
		// number 35 shows "35人已看". A missing key shows "0人已看".
		if (item.containsKey("number")) {
			holder.tvnumber.setText(item.getString("number")+"人已看");
		}else {
			holder.tvnumber.setText("0人已看");
		}
		if (item.containsKey("note")) {
			holder.tvnote.setText(item.getString("note"));
		}else {
			holder.tvnote.setText("");
		}
		
		String path="";
		// With no img, path stays empty and the loader receives the URL prefix alone.
		if (item.containsKey("img")) {
			path=item.getString("img");
		}
		imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG+path, holder.ivMain, options);
		
		return convertView;
	}

	public JSONArray getDatas() {
		return datas;
	}

	/**
	 * Appends the rows and ignores null. It does not refresh the list itself.
	 */
	public void setDatas(JSONArray datas) {
		if (datas != null) {
			this.datas.addAll(datas);
		}
	}

}
