/*
 * Shows each entry's "name" value as a text label in a grid cell. The entries are maps held in a
 * list owned by the adapter. setDataList copies the given maps into that list and notifies the
 * view.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.ui.BedtimeStoriesLabelActivity;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BedtimeStoriesLabelAdapter extends BaseAdapter {

	private BedtimeStoriesLabelActivity context;
	private List<HashMap<String, Object>> dataList;

	public BedtimeStoriesLabelAdapter(BedtimeStoriesLabelActivity context) {
		this.context = context;
		this.dataList = new ArrayList<HashMap<String,Object>>();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_storylabel, null);
			holder = new Holder();
			holder.tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// The value under "name" is cast to String, so any other type there throws
		// ClassCastException.
		holder.tvLabel.setText((String)dataList.get(position).get("name"));

		return convertView;
	}

	public List<HashMap<String, Object>> getDataList() {
		return dataList;
	}

	/**
	 * Replaces the contents rather than appending, then refreshes the grid. datas must be non-null
	 * for the for-each loop.
	 */
	public void setDataList(List<HashMap<String, Object>> datas) {
		if (dataList != null && dataList.size() > 0) {
			dataList.clear();
		}
		for (HashMap<String, Object> data : datas) {
			dataList.add(data);
		}
		notifyDataSetChanged();
	}

	class Holder {
		TextView tvLabel;
	}
}
