/*
 * Builds three stacked buttons in the constructor. The listener passed there is kept and called
 * for photo and video homework, while cancel only closes the pop-up.
 */
package com.valritia.productions.gardenworld.maa.utils;

import android.content.Context;
import android.view.View;

/**
 * 作业详情里"交作业"时从底部弹出的选择框："图片作业"、"视频作业"、"取消"。
 * 点任一按钮先关闭弹框；前两个再回调调用方。点弹框外的区域也会关闭弹框。
 */
public class LessonHomeDetailPopWindows extends BottomPopWindow {

	private LessonHomeDetailPopWindowsListener mListener;

	public LessonHomeDetailPopWindows(Context context, LessonHomeDetailPopWindowsListener listener) {
		super(context);
		// Nothing checks this for null, so the caller must pass a listener before either homework
		// button can be tapped.
		mListener = listener;
		addButton("图片作业", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				mListener.addPhotoListener();
			}
		});
		addButton("视频作业", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				mListener.addVideoListener();
			}
		});
		addButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public interface LessonHomeDetailPopWindowsListener {
		public void addPhotoListener();

		public void addVideoListener();
	}
}
