/*
 * Supplies a ScrollView as the wrapped view and reports its edges by scroll offset. Child views
 * added after construction, such as those declared in the layout, go into that ScrollView instead
 * of the outer layout.
 */
package com.valritia.productions.gardenworld.maa.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 可下拉刷新、上拉加载的 ScrollView，内容在 getRefreshableView() 返回的 ScrollView 里。
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	// 父类建好头尾和 ScrollView 之后才为 true
	private boolean mViewsReady = false;

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set only after super returns, because the base constructor adds the header, the
		// ScrollView and the footer through addView, and those must reach this layout itself.
		mViewsReady = true;
	}

	/**
	 * 布局里写在本控件下的子 View 放进里面的 ScrollView
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mViewsReady) {
			getRefreshableView().addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context, attrs);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView scrollView = getRefreshableView();
		View child = scrollView.getChildAt(0);
		if (child == null) {
			return true;
		}
		// At the bottom when scrollY reaches the child height minus the view height: e.g. a 1500
		// px child in a 600 px view is ready at 900. A child shorter than the view gives a
		// negative limit, so it is always ready.
		return scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight();
	}
}
