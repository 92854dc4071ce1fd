/*
 * Shows a fixed notice that the child is not yet a picture-library member, under the gallery
 * title, with a back button that simply finishes the screen.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;

/**
 * 绘本馆  还不是会员的孩子。DrawLibraryDetail 在 is/member 返回 "1" 时打开，传入 "childid"：借阅前须先开通会员。
 */
public class DrawLibraryMember extends BaseActivity {

    private String childid;
    private TextView tvTitle;
    private TextView tvNote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawlibrarymember);
        childid = getIntent().getStringExtra("childid");
        findViewById();
        initView();
    }

    public void onBackBtn(View v) {
        finish();
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvNote = (TextView) findViewById(R.id.tvNote);
    }

    @Override
    protected void initView() {
        // The title and the note both come from string resources through StringUtils.getText, so
        // the text follows the app's resources rather than literals.
        tvTitle.setText(StringUtils.getText(this, R.string.picturegallery));
        tvNote.setText(StringUtils.getText(this, R.string.yourchildisnotamember));
    }
}
