/*
 * Lists growth seals for selection, each row showing an image, a name and a price. Image paths
 * from the entities are relative: UrlConstants.DOWNLOAD_IMG is prefixed before Glide loads them
 * with a center crop, placeholder and cross-fade. setDatas replaces the list and refreshes the
 * view.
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
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.GrowthSealEntity;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.List;

/**
 * 成长印章选择适配器
 */
public class GrowthSealAdapter extends BaseAdapter {

	private Context context;
	private List<GrowthSealEntity> datas;

	public GrowthSealAdapter(Context context,List<GrowthSealEntity> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// A null list counts as empty here, but getItem and getView still read the list directly.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The fresh holder is discarded when convertView is reused; only the one stored by setTag
		// is used then.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_growthseal, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img_cate);
			holder.cateName = (TextView) convertView
					.findViewById(R.id.cate_name);
			holder.cateprice = (TextView) convertView
					.findViewById(R.id.cate_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		((RequestBuilder) ((RequestBuilder) Glide.with(context)
				.load(UrlConstants.DOWNLOAD_IMG+datas.get(position).getImage()).centerCrop())
				.placeholder(R.drawable.defaulting)).transition(DrawableTransitionOptions.withCrossFade())
				.into(holder.img);
		holder.cateName.setText(datas.get(position).getName());
		// Concatenating with an empty string passes text to setText; a bare numeric price would
		// select setText(int), which looks up a string resource id.
		holder.cateprice.setText(""+datas.get(position).getPrice());
		return convertView;
	}
	public void setDatas(List<GrowthSealEntity> datas){
		this.datas = datas;
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		ImageView img;
		TextView cateName;
		TextView cateprice;
	}
}
