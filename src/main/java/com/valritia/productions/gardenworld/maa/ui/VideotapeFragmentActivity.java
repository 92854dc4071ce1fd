/*
 * Hosts a swipeable tab screen whose pages come from a list of TabInfo entries that a subclass
 * fills in through supplyTabs. onCreate sets a no-title window and the layout, then initViews
 * fills mTabs, lets an EXTRA_TAB intent extra override the starting tab, and binds MyAdapter and
 * the TitleIndicator to that same list before jumping to the chosen page. The page-change
 * callbacks pass pixel scroll offsets and selections to the indicator and keep mCurrentTab and
 * mLastTab up to date. addTabInfo, addTabInfos and navigate depend on myAdapter and mPager, so
 * they only work after onCreate has run.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valritia.productions.gardenworld.maa.ui.IndicatorFragmentActivity.TabInfo;
import com.valritia.productions.gardenworld.maa.widgets.TitleIndicator;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.ArrayList;
import java.util.List;

public abstract class VideotapeFragmentActivity extends FragmentActivity implements
        ViewPager.OnPageChangeListener {

    public static final String EXTRA_QUIT = "extra.quit";
    /**
     * 指定要显示的tab
     */
    public static final String EXTRA_TAB = "tab";

    protected int mCurrentTab = 0;
    /**
     * mLastTab catches up with mCurrentTab only when scrolling comes to rest, so while a swipe is
     * still settling the two values differ.
     */
    protected int mLastTab = -1;
    protected ArrayList<TabInfo> mTabs = new ArrayList<IndicatorFragmentActivity.TabInfo>();
    protected TitleIndicator mIndicator;
    protected ViewPager mPager;

    protected int height;
    protected int width;
    protected Button btnOk;
    protected TextView tvTitle;

    protected MyAdapter myAdapter = null;

    /**
     * Holds the same list object that the activity uses for mTabs. Appending to mTabs and then
     * calling notifyDataSetChanged therefore changes which pages exist.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        ArrayList<TabInfo> tabs = null;
        Context context = null;

        public MyAdapter(Context context, FragmentManager fm,
                         ArrayList<TabInfo> tabs) {
            super(fm);
            this.tabs = tabs;
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            // Out-of-range positions and null entries yield no fragment. Otherwise the TabInfo
            // builds a new fragment each time the pager asks for one.
            if (tabs == null || position >= tabs.size()) {
                return null;
            }
            TabInfo info = tabs.get(position);
            if (info == null) {
                return null;
            }
            return info.createFragment();

        }

        @Override
        public int getCount() {
            if (tabs != null && tabs.size() > 0) {
                return tabs.size();
            }
            return 0;
        }

        /**
         * 记录实例化后的 fragment 到对应的 tab
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TabInfo info = tabs.get(position);
            // The base class may hand back a fragment that the FragmentManager already holds
            // instead of calling getItem, so storing the result keeps info.fragment pointing at
            // the live instance.
            Object object = super.instantiateItem(container, position);
            info.fragment = (Fragment) object;
            return info.fragment;
        }

        /**
         * 始终返回 POSITION_NONE，数据变化时重建所有页
         */
        @Override
        public int getItemPosition(Object object) {
            // Because of this, every notifyDataSetChanged call, such as the ones in addTabInfo,
            // discards each page and instantiates it again.
            return POSITION_NONE;
        }
    }

    public TitleIndicator getIndicator() {
        return mIndicator;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or the request has no
        // effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(getMainViewResId());
        initViews();

        // The margin is set after initViews because mPager is only assigned there.
        mPager.setPageMargin(getResources().getDimensionPixelSize(
                R.dimen.page_margin_width));
        mPager.setPageMarginDrawable(R.color.tab_yellow);

    }

    @Override
    protected void onDestroy() {
        // The list is emptied before the adapter is notified, so the pager sees a count of zero
        // before it loses its adapter.
        mTabs.clear();
        mTabs = null;
        myAdapter.notifyDataSetChanged();
        myAdapter = null;

        mPager.setAdapter(null);
        mPager = null;
        mIndicator = null;
        super.onDestroy();
    }

    private final void initViews() {
        btnOk = (Button) findViewById(R.id.btnOk);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("小拍秀");
        btnOk.setText("上传");
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideotapeFragmentActivity.this, MyRecordVideoActivity.class);
                startActivity(intent);
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;

        // supplyTabs returns the default start index, and the intent extra replaces it when
        // present. Example: supplyTabs returns 0 and the intent carries tab=2, so the pager opens
        // on page 2. The index is not checked against the list size.
        mCurrentTab = supplyTabs(mTabs);

        Intent intent = getIntent();
        if (null != intent) {
            mCurrentTab = intent.getIntExtra(EXTRA_TAB, mCurrentTab);
        }

        myAdapter = new MyAdapter(this, getSupportFragmentManager(), mTabs);
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(myAdapter);
        mPager.setOnPageChangeListener(this);
        // The offscreen limit equals the tab count, so every page stays created once it has been
        // visited.
        mPager.setOffscreenPageLimit(mTabs.size());

        mIndicator = (TitleIndicator) findViewById(R.id.pagerindicator);
        mIndicator.init(mCurrentTab, mTabs, mPager);

        // viewpager 初始显示指定页
        mPager.setCurrentItem(mCurrentTab);

        mLastTab = mCurrentTab;
    }

    //添加一个tab
    public void addTabInfo(TabInfo info) {
        mTabs.add(info);
        myAdapter.notifyDataSetChanged();

    }

    //添加tab对象
    public void addTabInfos(ArrayList<TabInfo> infos) {
        mTabs.addAll(infos);
        myAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int pagerStatus, float percent,
                               int positionOffsetPixels) {
        int position = pagerStatus;// 滑动到第几页
        // Converts the page index and its offset into one absolute scroll value. Example: width
        // 1080 and margin 16 give 1096 per page, and position 2 with an offset of 300 gives 2492.
        int i = mPager.getWidth() + mPager.getPageMargin();
        int x = i * position + positionOffsetPixels; // 偏移了多少?
        mIndicator.onScrolled(x);
    }

    @Override
    public void onPageSelected(int position) {
        mIndicator.onSwitched(position);
        mCurrentTab = position;
    }


    @Override
    public void onPageScrollStateChanged(int state) { // 换成成功滑动完成后的时候
        // Only the idle state commits the current tab, so states during dragging and settling
        // leave mLastTab unchanged.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            mLastTab = mCurrentTab;
        }
    }

    /**
     * Returns the first entry whose id matches, or null when none matches or the list has already
     * been released.
     */
    protected TabInfo getFragmentById(int id) {
        if (mTabs == null)
            return null;
        final int len = mTabs.size();
        for (int index = 0; index < len; index++) {
            TabInfo info = mTabs.get(index);
            if (info.getId() == id) {
                return info;
            }
        }
        return null;
    }

    public void navigate(int targetTabId) {
        final int len = mTabs.size();
        // The loop does not stop at a match, so when several tabs share an id the pager ends on
        // the last one.
        for (int index = 0; index < len; index++) {
            TabInfo info = mTabs.get(index);
            if (info.getId() == targetTabId) {
                mPager.setCurrentItem(index);
            }
        }
    }

    /**
     * Subclasses add their tabs to the given list and return the index of the tab to show first.
     */
    protected abstract int supplyTabs(List<TabInfo> tabs);

    protected int getMainViewResId() {
        return R.layout.activity_videotapefragment;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * 写入一个占位键值，规避 bug 19917
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Puts a fixed key into the bundle before the base class saves fragment and pager state.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
                "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    public void onBackBtn(View v) {
        finish();
    }
}
