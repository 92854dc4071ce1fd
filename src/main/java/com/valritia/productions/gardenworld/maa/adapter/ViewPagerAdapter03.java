/*
 * Has no behavior of its own; the view list goes straight to MainPagerAdapter.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.view.View;

import java.util.List;

/**
 * 园区介绍图片轮播的适配器：事先建好的 View 各占一页，同 MainPagerAdapter。
 */
public class ViewPagerAdapter03 extends MainPagerAdapter {

	public ViewPagerAdapter03(List<View> views) {
		super(views);
	}
}
