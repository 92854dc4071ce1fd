/*
 * Shows a row of remote images in a ViewPager, with a row of dots over its bottom edge, and
 * advances one page every SLIDE_INTERVAL ms while the view is attached to a window. setListImages
 * rebuilds the image and dot lists, installs a new adapter and starts the timer. mSlideTask
 * reposts itself; onAttachedToWindow starts it and onDetachedFromWindow stops it. Page changes
 * reach selectDot through the pager listener.
 */
package com.valritia.productions.gardenworld.maa.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播广告：图片横向翻页，每 5 秒自动翻到下一张，底部圆点标出当前页。
 */
public class SlideShowView extends FrameLayout {

	/** 自动翻页间隔（毫秒） */
	private static final int SLIDE_INTERVAL = 5000;

	private ViewPager mViewPager;
	private LinearLayout mDotLayout;
	/**
	 * mImageViews and mDots get one entry each per URL, filled together, so index i of each
	 * matches pager position i.
	 */
	private List<ImageView> mImageViews = new ArrayList<ImageView>();
	private List<View> mDots = new ArrayList<View>();
	private Handler mHandler = new Handler();
	/**
	 * The timer is posted only while attached, so no paging runs for a detached view.
	 */
	private boolean mAttached;

	private Runnable mSlideTask = new Runnable() {
		@Override
		public void run() {
			// Wraps to page 0 after the last page: e.g. with 3 images, page 2 goes to 0. With zero
			// or one image it only reschedules.
			if (mImageViews.size() > 1) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mImageViews.size());
			}
			// Posting itself again keeps the cycle going until removeCallbacks is called.
			mHandler.postDelayed(this, SLIDE_INTERVAL);
		}
	};

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mDotLayout = new LinearLayout(context);
		mDotLayout.setGravity(Gravity.CENTER);
		int padding = dp(6);
		mDotLayout.setPadding(padding, padding, padding, padding);
		addView(mDotLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
	}

	/**
	 * 设置轮播的图片（服务器上的图片路径）并开始轮播
	 */
	public void setListImages(List<String> imageUrls) {
		// Stops the running timer first, so the lists are not paged while being reset and only one
		// task is queued.
		mHandler.removeCallbacks(mSlideTask);
		mImageViews.clear();
		mDots.clear();
		mDotLayout.removeAllViews();
		for (String url : imageUrls) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Each path is appended to UrlConstants.DOWNLOAD_IMG to form the image request.
			Glide.with(getContext()).load(UrlConstants.DOWNLOAD_IMG + url).into(imageView);
			mImageViews.add(imageView);

			View dot = new View(getContext());
			// Each dot gets its own GradientDrawable, because selectDot recolours them one by one.
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			dot.setBackground(circle);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
			lp.setMargins(dp(3), 0, dp(3), 0);
			mDotLayout.addView(dot, lp);
			mDots.add(dot);
		}
		// A new adapter makes the pager load its pages from the new lists.
		mViewPager.setAdapter(new SlideAdapter());
		selectDot(0);
		// When not yet attached, onAttachedToWindow starts the timer instead.
		if (mAttached) {
			mHandler.postDelayed(mSlideTask, SLIDE_INTERVAL);
		}
	}

	/**
	 * Paints the dot at the given position white and all the others gray.
	 */
	private void selectDot(int position) {
		for (int i = 0; i < mDots.size(); i++) {
			((GradientDrawable) mDots.get(i).getBackground())
					.setColor(i == position ? Color.WHITE : Color.GRAY);
		}
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mAttached = true;
		// Clears any queued task so that attaching never leaves two copies in the queue.
		mHandler.removeCallbacks(mSlideTask);
		// Without an adapter there are no images yet; setListImages starts the timer later.
		if (mViewPager.getAdapter() != null) {
			mHandler.postDelayed(mSlideTask, SLIDE_INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mAttached = false;
		mHandler.removeCallbacks(mSlideTask);
		super.onDetachedFromWindow();
	}

	private class SlideAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mImageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages reuse the same ImageView objects. destroyItem removes each view from the
			// container, so it can be added again when its page comes back.
			ImageView imageView = mImageViews.get(position);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
