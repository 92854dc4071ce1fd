/*
 * Draws a row of equal-width tab titles above a ViewPager, with a coloured underline that follows
 * the pager's scroll. init builds one clickable title per tab and selects startPos. A click moves
 * the pager and calls onSwitched, which recolours the titles and sets mScrollX to the selected
 * page's offset. Callers feed the live pager scroll through onScrolled, and dispatchDraw turns
 * mScrollX into the underline's left edge.
 */
package com.valritia.productions.gardenworld.maa.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valritia.productions.gardenworld.maa.ui.IndicatorFragmentActivity.TabInfo;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.List;

/**
 * ViewPager 上方的标签栏：每个 tab 一个等宽标题，点击切页；下方的横线随翻页滑动。
 */
public class TitleIndicator extends LinearLayout implements View.OnClickListener {

	private static final int TEXT_COLOR = Color.parseColor("#666666");

	private ViewPager mPager;
	private int mTabCount = 0;
	private int mSelectedTab = 0;
	// ViewPager 已滚动的像素（含页间距）
	private int mScrollX = 0;
	private int mSelectedColor;
	private Paint mPaint = new Paint();
	private int mLineHeight;

	public TitleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		setWillNotDraw(false);
		mSelectedColor = context.getResources().getColor(R.color.tab_yellow);
		mPaint.setColor(mSelectedColor);
		mLineHeight = (int) (3 * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * 按 tab 列表建标题
	 *
	 * @param startPos 初始选中的 tab
	 * @param tabs     tab 列表
	 * @param pager    跟随的 ViewPager
	 */
	public void init(int startPos, List<TabInfo> tabs, ViewPager pager) {
		removeAllViews();
		mPager = pager;
		mTabCount = tabs.size();
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < mTabCount; i++) {
			TextView title = new TextView(getContext());
			title.setText(tabs.get(i).getName());
			title.setGravity(Gravity.CENTER);
			title.setPadding(0, padding, 0, padding);
			// The tag holds the tab index that onClick reads back.
			title.setTag(i);
			title.setOnClickListener(this);
			// Width 0 with weight 1 splits the row equally among the titles.
			addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		}
		onSwitched(startPos);
	}

	/**
	 * ViewPager 滚动时调用
	 *
	 * @param x ViewPager 已滚动的像素，即 (页宽 + 页间距) * 页号 + 页内偏移
	 */
	public void onScrolled(int x) {
		mScrollX = x;
		invalidate();
	}

	/**
	 * 切到某页时调用，高亮该页标题
	 */
	public void onSwitched(int position) {
		mSelectedTab = position;
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == position ? mSelectedColor : TEXT_COLOR);
		}
		if (mPager != null) {
			// Matches the pager's scroll for that page, page width plus margin times position, so
			// the line jumps there without waiting for onScrolled. Before the pager is laid out
			// its width is 0.
			mScrollX = (mPager.getWidth() + mPager.getPageMargin()) * position;
		}
		invalidate();
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		if (mPager != null) {
			mPager.setCurrentItem(position);
		}
		onSwitched(position);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mTabCount == 0) {
			return;
		}
		// Maps the pager scroll into tab space. e.g. a 720 px bar with 3 tabs gives 240 px tabs; a
		// 1080 px pager with no margin scrolled 1620 px is page 1.5, so left is 240 * 1620 / 1080
		// = 360.
		float tabWidth = (float) getWidth() / mTabCount;
		float left;
		int pageWidth = mPager == null ? 0 : mPager.getWidth() + mPager.getPageMargin();
		if (pageWidth > 0) {
			left = tabWidth * mScrollX / pageWidth;
		} else {
			// When there is no pager width to scale by, the line sits under the selected tab.
			left = tabWidth * mSelectedTab;
		}
		canvas.drawRect(left, getHeight() - mLineHeight, left + tabWidth, getHeight(), mPaint);
	}
}
