package com.valritia.productions.gardenworld.maa.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 园区介绍图片轮播的适配器。页面是事先建好的 View，每个 View 也就是它自己那页的键。
 */
public class ViewPagerAdapter03 extends PagerAdapter {

	private List<View> views;

	public ViewPagerAdapter03(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
