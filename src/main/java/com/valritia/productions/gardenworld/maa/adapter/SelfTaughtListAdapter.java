/*
 * Binds story entries into rows inflated from list_item_classicsongslist, where each entry is a
 * map of Object values. SelfTaughtListActivity provides the ImageLoader and the Context for string
 * resources. setDataList replaces the rows and refreshes the list. getView fills eight views per
 * row through a Holder cached in the view tag, building labels by joining localized strings from
 * StringUtils with map values.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.ui.SelfTaughtListActivity;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelfTaughtListAdapter extends BaseAdapter {
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options; 
	/**
	 * A single formatter instance, used only from getView.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
	
	private List<HashMap<String,Object>> dataList;
	private SelfTaughtListActivity activity;
	
	public SelfTaughtListAdapter(SelfTaughtListActivity activity){
		this.activity=activity;
		dataList=new ArrayList<HashMap<String,Object>>();
		
		this.imageLoader=activity.getImageLoader();
		options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.defaulting) 
        .showImageForEmptyUri(R.drawable.defaulting) 
        .showImageOnFail(R.drawable.ic_error) 
        .cacheInMemory(true) 
        .cacheOnDisk(true) 
        .considerExifParams(true)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .bitmapConfig(Bitmap.Config.RGB_565) 
        .build();
		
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
			holder=new Holder();
			view=LayoutInflater.from(activity).inflate(R.layout.list_item_classicsongslist,null);
			holder.imgStory=(ImageView) view.findViewById(R.id.imgStory);
			holder.tvStoryname=(TextView) view.findViewById(R.id.tvStoryname);
			holder.tvUpdatetime=(TextView) view.findViewById(R.id.tvUpdatetime);
			holder.tvSets=(TextView) view.findViewById(R.id.tvSets);
			holder.tvAuthor=(TextView) view.findViewById(R.id.tvAuthor);
			holder.tvWatchAge=(TextView) view.findViewById(R.id.tvWatchAge);
			holder.tvWatchtimes=(TextView) view.findViewById(R.id.tvWatchtimes);
			holder.imgType=(ImageView) view.findViewById(R.id.imgType);
			view.setTag(holder);
		}else{
			holder=(Holder) view.getTag();
		}
		
		imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG+dataList.get(position).get("img"), 
				holder.imgStory, options);
		holder.tvStoryname.setText((String)dataList.get(position).get("name"));
		
		// A missing "createtime" clears the text so a recycled row does not keep an old date.
		// Otherwise SimpleDateFormat.format accepts a Date or a Number of epoch milliseconds and
		// throws IllegalArgumentException for anything else, such as a String.
		if(dataList.get(position).get("createtime")==null){
			holder.tvUpdatetime.setText("");
		}else{
			holder.tvUpdatetime.setText(StringUtils.getText(activity,R.string.updateon)+":"+dateFormat.format(dataList.get(position).get("createtime")));
		}
		
	    // Built by string concatenation: a "number" of 12 gives the whole string, then "12", then
	    // the collection string.
	    holder.tvSets.setText(StringUtils.getText(activity,R.string.whole)+dataList.get(position).get("number")+StringUtils.getText(activity,R.string.collection));
	    
	    // Visibility is set in both branches because the view may be recycled from a row that hid
	    // or showed the author.
	    if(StringUtils.isEmpty(((String)dataList.get(position).get("author")))){
	    	holder.tvAuthor.setVisibility(View.GONE);
	    }else{
	    	holder.tvAuthor.setVisibility(View.VISIBLE);
	    	holder.tvAuthor.setText(StringUtils.getText(activity,R.string.author)+(String)dataList.get(position).get("author"));
	    }
	    
	    // Every row must carry a "type" entry, since a null value throws NullPointerException
	    // here. Only the exact value "sp" picks story_video; anything else gets story_music.
	    if(dataList.get(position).get("type").equals("sp")){
	    	holder.imgType.setImageResource(R.drawable.story_video);
	    }else{
	    	holder.imgType.setImageResource(R.drawable.story_music);
	    }
	    
	    holder.tvWatchAge.setText(StringUtils.getText(activity,R.string.fit)+dataList.get(position).get("ages")+StringUtils.getText(activity,R.string.oldwatch));
	    // "playtimes" is appended as is, so 35 becomes "35" followed by the secondplay string.
	    holder.tvWatchtimes.setText(dataList.get(position).get("playtimes")+StringUtils.getText(activity,R.string.secondplay));
		return view;
	}
	
	class Holder{
		ImageView imgStory;
		TextView tvStoryname;
		TextView tvUpdatetime;
		TextView tvSets;
		TextView tvAuthor;
		TextView tvWatchAge;
		TextView tvWatchtimes;
		ImageView imgType;
	}
	
	
	public List<HashMap<String,Object>>  getDataList(){
		return this.dataList;
	}
	
	/**
	 * Clears and refills the adapter's own list from the argument, so later changes to the
	 * caller's list are not seen until it is passed again.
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
