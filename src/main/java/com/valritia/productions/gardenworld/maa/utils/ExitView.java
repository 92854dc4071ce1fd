package com.valritia.productions.gardenworld.maa.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.valritia.productions.gardenworld.maalib.R;

/**
 * 退出登录弹出框. Shown at the bottom of the screen with two buttons: btn_exit closes the pop-up
 * and goes to the caller's listener; btn_cancel only closes the pop-up (the callers' own cancel
 * branches call Activity.dismissDialog, which would throw for an id never shown as a managed
 * dialog). A touch outside also closes it.
 */
public class ExitView extends PopupWindow {

    private View mMenuView;
    private Button btnExit, btnCancel;

    public ExitView(Activity context, final View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.exit_popwindow, null);
        btnExit = (Button) mMenuView.findViewById(R.id.btn_exit);
        btnCancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
        // 取消按钮
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 退出按钮
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                itemsOnClick.onClick(v);
            }
        });
        setContentView(mMenuView);
        // 设置弹出窗体的宽
        setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        setFocusable(true);
        // 设置弹出窗体的背景，点击外部时关闭
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }
}
