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
 * 点击已添加视频的弹出框. Three buttons at the bottom of the screen: btn_photo (播放视频),
 * btn_cameia (删除视频) and btn_cancel (取消). A tap on any of them closes the pop-up and then goes to
 * the caller's listener, which tells them apart by id. A touch outside also closes it.
 */
public class ClickRecordView extends PopupWindow {

    private View mMenuView;
    private Button btnPhoto, btnCameia, btnCancel;

    public ClickRecordView(Activity context, final View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.clickrecord_popwindow, null);
        btnPhoto = (Button) mMenuView.findViewById(R.id.btn_photo);
        btnCameia = (Button) mMenuView.findViewById(R.id.btn_cameia);
        btnCancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                itemsOnClick.onClick(v);
            }
        };
        btnPhoto.setOnClickListener(listener);
        btnCameia.setOnClickListener(listener);
        btnCancel.setOnClickListener(listener);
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
