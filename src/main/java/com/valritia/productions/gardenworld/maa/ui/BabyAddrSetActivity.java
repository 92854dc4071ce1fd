/*
 * Shows the activity_babyaddrset layout with no views bound and no listeners. Its back handler
 * removes it through AppManager.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.view.View;

import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maalib.R;

public class BabyAddrSetActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_babyaddrset);

		findViewById();

		initView();
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void initView() {
	}

	/**
	 * Closes through AppManager rather than finish().
	 */
	public void onBackBtn(View view) {
		AppManager.getInstance().killActivity(BabyAddrSetActivity.this);
	}
}
