/*
 * Builds the voice-recording popup: it inflates the layout and decodes six bitmaps, giving an
 * active and an inactive look for each of the play, save and delete icons. Clicks from those icons
 * and from both buttons go to the one listener the caller passes in. The icons, prompt, confirm
 * row and bitmaps sit in static fields so other code can swap them after construction, and every
 * new instance overwrites them.
 */
package com.valritia.productions.gardenworld.maa.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maalib.R;

/**
 * 语音录制弹出图层
 */
public class RecorderView extends PopupWindow {
    /**
     * Static, so these always refer to the views of the most recently constructed popup.
     */
    public static TextView tvPrompt;
    public static LinearLayout layOk;
    private Button btnCancel, btnConfirm;
    private static View mMenuView;
    public static ImageView imgPlayering, imgSave, imgDel;
    public static Bitmap bipPlayer, bipSave, bipDel, bipUnPlayer, bipUnSave, bipUnDel;

    public RecorderView(BaseActivity activity, View.OnClickListener itemsOnClick, boolean isok) {
        super(activity);
        bipPlayer = BitmapFactory.decodeResource(activity.getResources(), R.drawable.recordering);
        bipSave = BitmapFactory.decodeResource(activity.getResources(), R.drawable.microphone_green02);
        bipDel = BitmapFactory.decodeResource(activity.getResources(), R.drawable.recorderdel);
        bipUnPlayer = BitmapFactory.decodeResource(activity.getResources(), R.drawable.unrecordering);
        bipUnSave = BitmapFactory.decodeResource(activity.getResources(), R.drawable.microphone_green03);
        bipUnDel = BitmapFactory.decodeResource(activity.getResources(), R.drawable.unrecorderdel);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.item_dialog_audiorecorder, null);
        // 录音部分控件的加载
        imgPlayering = (ImageView) mMenuView.findViewById(R.id.imgPlayering);
        imgSave = (ImageView) mMenuView.findViewById(R.id.imgSave);
        imgDel = (ImageView) mMenuView.findViewById(R.id.imgDel);

        // 底部按钮
        btnCancel = (Button) mMenuView.findViewById(R.id.btnCancel);
        btnConfirm = (Button) mMenuView.findViewById(R.id.btnConfirm);
        tvPrompt = (TextView) mMenuView.findViewById(R.id.tvPrompt);
        layOk = (LinearLayout) mMenuView.findViewById(R.id.layOk);
        // When isok is true, play and delete are active, save is inactive and the prompt text is
        // replaced; when false, only save is active and the prompt keeps its laid-out text.
        if (isok) {
            tvPrompt.setText("\u70b9\u51fb\u5de6\u4fa7\u8bd5\u542c\uff0c\u53f3\u4fa7\u5220\u9664");
            imgPlayering.setImageBitmap(bipPlayer);
            imgDel.setImageBitmap(bipDel);
            imgSave.setImageBitmap(bipUnSave);
        } else {
            imgPlayering.setImageBitmap(bipUnPlayer);
            imgDel.setImageBitmap(bipUnDel);
            imgSave.setImageBitmap(bipSave);
        }

        // One listener serves all five views, so it has to tell them apart by the clicked view,
        // for example by its id.
        imgPlayering.setOnClickListener(itemsOnClick);
        imgSave.setOnClickListener(itemsOnClick);
        imgDel.setOnClickListener(itemsOnClick);

        btnCancel.setOnClickListener(itemsOnClick);
        btnConfirm.setOnClickListener(itemsOnClick);

        // The popup spans the full width and is as tall as its content.
        setContentView(mMenuView);
        // 设置弹出窗体的宽
        setWidth(LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        setHeight(LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(-0x40000001));
    }
}
