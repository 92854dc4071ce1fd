/*
 * Shows its picture fit-centered, and on the first touch switches to a matrix copied from that
 * fit, so the picture does not jump. One finger pans. Two fingers pinch-zoom around their
 * midpoint, clamped between half and four times the fitted scale. On release the picture is
 * centered, or its edges are pulled into the area set by setScreen_W and setScreen_H.
 * setImageBitmap resets to fit-center, so each new picture starts unzoomed and the next touch
 * rebuilds the matrix.
 */
package com.valritia.productions.gardenworld.maa.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可拖动、可双指缩放的图片。先按 FIT_CENTER 显示，手指一碰就改用矩阵在当前位置上拖动和缩放，
 * 松手后移回页面给的可用屏幕范围（setScreen_W / setScreen_H）内。
 */
public class DragImageView extends ImageView {

	/** 最多放大到初始显示的倍数 */
	private static final float MAX_SCALE = 4f;
	/** 最少缩小到初始显示的倍数 */
	private static final float MIN_SCALE = 0.5f;

	private Activity mActivity;
	// 可用的屏幕宽高，由页面在布局完成后设置
	private int screen_W;
	private int screen_H;

	/**
	 * Matrix applied while touching; mSavedMatrix holds its state at pinch start, so each move
	 * scales from there instead of compounding.
	 */
	private Matrix mMatrix = new Matrix();
	private Matrix mSavedMatrix = new Matrix();
	// 初始显示的缩放比例
	private float mBaseScale = 1f;
	private float mLastX;
	private float mLastY;
	private float mStartDistance;
	private boolean mZooming = false;

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public void setmActivity(Activity activity) {
		mActivity = activity;
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// 新图片重新按 FIT_CENTER 显示
		setScaleType(ScaleType.FIT_CENTER);
		super.setImageBitmap(bm);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (getScaleType() != ScaleType.MATRIX) {
					// 从当前 FIT_CENTER 的位置开始用矩阵
					mMatrix.set(getImageMatrix());
					float[] values = new float[9];
					mMatrix.getValues(values);
					// The x scale of the fit-center matrix becomes the reference for the zoom
					// limits.
					mBaseScale = values[Matrix.MSCALE_X];
					setScaleType(ScaleType.MATRIX);
					setImageMatrix(mMatrix);
				}
				mLastX = event.getX();
				mLastY = event.getY();
				mZooming = false;
				// 放大后的拖动不让外层（如 ViewPager）抢走；原大小时照常翻页
				getParent().requestDisallowInterceptTouchEvent(currentScale() > mBaseScale * 1.01f);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				getParent().requestDisallowInterceptTouchEvent(true);
				if (event.getPointerCount() == 2) {
					mStartDistance = distance(event);
					// Fingers closer than 10 px would make the pinch ratio jumpy, so no zoom
					// starts.
					if (mStartDistance > 10f) {
						mSavedMatrix.set(mMatrix);
						mZooming = true;
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mZooming && event.getPointerCount() >= 2) {
					// Ratio to the starting distance; e.g. fingers moving from 200 px to 400 px
					// apart give 2.
					float scale = distance(event) / mStartDistance;
					float[] values = new float[9];
					mSavedMatrix.getValues(values);
					float target = values[Matrix.MSCALE_X] * scale;
					// Clamp example: base 0.5 allows 0.25 to 2.0. A saved scale of 1.5 times 2
					// would be 3, so scale becomes 2.0 / 1.5 ≈ 1.33.
					if (target > mBaseScale * MAX_SCALE) {
						scale = mBaseScale * MAX_SCALE / values[Matrix.MSCALE_X];
					} else if (target < mBaseScale * MIN_SCALE) {
						scale = mBaseScale * MIN_SCALE / values[Matrix.MSCALE_X];
					}
					mMatrix.set(mSavedMatrix);
					mMatrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2,
							(event.getY(0) + event.getY(1)) / 2);
					setImageMatrix(mMatrix);
				} else if (!mZooming) {
					// Pans by the delta since the last move. After one finger of a pinch lifts,
					// mZooming stays true until all fingers are up, so the image doesn't jump to
					// follow the remaining finger.
					mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
					setImageMatrix(mMatrix);
					mLastX = event.getX();
					mLastY = event.getY();
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// 松开一个手指后停止缩放，等全部松开再拖动
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mZooming = false;
				keepInScreen();
				break;
			default:
				break;
		}
		// Taking every event keeps the later MOVE and UP events coming to this view.
		return true;
	}

	private float currentScale() {
		float[] values = new float[9];
		getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/**
	 * 松手后把图片移回可用的屏幕范围：比屏幕小就居中，比屏幕大就不留空边
	 */
	private void keepInScreen() {
		// The area is the screen size when that was set and is smaller than the view; otherwise it
		// is the view's own size.
		int w = screen_W > 0 ? Math.min(screen_W, getWidth()) : getWidth();
		int h = screen_H > 0 ? Math.min(screen_H, getHeight()) : getHeight();
		// Maps the drawable's bounds through the matrix to find where the picture now lies.
		RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
		mMatrix.mapRect(rect);
		float dx = 0;
		float dy = 0;
		if (rect.width() <= w) {
			// Centering example: with w 1080 and a picture 540 wide at left 100, dx = 270 − 100 =
			// 170. When the picture is wider than the area and its left is 50, dx is −50, which
			// leaves no gap on the left.
			dx = (w - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < w) {
			dx = w - rect.right;
		}
		if (rect.height() <= h) {
			dy = (h - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < h) {
			dy = h - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}

	private float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
