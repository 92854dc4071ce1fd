/*
 * Feeds ExportAlbumEntity items to the shared check-grid cell, reading each entry's URL and check
 * value by position.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;

import com.valritia.productions.gardenworld.maa.entity.ExportAlbumEntity;

import java.util.List;

/**
 * 相册导出的图片格子：方形图片，右上角的勾（R.id.image2）在 check 为 1 时显示、否则 GONE。
 * 页面按 image2 是否 GONE 决定这次点击是选中还是取消。
 */
public class ExportAlbumAdapter extends CheckImageGridAdapter {

	private List<ExportAlbumEntity> list;

	public ExportAlbumAdapter(Context context, List<ExportAlbumEntity> list) {
		super(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	protected String getUrl(int position) {
		return list.get(position).getUrl();
	}

	@Override
	protected boolean isChecked(int position) {
		// Only 1 counts as checked; 0 or any other value hides the mark.
		return list.get(position).getCheck() == 1;
	}
}
