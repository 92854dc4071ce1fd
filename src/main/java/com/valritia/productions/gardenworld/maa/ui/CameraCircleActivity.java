/*
 * Shows the circular face-capture screen with a fixed title and hint; both the system back key and
 * the on-screen back button close it with RESULT_CANCELED, and no path here sets RESULT_OK or a
 * "file" extra.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maalib.R;

/**
 * 圆形人脸拍照。拍照要用摄像头，这里只显示页面，不会返回照片；返回时为 RESULT_CANCELED。
 * UFaceActivity (request 2) reads the picture path from the "file" extra only on RESULT_OK.
 */
public class CameraCircleActivity extends BaseActivity {
	private TextView tvTitle;
	private TextView tvHint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cameracircle);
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
		tvTitle.setText("人脸识别");
		tvHint.setText("请将面部置于圆框内");
	}

	@Override
	public void onBackPressed() {
		// The result is set before finish() so that it is already in place when the caller's
		// callback runs.
		setResult(RESULT_CANCELED);
		finish();
	}

	public void onBackBtn(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}
}
