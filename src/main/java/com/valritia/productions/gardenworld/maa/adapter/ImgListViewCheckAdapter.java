/*
 * List adapter that builds each row in code: an 80dp thumbnail, a flexible spacer, and a checkbox
 * that mirrors the model's isChecked. Rows are reused through a Holder stored as the tag. Every
 * bind reloads the image and resets the checkbox from the position-keyed map.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valritia.productions.gardenworld.maa.entity.ImgCheckModel;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.HashMap;

/**
 * 图片列表选图的行：左边缩略图，右边勾选框（R.id.checkBox）显示 isChecked。
 * 勾选框不接收点击，点整行由页面切换选中状态。数据按行位置为键。
 */
public class ImgListViewCheckAdapter extends BaseAdapter {

	private Context context;
	private HashMap<Integer, ImgCheckModel> images;

	public ImgListViewCheckAdapter(Context context, HashMap<Integer, ImgCheckModel> images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		// Keys must run from 0 to size-1; a gap makes getView fail on a null model.
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h;
		if (convertView == null) {
			// 80dp converted to pixels; a density of 2.0 gives a 160px square.
			int size = (int) (80 * context.getResources().getDisplayMetrics().density);
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			h = new Holder();
			h.image = new ImageView(context);
			h.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			row.addView(h.image, new LinearLayout.LayoutParams(size, size));
			// Zero width with weight 1 takes the leftover space, pushing the checkbox to the right
			// edge.
			row.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
			h.checkBox = new CheckBox(context);
			// The id lets the screen find and flip this checkbox inside a clicked row.
			h.checkBox.setId(R.id.checkBox);
			// 勾选框不抢行的点击
			h.checkBox.setFocusable(false);
			h.checkBox.setClickable(false);
			row.addView(h.checkBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			row.setTag(h);
			convertView = row;
		} else {
			h = (Holder) convertView.getTag();
		}
		ImgCheckModel model = images.get(position);
		ImageLoader.getInstance().displayImage(model.url, h.image);
		// Set on every bind because a reused row still holds the previous state.
		h.checkBox.setChecked(model.isChecked);
		return convertView;
	}

	class Holder {
		ImageView image;
		CheckBox checkBox;
	}
}
