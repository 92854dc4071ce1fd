package com.valritia.productions.gardenworld.maa.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.valritia.productions.gardenworld.maalib.R;

/**
 * 看大图时保存图片的弹出框："保存到本地相册"（R.id.btn_location）、"保存到成长档案"（R.id.btn_grown）、
 * "取消"（R.id.btn_cancel）。点任一按钮先关闭弹框，再把被点的按钮交给调用方的点击监听。
 */
public class FriendCircleSaveImageView extends PopupWindow {

	private View.OnClickListener mItemsOnClick;

	public FriendCircleSaveImageView(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		mItemsOnClick = itemsOnClick;
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(createButton(context, R.id.btn_location, "保存到本地相册"));
		layout.addView(createButton(context, R.id.btn_grown, "保存到成长档案"));
		layout.addView(createButton(context, R.id.btn_cancel, "取消"));

		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// 设了背景，点弹框外的区域才会关闭弹框
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	private Button createButton(Context context, int id, String text) {
		Button button = new Button(context);
		button.setId(id);
		button.setText(text);
		button.setGravity(Gravity.CENTER);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				mItemsOnClick.onClick(v);
			}
		});
		button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return button;
	}
}
