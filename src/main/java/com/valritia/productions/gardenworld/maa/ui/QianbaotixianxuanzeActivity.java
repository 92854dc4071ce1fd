/*
 * Shows a chooser with two rows that each open one of the two withdrawal screens. The "jine" extra
 * this screen received is passed along unchanged.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maalib.R;

/** 提现选择
 * 
 * */
public class QianbaotixianxuanzeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_qianbaotixianxuanze);
        initViews();
    }

    protected void initViews() {
        ((TextView)findViewById(R.id.tvTitle)).setText("提现选择");
        // Each tap starts the chosen screen without finishing this one, so finishing a withdrawal
        // screen returns here. A missing extra is forwarded as null, which the target treats as a
        // zero balance.
        RelativeLayout zhifubaoll=(RelativeLayout)findViewById(R.id.zhifubaoll);
        RelativeLayout weixinll=(RelativeLayout)findViewById(R.id.weixinll);
        zhifubaoll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(QianbaotixianxuanzeActivity.this,QianbaotixianActivity.class);
                intent.putExtra("jine",getIntent().getStringExtra("jine"));
                startActivity(intent);
            }
        });
        weixinll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(QianbaotixianxuanzeActivity.this,QianbaotixianweixinActivity.class);
                intent.putExtra("jine",getIntent().getStringExtra("jine"));
                startActivity(intent);
            }
        });
    }

    /**
     * Left empty because initViews performs all lookups and wiring itself.
     */
    @Override
    protected void findViewById() {

    }

    @Override
    protected void initView() {

    }

    protected void initEvents() {

    }

    public void onBackBtn(View view) { // 返回按钮点击事件
        finish();
    }
}
