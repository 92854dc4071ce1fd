/*
 * Pages over a list of ready-made views. instantiateItem adds the view at a position to the
 * ViewPager and returns that same view as the page key. isViewFromObject matches pages by
 * identity, and destroyItem removes the view again.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class BasePagerAdapter extends PagerAdapter {
	List<View> mListViews;

	public BasePagerAdapter(List<View> mListViews) {
		super();
		this.mListViews = mListViews;
	}

	//销毁position位置的界面  
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(mListViews.get(position));
	}

	//获取当前窗体界面数  
	@Override
	public int getCount() {
		return mListViews.size();
	}

	//初始化position位置的界面  
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(mListViews.get(position), 0);
		// The view itself is the key object, which is why isViewFromObject can compare by
		// reference.
		return mListViews.get(position);
	}

	//判断是否由对象生成界面  
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
