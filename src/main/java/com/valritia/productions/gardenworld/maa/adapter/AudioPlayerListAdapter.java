package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * 录音列表. One row per recording map (key "audioPath"); the row shows "录音" and its number, and a
 * tap is handled by the list's item listener.
 */
public class AudioPlayerListAdapter extends BaseAdapter {

	private List<HashMap<String, String>> data;
	private Context context;

	public AudioPlayerListAdapter(List<HashMap<String, String>> data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					android.R.layout.simple_list_item_1, parent, false);
		}
		TextView tvName = (TextView) convertView.findViewById(android.R.id.text1);
		tvName.setText("录音" + (position + 1));
		return convertView;
	}
}
