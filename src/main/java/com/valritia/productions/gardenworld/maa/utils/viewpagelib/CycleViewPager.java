/*
 * Shows a horizontal pager of caller-built ImageViews with a row of round dots over its bottom
 * edge, both built in code inside a FrameLayout. setData stores the pages, banner records and
 * click listener. show() then rebuilds the dots, click handlers and adapter; it runs from setData
 * once the view exists, or from onCreateView if the data came first. onPageSelected recolors the
 * dots, and onPageScrollStateChanged does the silent jump off copy pages and restarts
 * auto-advance. One main-thread Handler and one Runnable drive auto-advance, and setWheel, setTime
 * and the idle path each cancel the pending post before posting again.
 */
package com.valritia.productions.gardenworld.maa.utils.viewpagelib;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图. A fragment (declared in the layout) holding a ViewPager over the given pages and a row
 * of dots. With setCycle(true) the page list is [last, first … last, first]: the two outer pages
 * are copies, and on reaching one the pager jumps to the real page without animation. With
 * setWheel(true) it moves one page on every time ms.
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {

    /**
     * Pages handed in by setData. In cycle mode its first and last entries are the copies, so the
     * dot count and realPosition both subtract 2 from its size.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    /**
     * Banner records indexed by realPosition, so its size is expected to match the real page
     * count.
     */
    private List<ADInfo> infos = new ArrayList<ADInfo>();
    private ImageCycleViewListener mImageCycleViewListener;
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private List<ImageView> indicators = new ArrayList<ImageView>();
    private boolean isCycle = false;
    private boolean isWheel = false;
    private boolean indicatorCenter = false;
    private int time = 5000;
    /**
     * Bound to the main looper so the runnable touches the pager on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Auto-advance step: it moves to the next page with animation and reposts itself every time
     * ms. It stops reposting once the fragment is detached, the view is gone or wheeling is off.
     * With cycle on, reaching the last copy page leads to the idle jump back to page 1.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null || viewPager == null || !isWheel) {
                return;
            }
            if (imageViews.size() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                // The wrap to 0 matters only without cycle; e.g. with 3 pages, current 2 gives
                // next 3, which is reset to 0.
                if (next >= imageViews.size()) {
                    next = 0;
                }
                viewPager.setCurrentItem(next, true);
            }
            handler.postDelayed(runnable, time);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code, so the fragment needs no layout resource; the dots sit over the pager
        // because FrameLayout draws later children on top.
        FrameLayout root = new FrameLayout(getActivity());
        viewPager = new ViewPager(getActivity());
        viewPager.addOnPageChangeListener(this);
        root.addView(viewPager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(getActivity());
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        int padding = dp(8);
        indicatorLayout.setPadding(padding, padding, padding, padding);
        root.addView(indicatorLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                indicatorGravity()));
        // Data set before the view existed is shown now; show() needs both viewPager and
        // indicatorLayout to exist.
        if (!imageViews.isEmpty()) {
            show();
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        // Drops pending auto-advance posts so they don't run against a pager that is being torn
        // down.
        handler.removeCallbacks(runnable);
        super.onDestroyView();
    }

    /**
     * 是否循环. Call before setData.
     */
    public void setCycle(boolean cycle) {
        this.isCycle = cycle;
    }

    public boolean isCycle() {
        return isCycle;
    }

    /**
     * 设置数据. views are the pages (with the two copies when cycling), infos the real banners.
     */
    public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener) {
        // Lists are kept as given, so changes the caller makes to them show up on the next show().
        this.imageViews = views;
        this.infos = list;
        this.mImageCycleViewListener = listener;
        if (viewPager != null) {
            show();
        }
    }

    /**
     * 是否轮播
     */
    public void setWheel(boolean wheel) {
        this.isWheel = wheel;
        // Removing first means repeated calls leave only one pending post.
        handler.removeCallbacks(runnable);
        if (wheel) {
            handler.postDelayed(runnable, time);
        }
    }

    /**
     * 轮播时间, ms
     */
    public void setTime(int time) {
        // Restarts the countdown with the new interval instead of waiting for the old post to
        // fire.
        this.time = time;
        if (isWheel) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, time);
        }
    }

    /**
     * 圆点居中
     */
    public void setIndicatorCenter() {
        indicatorCenter = true;
        if (indicatorLayout != null) {
            // The cast holds because onCreateView adds the layout to a FrameLayout.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicatorLayout.getLayoutParams();
            params.gravity = indicatorGravity();
            indicatorLayout.setLayoutParams(params);
        }
    }

    private int indicatorGravity() {
        return indicatorCenter ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : Gravity.BOTTOM | Gravity.RIGHT;
    }

    private void show() {
        indicatorLayout.removeAllViews();
        indicators.clear();
        // E.g. cycle with 5 pages gives 3 dots; without cycle each page gets a dot.
        int count = isCycle ? imageViews.size() - 2 : imageViews.size();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(8), dp(8));
            params.setMargins(dp(3), 0, dp(3), 0);
            indicatorLayout.addView(dot, params);
            indicators.add(dot);
        }
        for (int i = 0; i < imageViews.size(); i++) {
            // Captured per page, so a tap on a copy reports the banner it copies.
            final int position = realPosition(i);
            imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mImageCycleViewListener.onImageClick(infos.get(position), position, v);
                }
            });
        }
        viewPager.setAdapter(new ViewPagerAdapter());
        // Starts on page 1, the first real banner, when cycling with at least one real page;
        // otherwise on page 0.
        viewPager.setCurrentItem(isCycle && imageViews.size() > 2 ? 1 : 0, false);
        // Dot 0 matches the start page in both modes, since page 1 maps to banner 0.
        setIndicator(0);
    }

    /**
     * Page index → banner index. The copies map to the banner they copy.
     */
    private int realPosition(int page) {
        // Worked example with 5 pages (3 banners): page 0 → 2, page 4 → 0, page 2 → 1.
        if (!isCycle) {
            return page;
        }
        int count = imageViews.size() - 2;
        // Covers cycle mode with 2 or fewer pages, where no real banner lies between the copies.
        if (count <= 0) {
            return 0;
        }
        if (page == 0) {
            return count - 1;
        }
        if (page == imageViews.size() - 1) {
            return 0;
        }
        return page - 1;
    }

    private void setIndicator(int selected) {
        for (int i = 0; i < indicators.size(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            // The selected dot is opaque white; the others are half-transparent grey (alpha 0x80).
            drawable.setColor(i == selected ? 0xFFFFFFFF : 0x80808080);
            indicators.get(i).setImageDrawable(drawable);
        }
    }

    /**
     * Converts dp to pixels and rounds to nearest; e.g. 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setIndicator(realPosition(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // A finger drag cancels auto-advance so it cannot fight the user; it resumes on idle.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            handler.removeCallbacks(runnable);
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Silent jump: with 5 pages (last 4), settling on copy page 0 jumps to page 3 and
            // settling on copy page 4 jumps to page 1, without animation so the swap is not seen.
            int last = imageViews.size() - 1;
            int current = viewPager.getCurrentItem();
            // last > 1 needs at least three pages, the smallest list with a real page between the
            // copies.
            if (isCycle && last > 1) {
                if (current == 0) {
                    viewPager.setCurrentItem(last - 1, false);
                } else if (current == last) {
                    viewPager.setCurrentItem(1, false);
                }
            }
            // Restarts the full interval after every settle, so a manual swipe delays the next
            // automatic move.
            if (isWheel) {
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, time);
            }
        }
    }

    /**
     * Adds the caller's own views to the pager, so each list entry must be a distinct View,
     * because a view can have only one parent.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by the view itself, the object instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = imageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * 轮播图点击
     */
    public interface ImageCycleViewListener {
        void onImageClick(ADInfo info, int position, View imageView);
    }
}
