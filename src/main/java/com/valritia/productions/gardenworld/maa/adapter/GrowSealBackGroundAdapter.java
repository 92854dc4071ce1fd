/*
 * Shows a list of grow-seal background images loaded with Glide from each entity's getImage value,
 * with a center crop, placeholder and cross-fade. setDatas swaps the list reference and refreshes,
 * and getCount treats a null list as empty.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.entity.GrowSealBackGroundEntity;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.List;

/**
 * 成长印章背景适配器
 */
public class GrowSealBackGroundAdapter extends BaseAdapter {

	private Context context;

	List<GrowSealBackGroundEntity> datas;

	private int width;

	public GrowSealBackGroundAdapter(Context context, List<GrowSealBackGroundEntity> datas, int width) {
		this.context = context;
		this.datas = datas;
		this.width = width;
	}

	@Override
	public int getCount() {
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
		// A new holder is made on every call but is replaced by the tagged one when a view is
		// recycled.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_infomationcate, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img_cate);
			holder.item_growseal_background_layout = (RelativeLayout) convertView.findViewById(R.id.item_growseal_background_layout);
			ViewGroup.LayoutParams layoutParams = holder.img.getLayoutParams();
			// The image is 287/700 of the given width and 140/130 as tall as it is wide; width
			// 1080 gives 442 px by 476 px after integer division.
			layoutParams.width = width * 287 / 700;
			layoutParams.height = layoutParams.width * 140 / 130;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		((RequestBuilder) ((RequestBuilder) Glide.with(context).load(datas.get(position).getImage()).centerCrop())
				.placeholder(R.drawable.defaulting)).transition(DrawableTransitionOptions.withCrossFade())
				.into(holder.img);
		// The background layout inside the item is hidden on every bind, so no item shows it.
		holder.item_growseal_background_layout.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, then asks the view to redraw.
	 */
	public void setDatas(List<GrowSealBackGroundEntity> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView img;
		RelativeLayout item_growseal_background_layout;
	}
}
