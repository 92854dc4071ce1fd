/*
 * Shows category thumbnails with names for the early-childhood section, one row per string map
 * holding "img" and "name". Images are loaded with Glide rather than a shared loader, so no loader
 * or options are passed in. setDataList copies the caller's maps into the adapter's list and
 * redraws, and the owning activity provides the screen width that sizes each thumbnail.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.ui.ChildrenBecomingActivity;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 早期儿童列表
 * 
 */

public class ChildrenBecomingAdapter extends BaseAdapter{
	/**
	 * Typed as the activity because getWindowManager is called on it.
	 */
	private ChildrenBecomingActivity context;
	//数据集自定义
	private List<HashMap<String, String>> dataList;
	public ChildrenBecomingAdapter(ChildrenBecomingActivity context) {
		this.dataList = new ArrayList<HashMap<String, String>>();
		this.context = context;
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
		// Every row reports id 0.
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
			// The thumbnail is 292/700 of the screen width and 140/130 as tall; a 720 px screen
			// gives 720*292/700 = 300 wide and 300*140/130 = 323 high. Recycled rows keep the size
			// set here.
			int item_width=getScreenWidth()*292/700;
			layoutParams.width=item_width;
			layoutParams.height=item_width*140/130;
			hoder.tvStorycate = (TextView) convertView.findViewById(R.id.cate_name);
			convertView.setTag(hoder);
		} else {
			hoder = (Holder) convertView.getTag();
		}
		// Glide is bound to the activity, so loads follow its lifecycle. A missing "img" key puts
		// the text "null" at the end of the URL.
		Glide.with(context).load(UrlConstants.DOWNLOAD_IMG+dataList.get(position).get("img")).into(hoder.imgStorycate);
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
		// Clear and copy keeps the internal list separate from the caller's; a null argument
		// throws in the loop.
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
		return context.getWindowManager().getDefaultDisplay().getWidth();
	}
}
