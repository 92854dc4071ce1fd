/*
 * Shows a grid of text labels, one per map, each reading the map's "name" value. setDataList
 * copies the given maps into the adapter's own list and redraws, and getView reuses rows through a
 * holder tag.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.ui.BookReadingLabelActivity;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 绘本朗读标签
 * 
 */

public class BookReadingLabelAdapter extends BaseAdapter{
	private BookReadingLabelActivity context;
	private List<HashMap<String, Object>> dataList;
	public BookReadingLabelAdapter(BookReadingLabelActivity context){
		this.context=context;
		dataList=new ArrayList<HashMap<String, Object>>();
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
		// All rows report id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder hoder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.grid_item_storylabel, null);
			hoder=new Holder();
			hoder.tvLabel=(TextView)convertView.findViewById(R.id.tvLabel);
			convertView.setTag(hoder);
		}else{
			hoder=(Holder)convertView.getTag();
		}
		// The "name" value is cast to String, so a map holding any other type there throws
		// ClassCastException here.
		hoder.tvLabel.setText((String)dataList.get(position).get("name"));
		return convertView;
	}
	/**
	 * 获取数据源
	 * @return
	 */
	public List<HashMap<String, Object>> getDataList() {
		return dataList;
	}
	/**
	 * 修改数据源
	 * @param datalist
	 */
	public void setDataList(List<HashMap<String, Object>> datalist) {
		// The internal list is created in the constructor and only cleared and refilled, so the
		// caller's list is copied, not shared; a null argument throws.
		if(dataList != null && dataList.size() > 0)
			dataList.clear();
		for(HashMap<String, Object> s : datalist)
			dataList.add(s);
		notifyDataSetChanged();
	}
	/**
	 * 布局类
	 * 
	 * */
	class Holder {
		TextView tvLabel;
	}
}
