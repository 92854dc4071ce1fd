/*
 * Shows relationship options as grid cells. Each cell's text is the smp_name value of a JSON
 * object, and it is highlighted when isselect equals "1". Rows come only from the JSONArray set
 * through setDatas. The List passed to the first constructor is stored but never read by getCount
 * or getView.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.entity.AddOtherParentInfo;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.List;

public class RelationshipAdapter extends BaseAdapter {

	class Holder {
		TextView tvRelationship;
	}

	private Context context;
	/**
	 * Stays null until setDatas is called, and getCount reports 0 until then.
	 */
	private JSONArray datas;
	private List<AddOtherParentInfo> lists;

	public JSONArray getDatas() {
		return datas;
	}


	public RelationshipAdapter(Context context,List<AddOtherParentInfo>lists) {
		super();
		this.context = context;
		this.lists=lists;
	}
	
	public RelationshipAdapter(Context context) {
		super();
		this.context = context;
	}


	/**
	 * Keeps the caller's array reference without copying it and does not refresh the grid. Changes
	 * the caller makes to the array show after the next notifyDataSetChanged.
	 */
	public void setDatas(JSONArray datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the JSON object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_relationship, null);
			holder.tvRelationship = (TextView) convertView .findViewById(R.id.tvRelationship);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		JSONObject jsbillinfo = datas.getJSONObject(position);
		
		
		String isselect = CommonTools.getStringByMap(jsbillinfo, "isselect");
		// Only the exact string "1" selects. The selected look is a yellow background with white
		// text; any other value gives a white background with brown text.
		if (isselect.equals("1")) {
			holder.tvRelationship.setBackgroundColor(context.getResources().getColor(R.color.tab_yellow));
			holder.tvRelationship.setTextColor(context.getResources().getColor(R.color.white));
		}else{
			holder.tvRelationship.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.tvRelationship.setTextColor(context.getResources().getColor(R.color.text_brown_03));
		}

		String name = CommonTools.getStringByMap(jsbillinfo, "smp_name");
		holder.tvRelationship.setText(name);
		return convertView;
	}

}
