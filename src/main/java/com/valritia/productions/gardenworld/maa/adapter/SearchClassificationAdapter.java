/*
 * Shows search categories as rows, each with an image loaded by Glide and a name from a
 * PreViewEntity. The image view is sized from the width passed to the constructor when a row is
 * inflated. Recycled rows keep that size. setDatas swaps the list and refreshes.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.PreViewEntity;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.List;

/**
 * 搜索分类
 *
 */
public class SearchClassificationAdapter extends BaseAdapter {
	
	private Context context;
	private List<PreViewEntity> datas;
	/**
	 * A base width, usually the screen or container width in pixels, used only to size each
	 * category image.
	 */
	private int width;
	
	public SearchClassificationAdapter(Context context,List<PreViewEntity> datas,int width) {
		super();
		this.context = context;
		this.datas = datas;
		this.width = width;
	}
	

	/**
	 * Replaces the list reference without copying it and redraws. A null list makes getCount
	 * report 0.
	 */
	public void setDatas(List<PreViewEntity> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return datas==null?0:datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A new holder is created on every call. When a recycled view is reused, it is replaced by
		// the holder in the view's tag.
		ViewHolder holder=new ViewHolder();
		if (convertView==null) {
			
			convertView=LayoutInflater.from(context).inflate(R.layout.list_item_infomationcate, null);
			holder.img=(ImageView) convertView.findViewById(R.id.img_cate);
			ViewGroup.LayoutParams layoutParams = holder.img.getLayoutParams();
			// Integer math truncates each step. A width of 1080 gives 1080*287/700 = 442, then
			// 442*140/130 = 476 for the height.
			layoutParams.width = width*287/700;
			layoutParams.height = layoutParams.width*140/130;
			holder.cateName=(TextView) convertView.findViewById(R.id.cate_name);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
			// The image is loaded again on every bind. Glide center-crops it, shows the
			// placeholder meanwhile and cross-fades it in.
			Glide.with(context).load(UrlConstants.DOWNLOAD_IMG+datas.get(position).getImg())
			.centerCrop()
			.placeholder(R.drawable.defaulting)
			.transition(DrawableTransitionOptions.withCrossFade())
			.into(holder.img);
			holder.cateName.setText(datas.get(position).getName());
		return convertView;
	}
	
	class ViewHolder{
		ImageView img;
		TextView cateName;
	}
	
}
