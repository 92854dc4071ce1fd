/*
 * Base for tabbed screens built from a ViewPager and a TitleIndicator strip. Subclasses fill the
 * tab list in supplyTabs and return the starting index. initViews lets an int "tab" extra override
 * that index, gives the list to BasePageAdapter and then links the indicator with the pager. The
 * pager's scroll and selection callbacks keep the indicator's position and mCurrentTab in step.
 * Each TabInfo creates its fragment by reflection.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.valritia.productions.gardenworld.maa.adapter.BasePageAdapter;
import com.valritia.productions.gardenworld.maa.widgets.TitleIndicator;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带标签栏的 ViewPager 页面：子类在 supplyTabs 中添加 tab，返回初始显示的 tab。
 */
public abstract class IndicatorFragmentActivity extends FragmentActivity implements
        ViewPager.OnPageChangeListener {

    /**
     * 指定要显示的tab
     */
    public static final String EXTRA_TAB = "tab";

    protected int mCurrentTab = 0;
    /**
     * Filled once by supplyTabs; the same list object is shared by the adapter and the indicator.
     */
    protected ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
    protected TitleIndicator mIndicator;
    protected ViewPager mPager;
    protected TextView tvTitle;
    protected BasePageAdapter myAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getMainViewResId());
        initViews();
    }

    private void initViews() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        // 标题取 manifest 中该页面的 label
        tvTitle.setText(getTitle());

        // supplyTabs must fill mTabs here, before the adapter and the indicator are built from it.
        // The "tab" extra read next takes precedence over its return value.
        mCurrentTab = supplyTabs(mTabs);
        Intent intent = getIntent();
        if (null != intent) {
            mCurrentTab = intent.getIntExtra(EXTRA_TAB, mCurrentTab);
        }

        myAdapter = new BasePageAdapter(this, getSupportFragmentManager(), mTabs);
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(myAdapter);
        mPager.setOnPageChangeListener(this);
        // The offscreen limit equals the tab count, so every tab's fragment stays alive once it
        // has been created. With zero tabs the limit would be 0, which ViewPager raises to its
        // minimum of 1.
        mPager.setOffscreenPageLimit(mTabs.size());
        mPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin_width));
        mPager.setPageMarginDrawable(R.color.tab_yellow);

        mIndicator = (TitleIndicator) findViewById(R.id.pagerindicator);
        // The indicator gets the starting tab before setCurrentItem moves the pager there.
        // ViewPager clamps an out-of-range index into the tab range.
        mIndicator.init(mCurrentTab, mTabs, mPager);
        mPager.setCurrentItem(mCurrentTab);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Converts the page position into an absolute pixel offset that includes margins. For
        // example, width 1080, margin 20, position 2 and 300 px into the swipe give
        // (1080+20)*2+300 = 2500.
        int x = (mPager.getWidth() + mPager.getPageMargin()) * position + positionOffsetPixels;
        mIndicator.onScrolled(x);
    }

    @Override
    public void onPageSelected(int position) {
        mIndicator.onSwitched(position);
        // mCurrentTab follows the selected page, so subclasses that read it get the visible tab,
        // not the starting one.
        mCurrentTab = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 添加 tab，返回初始显示的 tab 下标
     */
    protected abstract int supplyTabs(List<TabInfo> tabs);

    protected int getMainViewResId() {
        return R.layout.activity_indicatorfragment;
    }

    public void onBackBtn(View v) {
        finish();
    }

    /**
     * 一个 tab：编号、标题和对应的 Fragment 类
     */
    public static class TabInfo {

        private int id;
        private String name;
        private Class<? extends Fragment> clss;
        /** 由适配器记录的已实例化的 fragment */
        public Fragment fragment;

        public TabInfo(int id, String name, Class<? extends Fragment> clss) {
            this.id = id;
            this.name = name;
            this.clss = clss;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Fragment createFragment() {
            try {
                // newInstance needs an accessible no-argument constructor. If it fails, the error
                // is printed and whatever the fragment field already held is returned, which may
                // be null or an earlier instance.
                fragment = clss.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return fragment;
        }
    }
}
