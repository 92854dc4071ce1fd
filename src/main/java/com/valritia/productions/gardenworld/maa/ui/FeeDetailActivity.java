/*
 * Holds fields for a fee detail screen (child id, balance, start and end month labels, a list
 * view, a Calendar and a JSONArray), and its lifecycle hooks do nothing beyond the base onCreate.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;

import java.util.Calendar;

public class FeeDetailActivity extends BaseActivity {

	private String childId;
	private TextView balance;
	private TextView startmonth_year, startmonth_month;
	private TextView endmonth_year, endmonth_month;

	private ListView feedtllistview;
	private Calendar c = Calendar.getInstance();
	private JSONArray jsonArray = new JSONArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void initView() {
	}

}
