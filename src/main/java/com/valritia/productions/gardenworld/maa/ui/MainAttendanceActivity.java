/*
 * Shows the attendance menu. Its rows of icons are sized from the screen width, each row's handler
 * starts one attendance screen, and the back handler closes this activity through AppManager.
 * onCreate binds the views and then resizes them.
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
 * findViewById must run before initView, because initView resizes the image fields that
 * findViewById binds from the attendance_main layout.
 */
public class MainAttendanceActivity extends BaseActivity{


    private ImageView imgLeft01;
    private ImageView imgLeft02;
    private ImageView imgLeft03;
    private ImageView imgLeft04;
    private ImageView imgLeft05;
    private ImageView imgLeft06;
    private ImageView imgRight01;
    private ImageView imgRight02;
    private ImageView imgRight03;
    private ImageView imgRight04;
    private ImageView imgRight05;
    private ImageView imgRight06;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance_main);
        findViewById();
        initView();
    }

    /**
     * 跳转到出勤统计界面
     * @param view
     */
    public void attDialy(View view){
        startActivity(new Intent(this,AttendanceActivity.class));

    }
    /**
     * 跳转到出勤月报
     * @param view
     */
    public void attMonth(View view){
        startActivity(new Intent(this,AttendanceMonthActivity.class));
    }
    /**
     * 跳转到请假管理
     * @param view
     */
    public void attLeave(View view){
        startActivity(new Intent(this,LeaveManageMentActivity.class));
    }
    /**
     * 跳转到搜索请假
     * @param view
     */
    public void attFindLeave(View view){
        startActivity(new Intent(this, FindLeaveNewActivity.class));
    }
    /**
     * 跳转到住校生管理
     * @param view
     */
    public void attStay(View view){
        startActivity(new Intent(this,StudentStayActivity.class));
    }

    /**
     * 跳转到查看校车位置
     * @param view
     */
    public void attBus(View view){
        startActivity(new Intent(this, schoolbusPositionActivity.class));
    }

    @Override
    protected void findViewById() {
        // All twelve icons and the title are looked up here. A view missing from the layout would
        // leave its field null, and initView would then fail on it.
        tvTitle = (TextView) this.findViewById(R.id.tvTitle);
        imgLeft01 = (ImageView) this.findViewById(R.id.imgleft01);
        imgLeft02 = (ImageView) this.findViewById(R.id.imgleft02);
        imgLeft03 = (ImageView) this.findViewById(R.id.imgleft03);
        imgLeft04 = (ImageView) this.findViewById(R.id.imgleft04);
        imgLeft05 = (ImageView) this.findViewById(R.id.imgleft05);
        imgLeft06 = (ImageView) this.findViewById(R.id.imgleft06);
        imgRight01 = (ImageView) this.findViewById(R.id.imgright01);
        imgRight02 = (ImageView) this.findViewById(R.id.imgright02);
        imgRight03 = (ImageView) this.findViewById(R.id.imgright03);
        imgRight04 = (ImageView) this.findViewById(R.id.imgright04);
        imgRight05 = (ImageView) this.findViewById(R.id.imgright05);
        imgRight06 = (ImageView) this.findViewById(R.id.imgright06);


    }

    @Override
    protected void initView() {
        tvTitle.setText(StringUtils.getText(this, R.string.studentattendance));

        LinearLayout.LayoutParams pp1 = new LinearLayout.LayoutParams(width / 14, width / 14);
        // width comes from BaseActivity and is divided as an integer. For a width of 1080, each
        // left icon becomes a 108-pixel square.
        LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(width / 10, width / 10);
        
        imgLeft01.setLayoutParams(pp);
        imgLeft02.setLayoutParams(pp);
        imgLeft03.setLayoutParams(pp);
        imgLeft04.setLayoutParams(pp);
        imgLeft05.setLayoutParams(pp);
        imgLeft06.setLayoutParams(pp);
        // Right icons are narrower than they are tall. For a width of 1080 this gives 1080/35 = 30
        // pixels wide and 1080/30 = 36 pixels high. All six share one params object.
        LinearLayout.LayoutParams pp2 = new LinearLayout.LayoutParams(width / 35, width / 30);


        imgRight01.setLayoutParams(pp2);
        imgRight02.setLayoutParams(pp2);
        imgRight03.setLayoutParams(pp2);
        imgRight04.setLayoutParams(pp2);
        imgRight05.setLayoutParams(pp2);
        imgRight06.setLayoutParams(pp2);


    }
    public void onBackBtn(View view){
        // Removes this activity through AppManager, so the manager's record of open activities is
        // changed at the same time.
        AppManager.getInstance().killActivity(MainAttendanceActivity.this);
    }
}
