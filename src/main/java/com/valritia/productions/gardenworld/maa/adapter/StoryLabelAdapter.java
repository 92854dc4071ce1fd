/*
 * Fills grid cells from grid_item_storylabel with the "name" of each map held by the adapter, for
 * StoryLabelActivity. setDataList swaps the contents and notifies observers. getView caches the
 * single TextView in a Holder set as the view's tag, so recycled cells skip findViewById.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.ui.StoryLabelActivity;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StoryLabelAdapter extends BaseAdapter {
	
	private StoryLabelActivity context;
	private List<HashMap<String,Object>> dataList;
	
	public StoryLabelAdapter(StoryLabelActivity context){
		this.context=context;
		dataList=new ArrayList<HashMap<String,Object>>();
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
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.grid_item_storylabel,null);
			holder=new Holder();
			holder.tvLabel=(TextView) convertView.findViewById(R.id.tvLabel);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		
		// The cast requires "name" to be a String or null; any other type throws
		// ClassCastException.
		holder.tvLabel.setText((String) dataList.get(position).get("name"));
		return convertView;
	}
	
	
   class Holder{
	   TextView tvLabel;
   }

   
   public List<HashMap<String,Object>> getDataList(){
	   return this.dataList;
   }
   
   /**
    * Entries are copied into the adapter's own list, so the caller may reuse its list afterwards.
    * Passing the result of getDataList empties it instead.
    */
   public void setDataList(List<HashMap<String,Object>> list){
	   if(dataList!=null && dataList.size()>0){
		   dataList.clear();
	   }
	   
	   for(HashMap<String,Object> item:list){
		   dataList.add(item); 
	   }
	   
	   this.notifyDataSetChanged();
   }
}
