/*
 * Home screen for short videos, with three pages in a ViewPager: newest, hottest and the user's
 * own, each fragment created with the current session id. initView builds the pages and selects
 * the first. initEvent then keeps the RadioGroup and the ViewPager in step both ways: a checked
 * button selects its page, and a swiped page checks its button. A tap on the title bar layout
 * opens SmallTaskShowAddvideoActivity. The list refresh, load-more and click callbacks do nothing.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.fragment.SmallTaskShowHotFragment;
import com.valritia.productions.gardenworld.maa.fragment.SmallTaskShowMyFragment;
import com.valritia.productions.gardenworld.maa.fragment.SmallTaskShowNewFragment;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能 : 小视频首页
 */

public class SmallTaskShowActivity extends FragmentActivity implements XListView.IXListViewListener, View.OnClickListener {

    private TextView tvTitle;
    private RadioGroup radiogroup;
    private RadioButton radiobutton;
    private RadioButton radiobutton1;
    private RadioButton radiobutton2;
    private ViewPager viewpager;
    /**
     * List order sets page indexes: 0 newest, 1 hottest, 2 mine, matching radiobutton,
     * radiobutton1 and radiobutton2.
     */
    private List<Fragment> datas;
    private LinearLayout layNewmail;//标题栏的布局
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smalltaskshow);
        findViewById();
        initView();
        // initEvent runs after initView, so the initial setChecked(true) happens before any
        // listener exists; the first page is therefore selected explicitly with setCurrentItem(0).
        initEvent();
    }


    /**
     * 功能 : 返回键的操作
     */
    public void onBackBtn(View view) {
        finish();
    }
    /**
     * 功能 : 初始化控件
     */
    protected void findViewById() {
        tvTitle = (TextView) this.findViewById(R.id.tvTitle);
        radiogroup = (RadioGroup) this.findViewById(R.id.radiogroup);
        radiobutton= (RadioButton) this.findViewById(R.id.radiobutton);
        radiobutton1 = (RadioButton) this.findViewById(R.id.radiobutton1);
        radiobutton2 = (RadioButton) this.findViewById(R.id.radiobutton2);
        viewpager= (ViewPager) this.findViewById(R.id.viewpager);
        layNewmail= (LinearLayout) this.findViewById(R.id.layNewmail);
    }
    /**
     * 功能 : 初始化视图
     */
    protected void initView() {
        tvTitle.setText(StringUtils.getText(this, R.string.smallshow));
        datas=new ArrayList<>();
        datas.add(SmallTaskShowNewFragment.getInstance(BaseApplication.getInstance().getSessionId()));//最新fragment
        datas.add(SmallTaskShowHotFragment.getInstance(BaseApplication.getInstance().getSessionId()));//最热fragment
        datas.add(SmallTaskShowMyFragment.getInstance(BaseApplication.getInstance().getSessionId()));//我的fragment
        viewpager.setAdapter(new MyviewpagerAdapter(getSupportFragmentManager(),datas));
        radiobutton.setChecked(true);
        viewpager.setCurrentItem(0);
    }
       /**
        * 功能 : 事件的监听
        * What to do :
        *       1.点击效果监听
        *       2.标题栏的监听和点击
        */
    public void initEvent(){
        // Maps each button id to its page index; any other id is ignored.
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==R.id.radiobutton){
                    viewpager.setCurrentItem(0);
                }else if(checkedId==R.id.radiobutton1){
                    viewpager.setCurrentItem(1);
                } else if(checkedId==R.id.radiobutton2){
                    viewpager.setCurrentItem(2);
                }
            }
        });
        // Page changes drive the buttons; a check made here fires the radio listener, which then
        // asks for the page that is already selected.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each branch checks one button and clears the other two, so only one tab looks
                // selected; a position above 2 changes nothing.
                if(position==0){
                    radiobutton.setChecked(true);
                    radiobutton1.setChecked(false);
                    radiobutton2.setChecked(false);
                }else if(position==1){
                    radiobutton.setChecked(false);
                    radiobutton1.setChecked(true);
                    radiobutton2.setChecked(false);
                }else if(position==2){
                    radiobutton.setChecked(false);
                    radiobutton1.setChecked(false);
                    radiobutton2.setChecked(true);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The title bar layout acts as the entry to adding a new video.
        layNewmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SmallTaskShowActivity.this,SmallTaskShowAddvideoActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Required by View.OnClickListener; clicks are handled by the anonymous listeners in initEvent
     * instead.
     */
    @Override
    public void onClick(View v) {

    }


    /**
     * Required by XListView.IXListViewListener; refresh and load-more do nothing in this activity.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
    /**
     * 功能 : Viewpager的适配器
     */
    private class MyviewpagerAdapter extends FragmentPagerAdapter {
        List<Fragment> datas;
        public MyviewpagerAdapter(FragmentManager fm,List<Fragment> datas) {
            super(fm);
            this.datas=datas;
        }
        @Override
        public Fragment getItem(int position) {
            // position runs from 0 to getCount() - 1, here 0 to 2.
            return datas.get(position);
        }

        @Override
        public int getCount() {
            return datas.size();
        }
    }
}
