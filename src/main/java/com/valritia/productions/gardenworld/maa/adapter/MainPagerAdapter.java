/*
 * Serves a fixed list of prebuilt page views to a ViewPager. instantiateItem adds the view at a
 * position to the container and returns that view as the page key. isViewFromObject then matches
 * pages by identity. The remaining overrides only call the superclass.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class MainPagerAdapter extends PagerAdapter {

	private List<View> pageViews;

	public MainPagerAdapter(List<View> pageViews) {
		this.pageViews = pageViews;
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key returned by instantiateItem is the view itself, so an identity check is enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position,
							Object object) {

		// Removes the view by position rather than through the passed key; both refer to the same
		// view.
		container.removeView(pageViews.get(position));
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		container.addView(pageViews.get(position));
		return pageViews.get(position);
	}

	@Override
	public void finishUpdate(ViewGroup viewgroup) {
		super.finishUpdate(viewgroup);
	}

	@Override
	public void restoreState(Parcelable p, ClassLoader c) {
		super.restoreState(p, c);
	}

	@Override
	public Parcelable saveState() {
		return super.saveState();
	}

	@Override
	public void startUpdate(ViewGroup viewgroup) {
		super.startUpdate(viewgroup);
	}
}
