/*
 * Wraps a scrollable view between a header and a footer text line in a vertical LinearLayout, and
 * turns a vertical drag that starts at that view's top or bottom edge into a refresh callback.
 * onInterceptTouchEvent takes the gesture once the finger passes the touch slop in a direction the
 * subclass reports as ready. onTouchEvent then shows and relabels the matching hint while moving.
 * On release past mRefreshDistance it enters the refreshing state and calls the listener. No new
 * pull starts until onRefreshComplete hides both hints.
 */
package com.valritia.productions.gardenworld.maa.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 包一个可滚动的 View，在顶部下拉或在底部上拉时回调刷新。
 * 拉动时在上方（或下方）显示一行提示，回调后显示 "正在加载..."，调用 onRefreshComplete 后收起。
 *
 * @param <T> 被包的可滚动 View
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 松手时拉动超过这个距离（dp）才刷新 */
	private static final int REFRESH_DISTANCE_DP = 60;

	/**
	 * 可拉动的方向
	 */
	public enum Mode {
		/** 下拉和上拉都可以 */
		BOTH
	}

	private T mRefreshableView;
	private TextView mHeaderView;
	private TextView mFooterView;
	private Mode mMode = Mode.BOTH;
	private OnRefreshListener2<T> mOnRefreshListener;

	private int mTouchSlop;
	private int mRefreshDistance;
	/**
	 * Y of the last ACTION_DOWN seen by onInterceptTouchEvent; both pull distances are measured
	 * from it.
	 */
	private float mDownY;
	/**
	 * True once onInterceptTouchEvent has taken the gesture; onTouchEvent ignores events while it
	 * is false.
	 */
	private boolean mBeingDragged = false;
	// 本次拉动是否从顶部下拉（否则是从底部上拉）
	private boolean mPullFromStart;
	/**
	 * Set when a pull is released past the threshold and cleared only by onRefreshComplete. While
	 * it is true, the interceptor passes every touch to the wrapped view.
	 */
	private boolean mRefreshing = false;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Threshold in pixels: e.g. 60 dp at density 2.0 is 120 px, and the hint padding below is
		// a sixth of it, 20 px.
		mRefreshDistance = (int) (REFRESH_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
		int padding = mRefreshDistance / 6;

		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setPadding(padding, padding, padding, padding);
		mHeaderView.setVisibility(View.GONE);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(padding, padding, padding, padding);
		mFooterView.setVisibility(View.GONE);

		// Called from the base constructor, before a subclass's field initialisers run, so an
		// implementation cannot rely on its own instance fields.
		mRefreshableView = createRefreshableView(context, attrs);
		// 布局里的 id 留给外层，里面的 View 不再带同一个 id
		mRefreshableView.setId(View.NO_ID);

		addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the wrapped view all the height left after the header and
		// footer.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 创建被包的可滚动 View
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * 被包的 View 是否已滚到顶部
	 */
	protected abstract boolean isReadyForPullStart();

	/**
	 * 被包的 View 是否已滚到底部
	 */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * 刷新结束，收起提示
	 */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeaderView.setVisibility(View.GONE);
		mFooterView.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Any mode other than BOTH, or a refresh in progress, leaves every touch to the wrapped
		// view.
		if (mMode != Mode.BOTH || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				mBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// A positive dy is a downward drag. e.g. with a slop of 16 px, a 20 px downward
				// move at the top starts a pull-down, while the same move in the middle of the
				// list is left to the wrapped view.
				float dy = ev.getY() - mDownY;
				if (dy > mTouchSlop && isReadyForPullStart()) {
					mPullFromStart = true;
					mBeingDragged = true;
				} else if (dy < -mTouchSlop && isReadyForPullEnd()) {
					mPullFromStart = false;
					mBeingDragged = true;
				}
				break;
			// Up, cancel and other actions end any drag, so the next gesture starts from a fresh
			// down.
			default:
				mBeingDragged = false;
				break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mBeingDragged) {
			return false;
		}
		// The distance is positive in the pull direction, so moving back past the down point gives
		// a negative value and hides the hint.
		float distance = mPullFromStart ? ev.getY() - mDownY : mDownY - ev.getY();
		TextView hint = mPullFromStart ? mHeaderView : mFooterView;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				hint.setVisibility(distance > 0 ? View.VISIBLE : View.GONE);
				if (mPullFromStart) {
					hint.setText(distance > mRefreshDistance ? "松开刷新" : "下拉刷新");
				} else {
					hint.setText(distance > mRefreshDistance ? "松开加载" : "上拉加载更多");
				}
				break;
			// On release past the threshold, the hint stays visible with the loading text until
			// onRefreshComplete.
			case MotionEvent.ACTION_UP:
				mBeingDragged = false;
				if (distance > mRefreshDistance) {
					mRefreshing = true;
					hint.setText("正在加载...");
					if (mOnRefreshListener != null) {
						if (mPullFromStart) {
							mOnRefreshListener.onPullDownToRefresh(this);
						} else {
							mOnRefreshListener.onPullUpToRefresh(this);
						}
					}
				} else {
					hint.setVisibility(View.GONE);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				mBeingDragged = false;
				hint.setVisibility(View.GONE);
				break;
			default:
				break;
		}
		// Returning true keeps the rest of the dragged gesture coming here.
		return true;
	}

	/**
	 * 下拉、上拉刷新的回调
	 */
	public interface OnRefreshListener2<V extends View> {
		/** 在顶部下拉后松手 */
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/** 在底部上拉后松手 */
		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}
}
