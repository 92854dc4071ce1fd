/*
 * Shows a popup with three buttons (video, live video and cancel), sized to the full screen width
 * and 40% of screen height. Constructing with a Context runs initView, which measures the screen,
 * inflates the layout, finds the buttons, sets up touch handling and then wires the clicks in
 * initEvent. Clicks are forwarded to a SmallTaskShowPopWindows listener set through
 * setOnClickListener.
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

public class SmallTaskShowPopWindow extends PopupWindow{
	private Button smallBtn_video;
	private Button smallBtn_livevideo;
	private Button smallBtn_cancel;
	private View view;
	private int mHeight;
	private int mWidth;
	@SuppressWarnings("deprecation")
	public void initView(Context context) {

		// Runs first so mHeight and mWidth are set before setHeight and setWidth read them.
		getHeightAndWidth(context);
		view = LayoutInflater.from(context).inflate(
				R.layout.smalltaskshow_popwindow, null);
		this.setContentView(view);// 设置View
		this.setHeight(mHeight);// 设置弹出窗口的高
		this.setWidth(mWidth);// 设置弹出窗口的宽
		smallBtn_video = (Button) view.findViewById(R.id.small_btn_video);
		smallBtn_livevideo = (Button) view.findViewById(R.id.small_btn_livevideo);
		smallBtn_cancel = (Button) view.findViewById(R.id.small_btn_cancel);
		
		this.setFocusable(true);// 设置弹出窗口可获取焦点
		this.setOutsideTouchable(true);// 设置弹出窗口外可点击
		this.setTouchable(true); // 设置弹出窗口可点击
		this.setBackgroundDrawable(new BitmapDrawable());// 设置背景布局

		// Outside touches dismiss the window and are consumed; other events fall through to the
		// buttons.
		this.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
					dismiss();// 使popupwindow弹出框消失
					return true;
				}
				return false;
			}
		});
		// Called last because it needs the three buttons found above.
		initEvent();
	}

//	获取屏幕的宽高值
	public void getHeightAndWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		mHeight = (int) (outMetrics.heightPixels * 0.4);
		// Height is 40% of screen height truncated to int, and width is the full screen width; on
		// a 1080x1920 screen that gives 1080 by 768.
		mWidth = outMetrics.widthPixels;
	}
	
	public void initEvent() {
		// The video and live-video buttons leave the window open and only notify the listener,
		// which must be set before either is tapped.
		smallBtn_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.ClickBtn_video();
			}
		});
		smallBtn_livevideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.ClickbBtn_livevideo();
			}
		});
		smallBtn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel always dismisses, and it notifies the listener only when one has been
				// set.
				dismiss();
				if (listener != null) {
					listener.ClickBtn_cancel();
				}
			}
		});
	}
	private SmallTaskShowPopWindows listener;
	public SmallTaskShowPopWindow(Context context) {
		initView(context);
	}
	public SmallTaskShowPopWindow(View.OnClickListener itemsOnClick) {
	}
	public void setOnClickListener(SmallTaskShowPopWindows listener){
		this.listener = listener;
	}
	public interface SmallTaskShowPopWindows{
		public void ClickBtn_cancel();
		public void ClickbBtn_livevideo();
		public void ClickBtn_video();
	}
	
}
