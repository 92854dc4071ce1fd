/*
 * Shows the early-childhood labels as a grid of text cells, each showing a map's "name" value.
 * Data enters through setDataList, which copies the maps into the adapter's own list and calls
 * notifyDataSetChanged; getView reuses cells through a holder stored as the view tag.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.ui.ChildrenBecomingLabelActivity;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 早期儿童标签
 * 
 */

public class ChildrenBecomingLabelAdapter extends BaseAdapter{
	private ChildrenBecomingLabelActivity context;
	private List<HashMap<String, Object>> dataList;
	public ChildrenBecomingLabelAdapter(ChildrenBecomingLabelActivity context){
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
		// Every cell reports id 0.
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
		// The value is cast to String; any other type under "name" throws ClassCastException.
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
		// The internal list is never null since the constructor creates it, and it is refilled in
		// place; a null argument throws.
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
