/*
 * A skip button that counts down five seconds in whole seconds on its own text. It calls the
 * ClickFinish listener on a tap or when the timer ends. A tap stops the timer first, so the end
 * callback does not fire as well. Leaving the window cancels the timer.
 */
package com.valritia.productions.gardenworld.maa.widgets;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 广告页右上角的倒计时 "跳过" 按钮：显示剩余秒数，点击或倒计时结束都回调 clickTextView。
 */
public class CountDownTextView extends TextView {

	/** 倒计时总长（毫秒） */
	private static final long COUNT_DOWN_MILLIS = 5000;

	private CountDownTimer mTimer;
	private ClickFinish mClickFinish;

	public CountDownTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				stopCountDown();
				if (mClickFinish != null) {
					mClickFinish.clickTextView();
				}
			}
		});
	}

	/**
	 * 从头开始倒计时
	 */
	public void startCountDown() {
		// Cancels any running timer so two never tick at once.
		stopCountDown();
		mTimer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds up, so 4300 ms left shows 5s, and the first tick at 5000 ms shows 5s too.
				setText("跳过 " + ((millisUntilFinished + 999) / 1000) + "s");
			}

			@Override
			public void onFinish() {
				setText("跳过 0s");
				// Cleared so a later stopCountDown finds nothing to cancel.
				mTimer = null;
				if (mClickFinish != null) {
					mClickFinish.clickTextView();
				}
			}
		};
		mTimer.start();
	}

	/**
	 * 暂停倒计时
	 */
	public void stopCountDown() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// 页面关闭后不再回调
		stopCountDown();
		super.onDetachedFromWindow();
	}

	public void setClickFinishListener(ClickFinish clickFinish) {
		mClickFinish = clickFinish;
	}

	/**
	 * 点击或倒计时结束的回调
	 */
	public interface ClickFinish {
		public void clickTextView();
	}
}
