/*
 * Adds nothing to AddCircleImageView: the constructor forwards its arguments, so the buttons,
 * their ids and the close-then-forward taps are the same.
 */
package com.valritia.productions.gardenworld.maa.utils;

import android.content.Context;
import android.view.View;

/**
 * 晒图时从底部弹出的添加图片选择框，同 AddCircleImageView："从相册选择"（R.id.btn_photo）、
 * "拍照"（R.id.btn_cameia）、"取消"（R.id.btn_cancel）。
 */
public class AddSignShareView extends AddCircleImageView {

	/**
	 * @param flag 调用方都传 true，弹框内容不随它变化
	 */
	public AddSignShareView(Context context, View.OnClickListener itemsOnClick, boolean flag) {
		super(context, itemsOnClick, flag);
	}
}
