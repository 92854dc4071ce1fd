package com.valritia.productions.gardenworld.maa.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 作业详情里"交作业"时从底部弹出的选择框："图片作业"、"视频作业"、"取消"。
 * 点任一按钮先关闭弹框；前两个再回调调用方。点弹框外的区域也会关闭弹框。
 */
public class LessonHomeDetailPopWindows extends PopupWindow {

	private LessonHomeDetailPopWindowsListener mListener;

	public LessonHomeDetailPopWindows(Context context, LessonHomeDetailPopWindowsListener listener) {
		super(context);
		mListener = listener;
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setPadding(padding, padding, padding, padding);

		Button btnPhoto = createButton(context, "图片作业");
		btnPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				mListener.addPhotoListener();
			}
		});
		Button btnVideo = createButton(context, "视频作业");
		btnVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				mListener.addVideoListener();
			}
		});
		Button btnCancel = createButton(context, "取消");
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		layout.addView(btnPhoto);
		layout.addView(btnVideo);
		layout.addView(btnCancel);

		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// 设了背景，点弹框外的区域才会关闭弹框
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	private Button createButton(Context context, String text) {
		Button button = new Button(context);
		button.setText(text);
		button.setGravity(Gravity.CENTER);
		button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return button;
	}

	public interface LessonHomeDetailPopWindowsListener {
		public void addPhotoListener();

		public void addVideoListener();
	}
}
