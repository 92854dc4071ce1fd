/*
 * Menu screen of the health record section. It binds the title and eight icons, sizes the icons
 * from the inherited width field, and gives each click handler one activity to open.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;

/**
 * 健康档案模块
 */
public class PhysicalChooseActivity extends BaseActivity {

	private ImageView imgLeft01;
	private ImageView imgLeft02;
	private ImageView imgLeft03;
	private ImageView imgLeft04;
	private ImageView imgRight01;
	private ImageView imgRight02;
	private ImageView imgRight03;
	private ImageView imgRight04;

	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_physical_choose);
		// findViewById must run first because initView reads every field it sets.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		imgLeft01 = (ImageView) findViewById(R.id.imgleft01);
		imgLeft02 = (ImageView) findViewById(R.id.imgleft02);
		imgLeft03 = (ImageView) findViewById(R.id.imgleft03);
		imgLeft04 = (ImageView) findViewById(R.id.imgleft04);

		imgRight01 = (ImageView) findViewById(R.id.imgright01);
		imgRight02 = (ImageView) findViewById(R.id.imgright02);
		imgRight03 = (ImageView) findViewById(R.id.imgright03);
		imgRight04 = (ImageView) findViewById(R.id.imgright04);
	}

	@Override
	protected void initView() {

		tvTitle.setText(StringUtils.getText(this, R.string.healthrecord));

		// The four left icons are square. For example, width 700 gives 70 × 70.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 10, width / 10);
		imgLeft01.setLayoutParams(params);
		imgLeft02.setLayoutParams(params);
		imgLeft03.setLayoutParams(params);
		imgLeft04.setLayoutParams(params);

		// For example, width 700 gives 700/35 = 20 wide and 700/30 = 23 high, using integer
		// division.
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width / 35, width / 30);
		imgRight01.setLayoutParams(params2);
		imgRight02.setLayoutParams(params2);
		imgRight03.setLayoutParams(params2);
		imgRight04.setLayoutParams(params2);
	}

	/**
	 * Each of these handlers takes the clicked View and opens exactly one activity through
	 * openActivity.
	 */
	public void onPhysical(View v) {
		openActivity(PhysicalActivity.class);
	}

	public void onPhysicalTemper(View v) {
		openActivity(PhysicalTemperActivity.class);
	}

	public void onone(View v) {
		openActivity(EvaluationActivity.class);
	}

	public void ontwo(View v) {
		openActivity(DrinkingWaterDetailsActivity.class);
	}

	public void onBackBtn(View v) {
		AppManager.getInstance().killActivity(this);
	}

}
