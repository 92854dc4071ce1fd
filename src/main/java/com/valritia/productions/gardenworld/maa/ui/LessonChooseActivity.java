/*
 * Menu screen that leads to the course arrangement, homework, live class and preview screens.
 * initView sizes the icon images from width and reads the gk and pk extras. A value of "1" shows
 * the homework or course update marker. Opening that screen hides the marker and resets its flag.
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
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;

/**
 * 选择课程页面
 */
public class LessonChooseActivity extends BaseActivity {
    private TextView tvRcourse;// 课程安排更新标记

    private TextView tvTitle, tvRhomework;

    private ImageView imgLeft01, imgLeft02, imgLeft03, imgLeft04, imgRight01, imgRight02, imgRight03, imgRight04;

    /**
     * Both flags default to "0", so a missing extra leaves its marker hidden. gk drives the
     * homework marker and pk the course marker.
     */
    private String gk = "0";// 是否有更新
    private String pk = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_choose);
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
        tvRcourse = (TextView) findViewById(R.id.tvRcourse);
        tvRhomework = (TextView) findViewById(R.id.tvRhomework);
    }

    @Override
    protected void initView() {

        tvTitle.setText(StringUtils.getText(this, R.string.courseview));

        // The left icons are square at a tenth of width: with width 1080 they are 108 by 108. The
        // right icons use 1080/35 = 30 by 1080/30 = 36, with integer division dropping the
        // fraction.
        LinearLayout.LayoutParams LP_LP = new LinearLayout.LayoutParams(width / 10, width / 10);
        imgLeft01.setLayoutParams(LP_LP);
        imgLeft02.setLayoutParams(LP_LP);
        imgLeft03.setLayoutParams(LP_LP);
        imgLeft04.setLayoutParams(LP_LP);

        LinearLayout.LayoutParams LP_LP_1 = new LinearLayout.LayoutParams(width / 35, width / 30);
        imgRight01.setLayoutParams(LP_LP_1);
        imgRight02.setLayoutParams(LP_LP_1);
        imgRight03.setLayoutParams(LP_LP_1);
        imgRight04.setLayoutParams(LP_LP_1);

        if (getIntent().hasExtra("gk")) {
            gk = getIntent().getStringExtra("gk");
        }
        if (gk.equals("1")) {
            tvRhomework.setVisibility(View.VISIBLE);
        }

        if (getIntent().hasExtra("pk")) {
            pk = getIntent().getStringExtra("pk");
        }
        if (pk.equals("1")) {
            tvRcourse.setVisibility(View.VISIBLE);
        }
    }

    // 课程安排
    public void onFindCourse(View view) {
        // The marker is cleared right after the screen is started, without waiting for a result.
        Intent intent = new Intent();
        intent.setClass(LessonChooseActivity.this, CourseArrangementActivity.class);
        startActivity(intent);
        pk = "0";
        tvRcourse.setVisibility(View.GONE);
    }

    // 课后作业
    public void onHomework(View view) {
        startActivity(new Intent(this, LessonHomeworkActivity.class));
        gk = "0";
        tvRhomework.setVisibility(View.GONE);
    }

    // 直播课堂
    public void onlive(View view) {
        startActivity(new Intent(this, LiveClassActivity.class));

    }

    // 预览
    public void tvpre(View view) {
        startActivity(new Intent(this, PreViewActivity.class));
    }

    public void onBackBtn(View view) {
        AppManager.getInstance().killActivity(this);
    }
}
