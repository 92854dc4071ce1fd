package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valritia.productions.gardenworld.maa.entity.ImgCheckModel;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.HashMap;

/**
 * 本地相册选图的格子：方形缩略图，右上角的勾（R.id.image2）在 isChecked 时显示、否则 GONE。
 * 页面按 image2 是否 GONE 决定这次点击是选中还是取消。数据按格子位置为键。
 */
public class ImgGridViewCheckAdapter extends BaseAdapter {

	private Context context;
	private HashMap<Integer, ImgCheckModel> mediaImage;

	public ImgGridViewCheckAdapter(Context context, HashMap<Integer, ImgCheckModel> mediaImage) {
		this.context = context;
		this.mediaImage = mediaImage;
	}

	@Override
	public int getCount() {
		return mediaImage.size();
	}

	@Override
	public Object getItem(int position) {
		return mediaImage.get(position);
	}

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
					super.onMeasure(widthMeasureSpec, widthMeasureSpec);
				}
			};
			h = new Holder();
			h.image = new ImageView(context);
			h.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.addView(h.image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			h.image2 = new ImageView(context);
			h.image2.setId(R.id.image2);
			h.image2.setImageResource(android.R.drawable.checkbox_on_background);
			cell.addView(h.image2, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
			cell.setTag(h);
			convertView = cell;
		} else {
			h = (Holder) convertView.getTag();
		}
		ImgCheckModel model = mediaImage.get(position);
		ImageLoader.getInstance().displayImage(model.url, h.image);
		h.image2.setVisibility(model.isChecked ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class Holder {
		ImageView image;
		ImageView image2;
	}
}
