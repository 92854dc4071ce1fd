/*
 * Fills a grid of feature entries, each showing a TagEntity's name and an icon chosen by its
 * numeric tag code. getItem returns the position itself and getItemId always returns 0, so callers
 * needing the entity must index the list they passed in.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.entity.TagEntity;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.ArrayList;

public class LeyAdapter extends BaseAdapter {

	private ArrayList<TagEntity> datas;
	private Context context;

	public LeyAdapter(ArrayList<TagEntity> datas, Context context) {
		this.datas = datas;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The list must be non-null; it is the caller's list, so changes show after
		// notifyDataSetChanged.
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Views are looked up only when inflating; recycled views bring their holder through
			// the tag.
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gride_item_infomation, null);
			holder.img = (ImageView) convertView.findViewById(R.id.gr_img);
			holder.name = (TextView) convertView.findViewById(R.id.tvTexts);
			holder.tvFlag = (TextView) convertView.findViewById(R.id.tvFlag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(datas.get(position).getName());
		// The switch maps each listed code to a drawable; 10011 and any code not listed reach
		// default.
		switch (datas.get(position).getTag()) {
		case 10001://花园宝贝秀
			holder.img.setImageResource(R.drawable.huayuan_bbx);
			break;
		case 10002://儿童广播
			holder.img.setImageResource(R.drawable.xiaopaly);
			break;
		case 10003://睿启故事
			holder.img.setImageResource(R.drawable.jd_story);
			break;
		case 10004://花园E钢
			holder.img.setImageResource(R.drawable.huayuan_eg);
			break;
		case 10005://园所宣传讲座
			holder.img.setImageResource(R.drawable.ye_studay);
			break;
		case 10006://亲子活动
			holder.img.setImageResource(R.drawable.baby_content);
			break;
		case 10007://家长课堂
			holder.img.setImageResource(R.drawable.parentschool);
			break;
		case 10008://花园圈闭圈
			holder.img.setImageResource(R.drawable.huayuan_qbq);
			break;
		case 10009://园区直播
			holder.img.setImageResource(R.drawable.livevideo);
			break;
		case 10010://在线信箱
			holder.img.setImageResource(R.drawable.online_mail);
			break;
		case 10012://睡前故事
			holder.img.setImageResource(R.drawable.beforesleep);
			break;
		case 30000://邮箱自定义
			holder.img.setImageResource(R.drawable.mail_activity);
			break;
		default:
			// Clearing the drawable keeps a recycled view from still showing the icon of the item
			// it last held.
			holder.img.setImageDrawable(null);
			break;
		}

		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView name;
		TextView tvFlag;
	}
}
