/*
 * Lists the episodes of one story in rows from list_item_storysets, showing each map's "name" and
 * "duration". The type given to the constructor is fixed for the adapter's life and picks the same
 * player icon for every row. setDataList either replaces or appends entries, then refreshes the
 * list.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.ui.SelfTaughtinfoActivity;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelfTaughtinfoSetsAdapter extends BaseAdapter {
	
	private List<HashMap<String,Object>> dataList;
	private SelfTaughtinfoActivity context;
	private String type;
	
	/**
	 * type must not be null, since getView calls equals on it for every row.
	 */
	public SelfTaughtinfoSetsAdapter(SelfTaughtinfoActivity context,String type){
		this.context=context;
		dataList=new ArrayList<HashMap<String,Object>>();
		this.type=type;
	}

	@Override
	public int getCount() {
		
		return dataList.size();
	}

	@Override
	public Object getItem(int postion) {
		return dataList.get(postion);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
	   Holder holder=null;
	   if(view==null){
		   view=LayoutInflater.from(context).inflate(R.layout.list_item_storysets,null);
		   holder=new Holder();
		   holder.tvSetsname=(TextView) view.findViewById(R.id.tvSetsname);
		   holder.tvDuration=(TextView) view.findViewById(R.id.tvDuration);
		   holder.imgPlayer=(ImageView) view.findViewById(R.id.imgPlayer);
		   view.setTag(holder);
	   }else{
		   holder=(Holder) view.getTag();
	   }
	   
	   // Only the exact value "sp" selects story_video; any other string gives story_music.
	   if(type.equals("sp")){
		   holder.imgPlayer.setImageResource(R.drawable.story_video); 
	   }else{
		   holder.imgPlayer.setImageResource(R.drawable.story_music); 
	   }
	   
	   holder.tvSetsname.setText((String)dataList.get(position).get("name"));
	   // Both "name" and "duration" must hold Strings or null for these casts to succeed.
	   holder.tvDuration.setText((String)dataList.get(position).get("duration"));
	   
	   return view;
	}
	
	class Holder{
		TextView tvSetsname;
		TextView tvDuration;
		ImageView imgPlayer;
	}
	
	public List<HashMap<String,Object>> getDataList(){
		return this.dataList;
	}
	
	/**
	 * With isClear false the new maps are appended, so 10 shown plus 10 passed gives 20 rows. With
	 * isClear true the list is emptied first. Either way observers are notified once.
	 */
	public void setDataList(List<HashMap<String,Object>> list,boolean isClear){
		
		if(dataList!=null && dataList.size()>0 && isClear){
			dataList.clear();
		}
		
		for(HashMap<String,Object> item:list){
			dataList.add(item);
		}
		
		this.notifyDataSetChanged();
	}

}
