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
 * 添加视频时从底部弹出的选择框："拍摄视频"、"本地视频"、"取消"。
 * 前两个按钮只回调调用方（调用方自己关闭弹框），"取消"先关闭弹框再回调 ClickBtn_cancel。
 * 点弹框外的区域也会关闭弹框。
 */
public class FriendCirclePopWindows extends PopupWindow {

	private FriendsCirclePopwindos Listener;

	public FriendCirclePopWindows(Context context) {
		super(context);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setPadding(padding, padding, padding, padding);

		Button btnVideo = createButton(context, "拍摄视频");
		btnVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Listener.ClickBtn_video();
			}
		});
		Button btnLivevideo = createButton(context, "本地视频");
		btnLivevideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Listener.ClickbBtn_livevideo();
			}
		});
		Button btnCancel = createButton(context, "取消");
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				Listener.ClickBtn_cancel();
			}
		});
		layout.addView(btnVideo);
		layout.addView(btnLivevideo);
		layout.addView(btnCancel);

		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置可获取焦点
		setFocusable(true);
		// 设置外部可以被点击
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

	public interface FriendsCirclePopwindos {
		public void ClickBtn_video();

		public void ClickbBtn_livevideo();

		public void ClickBtn_cancel();
	}

	public void setOnClickListener(FriendsCirclePopwindos popwindos) {
		this.Listener = popwindos;
	}
}
