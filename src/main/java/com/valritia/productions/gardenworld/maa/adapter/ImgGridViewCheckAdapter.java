/*
 * Feeds ImgCheckModel entries from a position-keyed map to the shared check-grid cell.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;

import com.valritia.productions.gardenworld.maa.entity.ImgCheckModel;

import java.util.HashMap;

/**
 * 本地相册选图的格子：方形缩略图，右上角的勾（R.id.image2）在 isChecked 时显示、否则 GONE。
 * 页面按 image2 是否 GONE 决定这次点击是选中还是取消。数据按格子位置为键。
 */
public class ImgGridViewCheckAdapter extends CheckImageGridAdapter {

	private HashMap<Integer, ImgCheckModel> mediaImage;

	public ImgGridViewCheckAdapter(Context context, HashMap<Integer, ImgCheckModel> mediaImage) {
		super(context);
		this.mediaImage = mediaImage;
	}

	@Override
	public int getCount() {
		// The count is the map size, so keys must be 0 through size-1 with no gaps; a missing key
		// makes getUrl fail on a null model.
		return mediaImage.size();
	}

	@Override
	public Object getItem(int position) {
		return mediaImage.get(position);
	}

	@Override
	protected String getUrl(int position) {
		return mediaImage.get(position).url;
	}

	@Override
	protected boolean isChecked(int position) {
		return mediaImage.get(position).isChecked;
	}
}
