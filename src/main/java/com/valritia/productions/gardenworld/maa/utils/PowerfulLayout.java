/*
 * Scales this layout with a two-finger pinch and, once it is zoomed in, lets one finger drag a
 * child around inside the enlarged area. Touches with several pointers go to
 * mScaleGestureDetector, which applies scaleX/scaleY and stores the applied scale in preScale when
 * the pinch ends. Single-pointer touches go to mDragHelper, which clamps child positions using
 * preScale and the size saved in onSizeChanged. Drags are ignored within 200 ms of a pinch ending
 * and while needToHandle is false.
 */
package com.valritia.productions.gardenworld.maa.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import com.nineoldandroids.view.ViewHelper;

/**
 * 自定义的帧布局类（实现手势缩放移动监听）
 */
public class PowerfulLayout extends FrameLayout {

    private ViewDragHelper mDragHelper;
    private ScaleGestureDetector mScaleGestureDetector = null;
    private int screenWidth;//屏幕宽度
    private int screenHeight;//屏幕高度

    private float scale;//缩放比例
    private float preScale = 1f;//前次缩放比例
    private long lastMultiTouchTime;//手势缩放时间
    private int left;//左值
    private int top;//上值
    private int right;//右值
    private int bottom;//下值
    private int downX;//左边距离
    private int downY;//上边据y
    private int originalWidth;//原始宽
    private int originalHeight;//原始高
    private int newWidth;//新宽度
    private int newHeight;//新高度
    private boolean needToHandle = true;

    public PowerfulLayout(Context context) {
        super(context);
        init(context);
    }

    public PowerfulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PowerfulLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mDragHelper = ViewDragHelper.create(this, callback);
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
    }

    private ViewDragHelper.Callback callback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // At a scale of 1 or less no child is captured, so single-finger drags do nothing.
            return preScale > 1;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The child may shift by at most half the extra width the scale adds; for screenWidth
            // 1000 and preScale 1.5, left is kept between -250 and 250.
            if (left < (screenWidth - (screenWidth * preScale)) / 2) {
                left = (int) (screenWidth - (screenWidth * preScale)) / 2;
            }
            if (left > ((screenWidth * preScale) - screenWidth) / 2) {
                left = (int) ((screenWidth * preScale) - screenWidth) / 2;
            }
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Same clamp on height: for screenHeight 800 and preScale 2, top stays between -400
            // and 400.
            if (top < (screenHeight - (screenHeight * preScale)) / 2) {
                top = (int) (screenHeight - (screenHeight * preScale)) / 2;
            }
            if (top > ((screenHeight * preScale) - screenHeight) / 2) {
                top = (int) ((screenHeight * preScale) - screenHeight) / 2;
            }
            return top;
        }
    };

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The clamp bounds use these values; until the first size change both are 0, so every
        // clamp range collapses to 0.
        screenWidth = getMeasuredWidth();
        screenHeight = getMeasuredHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        super.onInterceptTouchEvent(ev);
        // The super result is ignored; only the drag helper decides whether to intercept.
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    needToHandle = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_POINTER_2_UP://第二个触点抬起
                    needToHandle = true;
                    break;
                default:
                    break;
            }
            return mScaleGestureDetector.onTouchEvent(event);
        } else if (((System.currentTimeMillis() - lastMultiTouchTime) > 200) && needToHandle) {
            // Reached only for single-pointer events; helper exceptions are printed and swallowed,
            // and true is returned so the rest of the gesture keeps arriving.
            try {
                mDragHelper.processTouchEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else {
            return false;
        }
    }

    public class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Because onScale returns false, the detector keeps the previous span from the pinch
            // start, so the delta covers the whole gesture: preScale 1, start span 400 and current
            // span 600 give 1 + 200/1000 = 1.2.
            float previousSpan = detector.getPreviousSpan();
            float currentSpan = detector.getCurrentSpan();
            if (currentSpan < previousSpan) {
                scale = preScale - (previousSpan - currentSpan) / 1000f;
            } else {
                scale = preScale + (currentSpan - previousSpan) / 1000f;
            }
            // Scales of 0.5 or less are computed but not applied.
            if (scale > 0.5) {
                ViewHelper.setScaleX(PowerfulLayout.this, scale);
                ViewHelper.setScaleY(PowerfulLayout.this, scale);
            }
            return false;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Reads back the applied scale, since the last computed one may have fallen under the
            // 0.5 floor.
            preScale = ViewHelper.getScaleX(PowerfulLayout.this);
            lastMultiTouchTime = System.currentTimeMillis();

        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }
    }
}
