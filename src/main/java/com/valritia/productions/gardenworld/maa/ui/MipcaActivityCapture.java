/*
 * Shows a static scan screen with a title and a hint. It runs no camera or scanner and hands back
 * no result: both the hardware back key and the on-screen back button end it with RESULT_CANCELED.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maalib.R;

/**
 * 扫一扫。扫码要用摄像头，这里只显示页面，不会给出扫描结果；返回时为 RESULT_CANCELED。
 */
public class MipcaActivityCapture extends BaseActivity {
	private TextView tvTitle;
	private TextView tvHint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		// Views must be bound before initView sets their text, or the fields would still be null.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvHint = (TextView) findViewById(R.id.tvHint);
	}

	@Override
	protected void initView() {
		tvTitle.setText("扫一扫");
		tvHint.setText("将二维码放入框内，即可自动扫描");
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}

	public void onBackBtn(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}
}
