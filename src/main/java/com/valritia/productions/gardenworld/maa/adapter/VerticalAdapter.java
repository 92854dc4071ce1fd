/*
 * Adds nothing; it only forwards the list of page views to MainPagerAdapter's constructor.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.view.View;

import java.util.List;

/**
 * 竖向翻页（天气页与天气指数页）的适配器：事先建好的 View 各占一页，同 MainPagerAdapter。
 */
public class VerticalAdapter extends MainPagerAdapter {

	public VerticalAdapter(List<View> views) {
		super(views);
	}
}
