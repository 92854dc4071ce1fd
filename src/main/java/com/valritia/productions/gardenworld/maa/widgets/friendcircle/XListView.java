/*
 * Extends ListView with a pull-down header that triggers onRefresh and a footer row that triggers
 * onLoadMore. The header is added in the constructor. The layout height of its inner
 * mHeaderContent is the pulled-out height: onTouchEvent grows it during a downward drag at the
 * top, and on release either holds it at mRefreshHeight while refreshing or sets it back to 0. The
 * footer is added on the first setAdapter and starts a load when tapped or when scrolling reaches
 * the end. mPullRefreshing and mPullLoading block repeat callbacks until stopRefresh or
 * stopLoadMore clears them.
 */
package com.valritia.productions.gardenworld.maa.widgets.friendcircle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 列表头（下拉时露出的提示）固定占第 0 个位置，调用方的 onItemClick 都按 position - 1 取数据；
 * 列表尾是一行 "加载更多"，点击它或滑到最后一项时回调 onLoadMore。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉超过这个高度（dp）松手才刷新 */
	private static final int REFRESH_HEIGHT_DP = 60;
	/** 手指移动距离与列表头拉出高度之比 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListViewListener;
	// 调用方设置的滚动监听，滚动事件转发给它
	private OnScrollListener mScrollListener;
	/**
	 * Latest state from onScrollStateChanged, read in onScroll.
	 */
	private int mScrollState = SCROLL_STATE_IDLE;

	// 列表头：外层随内容高度，内层 mHeaderContent 的高度就是拉出来的高度
	private LinearLayout mHeaderView;
	private LinearLayout mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * The release threshold, and also the height the header keeps while refreshing.
	 */
	private int mRefreshHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 列表尾
	private LinearLayout mFooterView;
	private TextView mFooterText;
	private boolean mIsFooterReady = false;
	private boolean mEnablePullLoad = true;
	private boolean mPullLoading = false;

	/**
	 * -1 means no previous Y is known; onTouchEvent then takes the current event's raw Y.
	 */
	private float mLastY = -1;
	// 本次手势是否拉动过列表头
	private boolean mHeaderPulled = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// Registers through super, since the overridden setOnScrollListener only stores the
		// caller's listener, which this class then forwards to.
		super.setOnScrollListener(this);
		float density = context.getResources().getDisplayMetrics().density;
		mRefreshHeight = (int) (REFRESH_HEIGHT_DP * density);
		int padding = (int) (10 * density);

		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText("下拉刷新");
		mHeaderTime = new TextView(context);
		mHeaderTime.setTextSize(12);
		mHeaderContent.addView(mHeaderHint);
		mHeaderContent.addView(mHeaderTime);
		mHeaderView = new LinearLayout(context);
		// Starts at height 0, so the header takes no space until pulled.
		mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Added as not selectable and before any adapter, so it holds position 0.
		addHeaderView(mHeaderView, null, false);

		mFooterView = new LinearLayout(context);
		mFooterText = new TextView(context);
		mFooterText.setText("加载更多");
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setPadding(padding, padding, padding, padding);
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooterView.addView(mFooterText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 列表尾只加一次，并且要在 setAdapter 之前加
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// Added as not selectable, so the list reports no item click for it.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 打开或关闭下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// Also collapses any header already pulled out.
			setHeaderHeight(0);
		}
	}

	/**
	 * 打开或关闭加载更多，关闭时隐藏列表尾
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Re-enabling also clears a load in progress and resets the footer text.
			mPullLoading = false;
			mFooterText.setText("加载更多");
			mFooterText.setVisibility(View.VISIBLE);
		} else {
			mFooterText.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新结束，收起列表头
	 */
	public void stopRefresh() {
		// Does nothing unless a refresh was started, so calling it when idle changes nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHint.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	/**
	 * 加载更多结束
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterText.setText("加载更多");
		}
	}

	/**
	 * 列表头里显示的最近刷新时间
	 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	private void setHeaderHeight(int height) {
		// Negative heights from an upward drag stop at 0.
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = height;
		// Setting the params again makes the list lay out again with the new header height.
		mHeaderContent.setLayoutParams(lp);
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void startLoadMore() {
		// While a load is in progress or loading is disabled, further triggers are ignored, so the
		// many onScroll calls in one fling call onLoadMore once.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterText.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// After an up or cancel has reset mLastY to -1, the next event seen takes its own position
		// as the start.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				mHeaderPulled = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// deltaY is the movement since the previous event, positive downward. It is
				// divided by OFFSET_RADIO so the header moves slower than the finger: e.g. a 90 px
				// drag adds 50 px.
				float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// Also continues while the header is already out, so an upward drag shrinks the
				// header before the list itself scrolls.
				if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
						&& (getHeaderHeight() > 0 || deltaY > 0)) {
					// 在顶部继续下拉：拉出列表头
					setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
					mHeaderHint.setText(getHeaderHeight() > mRefreshHeight ? "松开刷新数据" : "下拉刷新");
					// Keeps the list pinned at the top while the header grows.
					setSelection(0);
					mHeaderPulled = true;
					// Consumes the move without passing it to ListView, so the list does not
					// scroll at the same time.
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mLastY = -1;
				if (mHeaderPulled) {
					mHeaderPulled = false;
					// e.g. with a 120 px threshold, a header pulled to 150 refreshes and stays at
					// 120, while one at 100 collapses.
					if (getHeaderHeight() > mRefreshHeight) {
						mPullRefreshing = true;
						mHeaderHint.setText("正在刷新...");
						setHeaderHeight(mRefreshHeight);
						if (mListViewListener != null) {
							mListViewListener.onRefresh();
						}
					} else {
						setHeaderHeight(0);
					}
					// 拉动列表头的手势不当作点击列表项
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
				break;
			default:
				break;
		}
		// Down events, unclaimed moves and the up event, possibly changed to a cancel, all still
		// go through ListView's own handling.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 用户滑到最后一项（列表尾露出）时加载更多；只在滑动中判断，避免数据不满一屏时反复加载
		if (mScrollState != SCROLL_STATE_IDLE && mIsFooterReady
				&& totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// totalItemCount includes the header and footer. e.g. 1 header, 10 items and 1 footer
			// give 12, and a load starts once the first visible position plus the visible count
			// reaches 12, that is, once the footer is on screen. A list with no real items is
			// skipped.
			startLoadMore();
		}
		if (mScrollListener != null) {
			// The caller's listener still receives every scroll event.
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
