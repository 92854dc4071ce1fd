/*
 * Supplies a GridView, built with the layout's attributes, as the view wrapped by the
 * pull-to-refresh base, and tells the base when that grid is at its top or bottom edge. The
 * adapter and item-click setters are passed through to the grid.
 */
package com.valritia.productions.gardenworld.maa.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 可下拉刷新、上拉加载的 GridView。布局里写的 GridView 属性（如 numColumns）交给里面的 GridView。
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		return new GridView(context, attrs);
	}

	@Override
	protected boolean isReadyForPullStart() {
		GridView gridView = getRefreshableView();
		// An empty grid counts as ready at both edges, so either pull works with no items.
		if (gridView.getCount() == 0) {
			return true;
		}
		View first = gridView.getChildAt(0);
		// At the top when item 0 is shown and the first child is not pushed above the top padding.
		return gridView.getFirstVisiblePosition() == 0 && first != null
				&& first.getTop() >= gridView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		GridView gridView = getRefreshableView();
		int count = gridView.getCount();
		if (count == 0) {
			return true;
		}
		View last = gridView.getChildAt(gridView.getChildCount() - 1);
		// At the bottom when the last item is shown and the last child ends within the bottom
		// padding.
		return gridView.getLastVisiblePosition() == count - 1 && last != null
				&& last.getBottom() <= gridView.getHeight() - gridView.getPaddingBottom();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
