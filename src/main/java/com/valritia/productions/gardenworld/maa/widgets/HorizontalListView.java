/*
 * Lays out every adapter item side by side in one row and lets the user drag the row sideways; a
 * tap on an item is reported through performItemClick. setAdapter and the data observer only set
 * mDataChanged and ask for a layout. onMeasure then rebuilds all children from the adapter and
 * measures them, and onLayout places them left to right and records mContentWidth. scrollToX keeps
 * the scroll offset between 0 and mContentWidth minus the view width. All touch events are
 * intercepted and fed to one GestureDetector, so child views never receive touches themselves.
 */
package com.valritia.productions.gardenworld.maa.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列、可左右拖动的列表。每一项按自身宽度排在一行，点一项回调 OnItemClickListener。
 * 列表项不回收，适合项数不多的场合。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Set by setAdapter and by both observer callbacks. onMeasure rebuilds the children only while
	 * it is true and clears it first, so one change causes one rebuild.
	 */
	private boolean mDataChanged = false;
	// 所有项排开后的总宽度
	private int mContentWidth = 0;
	private GestureDetector mGesture;

	/**
	 * Registered on the current adapter only; setAdapter moves it from the old adapter to the new
	 * one.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true makes onTouchEvent claim the down event; without that the view
				// would get no later events of the gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the finger movement since the last scroll event, positive when the
				// finger moves left, so the content follows the finger. e.g. scrollX 100 and a 30
				// px drag to the left give 130, which is then clamped.
				scrollToX(getScrollX() + (int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Adds scrollX to turn the tap into content coordinates, since children keep their
				// layout positions and only the view scrolls.
				int x = (int) e.getX() + getScrollX();
				int y = (int) e.getY();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
						// The child index is used as the adapter position, which holds because
						// onMeasure adds one child per adapter item, in order.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// Forces a full rebuild on the next measure and returns to the left edge for the new data.
		mDataChanged = true;
		scrollTo(0, 0);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Lets the base class set a measured size first; getMeasuredWidth below reads the width it
		// chose.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mAdapter != null && mDataChanged) {
			mDataChanged = false;
			// Every item gets a new view with a null convertView, so nothing is recycled between
			// rebuilds.
			removeAllViewsInLayout();
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				}
				// With preventRequestLayout set to true, adding children here does not ask for yet
				// another layout while measuring.
				addViewInLayout(child, -1, params, true);
			}
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Children get at most the parent's height, or no limit when the parent gives none; their
		// width is capped at this view's own measured width.
		int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// With an EXACTLY height, the size set by super.onMeasure stays. Otherwise the height is
		// that of the tallest child, capped by an AT_MOST limit: e.g. children 80 and 120 with a
		// limit of 100 give 100.
		if (heightMode != MeasureSpec.EXACTLY) {
			// wrap_content：高度取最高的一项
			if (heightMode == MeasureSpec.AT_MOST) {
				maxHeight = Math.min(maxHeight, heightSize);
			}
			setMeasuredDimension(getMeasuredWidth(), maxHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each child sits at top 0 with its measured size and starts where the previous one
			// ended. e.g. widths 50, 70 and 40 give lefts 0, 50 and 120, and mContentWidth 160.
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		mContentWidth = x;
		// 数据变少后不要停在内容外面
		scrollToX(getScrollX());
	}

	private void scrollToX(int x) {
		// The largest scroll is content width minus view width, or 0 when the content is narrower,
		// so a short list cannot be dragged. e.g. content 500 and width 300 allow 0 to 200.
		int max = Math.max(0, mContentWidth - getWidth());
		if (x > max) {
			x = max;
		}
		if (x < 0) {
			x = 0;
		}
		scrollTo(x, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 把手势交给自己处理（拖动和点击都在这里判断）
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGesture.onTouchEvent(event);
	}
}
