package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.view.View;

import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;

/**
 * 绘本馆  已是会员的孩子。DrawLibraryDetail 在 is/member 返回 "1" 时打开，传入 "childid"。
 */
public class DrawLibraryMember extends BaseActivity {

    private String childid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        childid = getIntent().getStringExtra("childid");
        findViewById();
        initView();
    }

    public void onBackBtn(View v) {
        finish();
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void initView() {

    }
}
