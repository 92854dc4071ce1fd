/*
 * Configures the shared category screen in BaseCateActivity for the songs section (layout, title,
 * tag "jdeg", label and list screens) and supplies the ClassicSongsAdapter that shows the rows.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.widget.BaseAdapter;

import com.valritia.productions.gardenworld.maa.adapter.ClassicSongsAdapter;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.HashMap;
import java.util.List;

/**
 * 经典儿歌分类 (tag jdeg). A category opens ClassicSongsListActivity, the search button the
 * label screen ClassicSongsLabelActivity.
 */
public class ClassicSongsActivity extends BaseCateActivity {
	private ClassicSongsAdapter adapter;

	public ClassicSongsActivity() {
		super(R.layout.activity_storycate, R.string.classicsongs, "jdeg", ClassicSongsLabelActivity.class,
				ClassicSongsListActivity.class);
	}

	/**
	 * The adapter is stored so that setDataList fills the same instance the list displays.
	 */
	@Override
	protected BaseAdapter createAdapter() {
		adapter = new ClassicSongsAdapter(this);
		return adapter;
	}

	@Override
	protected void setDataList(List<HashMap<String, String>> dataList) {
		adapter.setDataList(dataList);
	}
}
