/*
 * Lets the user pick one of three language codes ("zh", "kk", "uu") with three checkboxes that act
 * as a single-choice group, and saves the choice under the "language" key. onCreate inflates the
 * layout, then findViewById binds the views, then initView restores the saved code, ticks the
 * matching box and attaches the listeners. The binding must come first because initView works on
 * those views. The pending choice lives in strlan and is saved only when OK is pressed. After
 * saving, the task is cleared and MainActivity is started anew.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.fragment.MainActivity;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.SharedPreferencesUtil;
import com.valritia.productions.gardenworld.maalib.R;

/**
 * 菜单_语言设置
 */
public class SwitchLanguageActivity extends BaseActivity {
    /**
     * Pending language code. It starts as "zh" but initView overwrites it with the stored value,
     * and it is written back to preferences only from the OK button.
     */
    private String strlan = "zh";

    private TextView tvTitle;//标题
    private CheckBox chinese_check;
    private CheckBox kazakhstan_check;
    private CheckBox uygur_checkbox;
    private Button btnOk;

    private SharedPreferencesUtil sharedPreferencesUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switchlanguage_layout);

        findViewById();
        initView();
    }

    /**
     * 根据id获取控件
     */
    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.switchlanguage);

        chinese_check = (CheckBox) findViewById(R.id.chinese_check);
        kazakhstan_check = (CheckBox) findViewById(R.id.kazakhstan_check);
        uygur_checkbox = (CheckBox) findViewById(R.id.uygur_checkbox);
        btnOk = (Button) findViewById(R.id.btnOk);
    }

    /**
     * 事件处理
     */
    @Override
    protected void initView() {
        sharedPreferencesUtil = new SharedPreferencesUtil(SwitchLanguageActivity.this);
        // 获取保存的语言设置
        String language = sharedPreferencesUtil.getValue("language", "zh");
        // Seeding strlan with the stored value means pressing OK without touching a box saves the
        // same code again. A stored value other than the three cases leaves every box unticked,
        // yet that value is still kept in strlan.
        strlan = language;
        switch (language) {
            case "zh":
                chinese_check.setChecked(true);
                kazakhstan_check.setChecked(false);
                uygur_checkbox.setChecked(false);
                break;
            case "kk":
                chinese_check.setChecked(false);
                kazakhstan_check.setChecked(true);
                uygur_checkbox.setChecked(false);
                break;
            case "uu":
                chinese_check.setChecked(false);
                kazakhstan_check.setChecked(false);
                uygur_checkbox.setChecked(true);
                break;
        }

        // Each box's listener sets its own code and forces the other two boxes off. This keeps
        // exactly one box ticked, even when the user taps the box that is already ticked and its
        // own toggle would otherwise untick it.
        chinese_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strlan = "zh";
                chinese_check.setChecked(true);
                kazakhstan_check.setChecked(false);
                uygur_checkbox.setChecked(false);

            }
        });

        kazakhstan_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strlan = "kk";
                chinese_check.setChecked(false);
                kazakhstan_check.setChecked(true);
                uygur_checkbox.setChecked(false);
            }
        });
        uygur_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strlan = "uu";
                chinese_check.setChecked(false);
                kazakhstan_check.setChecked(false);
                uygur_checkbox.setChecked(true);
            }
        });

        // 确定按钮
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 保存语言设置
                sharedPreferencesUtil.setValue("language", strlan);
                // 重新打开主页面
                Intent intent = new Intent(SwitchLanguageActivity.this, MainActivity.class);
                // CLEAR_TASK together with NEW_TASK drops every activity in the current task, this
                // one included, so the user cannot go back to screens built before the change.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

    }

    /**
     * 中文选择按钮事件
     *
     * @param view
     */
    public void onClickChinese(View view) {
        // Same single-choice update as the Chinese click listener, kept as a public View handler.
        strlan = "zh";
        chinese_check.setChecked(true);
        kazakhstan_check.setChecked(false);
        uygur_checkbox.setChecked(false);
    }


    /**
     * 哈萨克语选择按钮事件
     *
     * @param view
     */
    public void onClickKazakhstan(View view) {
        strlan = "kk";
        chinese_check.setChecked(false);
        kazakhstan_check.setChecked(true);
        uygur_checkbox.setChecked(false);
    }

    /**
     * 维吾尔语选择按钮事件
     *
     * @param view
     */
    public void onClickUygur(View view) {
        strlan = "uu";
        chinese_check.setChecked(false);
        kazakhstan_check.setChecked(false);
        uygur_checkbox.setChecked(true);
    }

    /**
     * 返回按钮事件
     *
     * @param view
     */
    public void onBackBtn(View view) {
        // Leaves without saving, so any box ticked since the screen opened is discarded.
        finish();
    }
}
