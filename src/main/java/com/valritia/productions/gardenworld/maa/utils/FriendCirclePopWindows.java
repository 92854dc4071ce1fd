/*
 * Offers three stacked buttons whose taps go to the FriendsCirclePopwindos callback set through
 * setOnClickListener.
 */
package com.valritia.productions.gardenworld.maa.utils;

import android.content.Context;
import android.view.View;

/**
 * 添加视频时从底部弹出的选择框："拍摄视频"、"本地视频"、"取消"。
 * 前两个按钮只回调调用方（调用方自己关闭弹框），"取消"先关闭弹框再回调 ClickBtn_cancel。
 * 点弹框外的区域也会关闭弹框。
 */
public class FriendCirclePopWindows extends BottomPopWindow {

	/**
	 * This is null until setOnClickListener is called, and every button calls it, so it must be
	 * set before any tap.
	 */
	private FriendsCirclePopwindos Listener;

	public FriendCirclePopWindows(Context context) {
		super(context);
		// The record and local-video taps leave the pop-up open, so the callback has to dismiss
		// it.
		addButton("拍摄视频", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Listener.ClickBtn_video();
			}
		});
		addButton("本地视频", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Listener.ClickbBtn_livevideo();
			}
		});
		addButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				Listener.ClickBtn_cancel();
			}
		});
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
