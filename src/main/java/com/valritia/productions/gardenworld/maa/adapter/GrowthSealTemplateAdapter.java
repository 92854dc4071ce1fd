/*
 * Shows grow-seal templates as an image with a name, reusing the list_item_infomationcate layout.
 * Glide loads each image straight from the entity's getImage value, with no URL prefix. The width
 * passed to the constructor fixes the image size once per inflated view, and setDatas replaces the
 * list and redraws.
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
import com.valritia.productions.gardenworld.maa.entity.GrowSealTemplateEntity;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.List;

/**
 * 成长印章模板适配器
 */
public class GrowthSealTemplateAdapter extends BaseAdapter {

	private Context context;

	private List<GrowSealTemplateEntity> datas;

	private int width;

	public GrowthSealTemplateAdapter(Context context,
									 List<GrowSealTemplateEntity> datas, int width) {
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
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_infomationcate, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img_cate);
			ViewGroup.LayoutParams layoutParams = holder.img.getLayoutParams();
			// Width is 287/700 of the given width and height is 140/130 of that; width 700 gives
			// 287 px by 309 px after integer division.
			layoutParams.width = width * 287 / 700;
			layoutParams.height = layoutParams.width * 140 / 130;
			holder.cateName = (TextView) convertView
					.findViewById(R.id.cate_name);
			convertView.setTag(holder);
		} else {
			// Recycled views reuse the holder from setTag, so the size set above is kept and not
			// recomputed.
			holder = (ViewHolder) convertView.getTag();
		}
		((RequestBuilder) ((RequestBuilder) Glide.with(context).load(datas.get(position).getImage()).centerCrop())
				.placeholder(R.drawable.defaulting)).transition(DrawableTransitionOptions.withCrossFade())
				.into(holder.img);
		// Name and image are set on every bind, so a recycled row never shows a previous template.
		holder.cateName.setText(datas.get(position).getName());
		return convertView;
	}

	public void setDatas(List<GrowSealTemplateEntity> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView img;
		TextView cateName;
	}
}
