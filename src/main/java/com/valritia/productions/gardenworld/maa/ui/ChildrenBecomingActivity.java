/*
 * Sets up the shared category screen from BaseCateActivity with this section's layout, title, tag
 * and follow-up screens, and supplies a ChildrenBecomingAdapter to render the category rows.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.widget.BaseAdapter;

import com.valritia.productions.gardenworld.maa.adapter.ChildrenBecomingAdapter;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.HashMap;
import java.util.List;

/**
 * 自学成才分类 (tag zxcc). A category opens ChildrenBecomingListActivity, the search button the
 * label screen ChildrenBecomingLabelActivity.
 */
public class ChildrenBecomingActivity extends BaseCateActivity {
	private ChildrenBecomingAdapter adapter;

	public ChildrenBecomingActivity() {
		super(R.layout.activity_babynursery, R.string.zxcc, "zxcc", ChildrenBecomingLabelActivity.class,
				ChildrenBecomingListActivity.class);
	}

	/**
	 * The adapter is kept in a field because setDataList writes into this same instance, so
	 * createAdapter must run before any data arrives.
	 */
	@Override
	protected BaseAdapter createAdapter() {
		adapter = new ChildrenBecomingAdapter(this);
		return adapter;
	}

	@Override
	protected void setDataList(List<HashMap<String, String>> dataList) {
		adapter.setDataList(dataList);
	}
}
