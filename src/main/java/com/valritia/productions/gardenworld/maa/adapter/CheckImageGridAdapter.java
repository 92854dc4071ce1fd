/*
 * Base class for selectable image grids: subclasses supply the count, item, URL and checked state
 * for each position. getView builds or reuses a square cell that holds the image and a check mark.
 * Cells are built in code and reused through a Holder stored as the view's tag.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valritia.productions.gardenworld.maalib.R;

/**
 * 可勾选的图片格子：方形图片，右上角的勾（R.id.image2）在选中时显示、否则 GONE。
 * 页面按 image2 是否 GONE 决定这次点击是选中还是取消。
 */
public abstract class CheckImageGridAdapter extends BaseAdapter {

	protected Context context;

	protected CheckImageGridAdapter(Context context) {
		this.context = context;
	}

	// 格子的图片地址
	protected abstract String getUrl(int position);

	// 格子是否选中
	protected abstract boolean isChecked(int position);

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h;
		if (convertView == null) {
			// 方形格子：高度跟宽度一样
			FrameLayout cell = new FrameLayout(context) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					// Passes the width spec for both dimensions, so each cell is as tall as the
					// grid column is wide.
					super.onMeasure(widthMeasureSpec, widthMeasureSpec);
				}
			};
			h = new Holder();
			h.image = new ImageView(context);
			h.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.addView(h.image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			h.image2 = new ImageView(context);
			// The fixed id lets the screen find the check mark inside a clicked cell.
			h.image2.setId(R.id.image2);
			h.image2.setImageResource(android.R.drawable.checkbox_on_background);
			cell.addView(h.image2, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
			cell.setTag(h);
			convertView = cell;
		} else {
			h = (Holder) convertView.getTag();
		}
		// Runs on every bind, so a reused cell gets the new position's image.
		ImageLoader.getInstance().displayImage(getUrl(position), h.image);
		// Both states are set each time because reused cells keep their previous visibility.
		h.image2.setVisibility(isChecked(position) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class Holder {
		ImageView image;
		ImageView image2;
	}
}
