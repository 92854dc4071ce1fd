/*
 * Full-screen popup with two video buttons and a cancel button. The window takes the full display
 * width and height, closes on an outside touch, and passes the two video taps to a
 * FriendsCirclePopwindos callback. setOnClickListener must be called before either video button is
 * tapped, since the handlers call the stored listener directly.
 */
package com.valritia.productions.gardenworld.maa.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.valritia.productions.gardenworld.maalib.R;

/**
 * 亲子游戏
 * 
 */
public class ParentChildPopWindows extends PopupWindow {
	private View view;
	private Button btn_video, btn_livevideo, btn_cancel;
	private int mHeight;
	private int mWidth;
	/**
	 * Set only through setOnClickListener; no default is assigned.
	 */
	private FriendsCirclePopwindos Listener;

	public ParentChildPopWindows(Context context) {
		initView(context);
	}

	public void initView(Context context) {
		// The size is measured before inflation so that setHeight and setWidth get the full
		// display pixels, e.g. 1080 x 1920.
		getHeightAndWidth(context);
		view = LayoutInflater.from(context).inflate(R.layout.parentchild_popwindows, null);
		setContentView(view);
		setHeight(mHeight);
		setWidth(mWidth);
		btn_video = (Button) view.findViewById(R.id.btn_video);
		btn_livevideo = (Button) view.findViewById(R.id.btn_livevideo);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		// 设置可获取焦点
		setFocusable(true);
		// 设置外部可以被点击
		setOutsideTouchable(true);
		// 设置弹框可触摸
		setTouchable(true);
		// 设置弹出窗体的背景
		setBackgroundDrawable(new BitmapDrawable());
		// 点击弹框外部时关闭弹框
		setTouchInterceptor(new View.OnTouchListener() {
			// Outside touches dismiss the popup and are consumed; every other event returns false
			// and goes on to the buttons.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dismiss();
					return true;
				}
				return false;
			}
		});
		initEvent();
	}

	// 获取Window的高度和宽度
	private void getHeightAndWidth(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		mHeight = outMetrics.heightPixels;
		mWidth = outMetrics.widthPixels;
	}

	public void initEvent() {
		btn_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The video buttons leave the popup open; closing it is up to the listener.
				Listener.ClickBtn_video();
			}
		});
		btn_livevideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Listener.ClickbBtn_livevideo();

			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only dismisses; it does not call ClickBtn_cancel on the listener.
				dismiss();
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
