/*
 * Lists the report entries passed in the "list" extra as two-line rows and opens the report screen
 * when a row is tapped. initView reads the list first, then builds an ArrayAdapter over it. The
 * adapter's getView overrides both text lines with the entry's name and creation time.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.entity.ChuangYuDetailEntity;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.List;

/**
 * 详版报告列表: the reports in the "list" extra (from /rest/chuangyu/doclist). A tap opens
 * ChuangYuDetailedReportAcivity.
 */
public class ChuangYuDetailedListActivity extends BaseActivity {
	private TextView tvTitle;
	private ListView lvReport;
	private List<ChuangYuDetailEntity> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chuangyudetailedlist);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		lvReport = (ListView) findViewById(R.id.lvReport);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initView() {
		tvTitle.setText("详版报告");
		// The Serializable extra is cast without a check, and this list object itself is handed to
		// the ArrayAdapter below.
		list = (List<ChuangYuDetailEntity>) getIntent().getSerializableExtra("list");
		// Because text1 is given as the field id, ArrayAdapter first binds each item's toString()
		// into text1. The override then replaces that with the name and fills text2, which the
		// base adapter leaves untouched.
		lvReport.setAdapter(new ArrayAdapter<ChuangYuDetailEntity>(this, android.R.layout.simple_list_item_2, android.R.id.text1, list) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getName());
				((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).getCreatetime());
				return view;
			}
		});
		lvReport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(ChuangYuDetailedListActivity.this, ChuangYuDetailedReportAcivity.class));
			}
		});
	}

	public void onBackBtn(View view) {
		finish();
	}
}
