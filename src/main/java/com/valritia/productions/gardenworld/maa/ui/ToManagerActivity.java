/*
 * A feedback form with title and detail fields. confirm trims both and shows a toast asking for
 * both when either is empty, or a success toast otherwise. It sends nothing anywhere.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;

public class ToManagerActivity extends BaseActivity implements View.OnClickListener{
    private EditText q_title = null;
    private EditText q_dtl = null;
    private Button confirm = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView; Android throws if it is
        // called after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉应用的标题
        setContentView(R.layout.activity_tomanager);
        findViewById();
        initView();

    }
    @Override
    protected void findViewById() {

        this.q_title = (EditText) this.findViewById(R.id.q_title_et);
        this.q_dtl = (EditText) this.findViewById(R.id.q_dtl_et);
        this.confirm = (Button) this.findViewById(R.id.confirm_btn);
    }

    @Override
    protected void initView() {

        // The activity is its own click listener, and onClick routes to confirm by view id.
        this.confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_btn) {
            confirm(v);
        }
    }
    public void confirm(View view){
        String title = this.q_title.getText().toString().trim();
        String dtl = this.q_dtl.getText().toString().trim();

        // Input is trimmed first, so whitespace-only input such as "  " has length 0 and counts as
        // empty.
        if (title.length() == 0 || dtl.length() == 0) {
            CommonTools.showShortToast(ToManagerActivity.this, "请填写反馈标题与详细描述");
        } else {
            CommonTools.showShortToast(ToManagerActivity.this, "修改成功");
        }
    }
    /**
     * 点击应用的返回按钮，关闭当前界面
     *
     * @param view
     */
    public void onBackBtn(View view) {
        // Closes through AppManager rather than calling finish directly.
        AppManager.getInstance().killActivity(this);
    }
}
