/*
 * Each move while this handle is held rescales and rotates the selected sticker from its
 * touch-down state; down and up do nothing here.
 */
package com.valritia.productions.gardenworld.maa.widgets.sticker;

import android.view.MotionEvent;

/**
 * 缩放图标：拖动时以贴纸中心为轴缩放并旋转当前选中的贴纸
 */
public class ZoomIconEvent implements BitmapStickerIcon.IconEvent {

	@Override
	public void onActionDown(StickerView stickerView, MotionEvent event) {
	}

	@Override
	public void onActionMove(StickerView stickerView, MotionEvent event) {
		stickerView.zoomAndRotateCurrentSticker(event);
	}

	@Override
	public void onActionUp(StickerView stickerView, MotionEvent event) {
	}
}
