/*
 * Subclass that only passes on the attribute-set constructor, so it can be inflated from XML under
 * this package name.
 */
package com.valritia.productions.gardenworld.maa.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不滚动的 ListView（与 widgets.UnSlideListView 相同）。
 */
public class UnSlideListView extends com.valritia.productions.gardenworld.maa.widgets.UnSlideListView {

	public UnSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
