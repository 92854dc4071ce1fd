/*
 * Shows a two-entry menu screen whose title comes from a string resource. It scales its icons to
 * the screen width, and its buttons open a teacher evaluation list or the daily evaluation
 * records, or close this screen.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maalib.R;

public class ForHerActivity extends BaseActivity {
    private ImageView imgLeft01, imgLeft02, imgRight01, imgRight02;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forher);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        imgLeft01 = (ImageView) findViewById(R.id.imgleft01);
        imgLeft02 = (ImageView) findViewById(R.id.imgleft02);
        imgRight01 = (ImageView) findViewById(R.id.imgright01);
        imgRight02 = (ImageView) findViewById(R.id.imgright02);
    }

    @Override
    protected void initView() {
        tvTitle.setText(getResources().getString(R.string.shishenghuping));
        // The width used here is inherited. With a width of 1080, the left icons become 108×108
        // and the right icons 1080/35 × 1080/30 = 30×36, since integer division drops fractions.
        // Each pair of icons shares one LayoutParams object.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width / 10, width / 10);
        imgLeft01.setLayoutParams(params1);
        imgLeft02.setLayoutParams(params1);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width / 35, width / 30);
        imgRight01.setLayoutParams(params2);
        imgRight02.setLayoutParams(params2);


    }

    /**
     * Set as a view onClick handler; it opens EvaluationTeacherListActivity.
     */
    public void onFindCourse(View view) {
        Intent intent = new Intent();
        intent.setClass(this, EvaluationTeacherListActivity.class);
        startActivity(intent);
    }

    public void onHomework(View view) {
        startActivity(new Intent(this, DailyEvaluationRecordHaveActivity.class));
    }

    public void onBackBtn(View view) {
        // Closes the screen through AppManager rather than finish(), so the app-wide activity
        // manager does the removal.
        AppManager.getInstance().killActivity(this);
    }
}
