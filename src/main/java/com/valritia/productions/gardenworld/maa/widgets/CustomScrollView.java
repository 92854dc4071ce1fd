/*
 * Stretches a registered ImageView when the user keeps dragging down while scrolled to the top. It
 * restores the saved layout height on release, or once the finger moves back above where the pull
 * began. mLastY tracks the previous raw Y, with -1 meaning no gesture yet, and mStartY marks the
 * start of the pull. Without setImageView it acts as a plain ScrollView.
 */
package com.valritia.productions.gardenworld.maa.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * 个人页的 ScrollView：滚到顶部后继续下拉时，把顶部背景图拉高，松手后恢复原高度。
 */
public class CustomScrollView extends ScrollView {

	/** 手指移动距离与背景图拉高距离之比 */
	private static final float PULL_RATIO = 2f;

	private ImageView mImageView;
	// 背景图原来的布局高度和显示高度
	private int mImageLpHeight;
	private int mImageHeight;
	private boolean mPulling = false;
	private float mStartY;
	private float mLastY = -1;

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置下拉时拉高的背景图
	 */
	public void setImageView(ImageView imageView) {
		mImageView = imageView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mImageView == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float y = ev.getRawY();
				// Covers a move that arrives without a DOWN seen here, e.g. when a child took the
				// DOWN.
				if (mLastY == -1) {
					mLastY = y;
				}
				// A pull starts or continues only at the top, and a new one needs the finger
				// moving down.
				if (getScrollY() == 0 && (mPulling || y > mLastY)) {
					if (!mPulling) {
						// 在顶部开始下拉
						mPulling = true;
						mStartY = mLastY;
						// Both are saved: the layout height (possibly WRAP_CONTENT) is what gets
						// restored, and the measured height is the base to grow from.
						mImageLpHeight = mImageView.getLayoutParams().height;
						mImageHeight = mImageView.getHeight();
					}
					float delta = y - mStartY;
					if (delta > 0) {
						// Grows by half the finger distance: 100 px of pull makes the image 50 px
						// taller. Returning true keeps the ScrollView from also scrolling on this
						// move.
						setImageHeight(mImageHeight + (int) (delta / PULL_RATIO));
						return true;
					}
					// 推回原位，结束拉高
					mPulling = false;
					setImageHeight(mImageLpHeight);
				}
				mLastY = y;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mLastY = -1;
				if (mPulling) {
					mPulling = false;
					setImageHeight(mImageLpHeight);
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void setImageHeight(int height) {
		ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
		lp.height = height;
		mImageView.setLayoutParams(lp);
	}
}
