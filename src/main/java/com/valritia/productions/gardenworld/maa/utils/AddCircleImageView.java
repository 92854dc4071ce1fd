/*
 * Fills the shared bottom pop-up with three id-tagged buttons that all use one dismissThen-wrapped
 * listener. Each tap closes the pop-up before the caller's listener runs and picks its branch from
 * the button's id. The buttons stack in the order they are added.
 */
package com.valritia.productions.gardenworld.maa.utils;

import android.content.Context;
import android.view.View;

import com.valritia.productions.gardenworld.maalib.R;

/**
 * 添加图片时从底部弹出的选择框："从相册选择"（R.id.btn_photo）、"拍照"（R.id.btn_cameia）、
 * "取消"（R.id.btn_cancel）。点任一按钮先关闭弹框，再把被点的按钮交给调用方的点击监听。
 */
public class AddCircleImageView extends BottomPopWindow {

	/**
	 * @param context      所在页面
	 * @param itemsOnClick 按钮点击监听，按 v.getId() 区分
	 * @param flag         调用方都传 false，弹框内容不随它变化
	 */
	public AddCircleImageView(Context context, View.OnClickListener itemsOnClick, boolean flag) {
		super(context);
		View.OnClickListener onClick = dismissThen(itemsOnClick);
		addButton(R.id.btn_photo, "从相册选择", onClick);
		addButton(R.id.btn_cameia, "拍照", onClick);
		addButton(R.id.btn_cancel, "取消", onClick);
	}
}
