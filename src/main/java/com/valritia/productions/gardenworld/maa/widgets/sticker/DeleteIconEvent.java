/*
 * Deletes the selected sticker only when the finger lifts; down and move do nothing, and
 * StickerView never calls onActionUp for a cancelled gesture.
 */
package com.valritia.productions.gardenworld.maa.widgets.sticker;

import android.view.MotionEvent;

/**
 * 删除图标：抬起手指时删除当前选中的贴纸
 */
public class DeleteIconEvent implements BitmapStickerIcon.IconEvent {

	@Override
	public void onActionDown(StickerView stickerView, MotionEvent event) {
	}

	@Override
	public void onActionMove(StickerView stickerView, MotionEvent event) {
	}

	@Override
	public void onActionUp(StickerView stickerView, MotionEvent event) {
		stickerView.removeCurrentSticker();
	}
}
