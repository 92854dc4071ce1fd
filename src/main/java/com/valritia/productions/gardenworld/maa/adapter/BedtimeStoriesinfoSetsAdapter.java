/*
 * Lists the episodes of one story, each with a name and a duration. The type fixed in the
 * constructor picks a video icon for "sp" and a music icon otherwise, the same for every row.
 * setDataList either appends the given maps or replaces the existing rows, then notifies the list.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.ui.BedtimeStoriesinfoActivity;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BedtimeStoriesinfoSetsAdapter extends BaseAdapter {

	private BedtimeStoriesinfoActivity context;
	private List<HashMap<String, Object>> dataList;

	private String type;

	public BedtimeStoriesinfoSetsAdapter(BedtimeStoriesinfoActivity context, String type) {
		this.context = context;
		this.dataList = new ArrayList<HashMap<String, Object>>();
		// Must be non-null, because getView calls type.equals("sp") for every row.
		this.type = type;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_storysets, null);
			holder = new Holder();
			holder.tvSetsname = (TextView) convertView.findViewById(R.id.tvSetsname);
			holder.tvDuration = (TextView) convertView.findViewById(R.id.tvDuration);
			holder.imgPlayer = (ImageView) convertView.findViewById(R.id.imgPlayer);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The icon is set on every call, so recycled rows always match the adapter's type.
		if (type.equals("sp")) {
			holder.imgPlayer.setImageResource(R.drawable.story_video);
		} else {
			holder.imgPlayer.setImageResource(R.drawable.story_music);
		}
		// Both values are cast to String, so a non-String "name" or "duration" throws
		// ClassCastException.
		holder.tvSetsname.setText((String) dataList.get(position).get("name"));
		holder.tvDuration.setText((String) dataList.get(position).get("duration"));
		return convertView;
	}

	public List<HashMap<String, Object>> getDataList() {
		return dataList;
	}

	// refresh 为 true 时先清空已有数据
	public void setDataList(List<HashMap<String, Object>> datas, boolean refresh) {

		// With refresh false, new maps go after the existing ones: 10 rows plus 10 new maps gives
		// 20 rows. datas must be non-null for the loop below.
		if (dataList!=null && dataList.size() > 0 && refresh) {
			dataList.clear();
		}
		for (HashMap<String, Object> data : datas) {
			dataList.add(data);
		}
		notifyDataSetChanged();
	}

	class Holder {
		TextView tvSetsname;
		TextView tvDuration;
		ImageView imgPlayer;
	}

}
