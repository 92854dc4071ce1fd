/*
 * A vertical number wheel built from a LinearLayout whose children are recreated on every change:
 * rebuildItems asks the adapter for five rows centred on currentItem. Touch moves are turned into
 * whole-row steps that go through setCurrentItem, which clamps the index, rebuilds the rows and
 * notifies listeners. An adapter must be set before the current item can change.
 */
package com.valritia.productions.gardenworld.maa.Datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向数字滚轮：一次显示 5 行，当前项在中间一行（其余几行变淡）。
 * 上下拖动每移过一行高度就换一项，当前项改变时通知 addChangingListener 加入的监听。
 */
public class WheelView extends LinearLayout {

	private static final int VISIBLE_ITEMS = 5;

	private NumericWheelAdapter adapter;
	private int currentItem = 0;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private float lastY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		// Keeps currentItem valid when the new range is shorter; an empty adapter leaves it at 0.
		if (currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		rebuildItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * 改变当前项；animated 不影响结果，直接跳到该项
	 */
	public void setCurrentItem(int index, boolean animated) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		rebuildItems();
		// Iterates over a copy, so a listener may add listeners during the callback without a
		// ConcurrentModificationException.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, currentItem);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void rebuildItems() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		int half = VISIBLE_ITEMS / 2;
		// With currentItem 0 this asks for -2 to 2, and the two negative indexes come back as
		// blank rows.
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			TextView item = adapter.getItemView(i);
			if (i != currentItem) {
				item.setAlpha(0.4f);
			}
			addView(item, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	private int getItemHeight() {
		if (getChildCount() > 0 && getChildAt(0).getHeight() > 0) {
			return getChildAt(0).getHeight();
		}
		// Before layout the children have no height yet, so a 40dp estimate is used.
		return (int) (40 * getResources().getDisplayMetrics().density);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Takes every touch away from the children so that drags always reach onTouchEvent.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				// Stops a scrolling parent from taking over the drag until the finger lifts.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				int itemHeight = getItemHeight();
				float dy = lastY - event.getY();
				// Truncates toward zero: with itemHeight 40 and dy 95 this gives 2 steps, lastY
				// moves by 80, and the 15px remainder carries into the next move.
				int steps = (int) (dy / itemHeight);
				if (steps != 0) {
					// 手指上移看后面的项
					lastY -= steps * itemHeight;
					setCurrentItem(currentItem + steps);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				getParent().requestDisallowInterceptTouchEvent(false);
				return true;
			default:
				return true;
		}
	}
}
