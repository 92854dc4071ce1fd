/*
 * Builds three id-tagged buttons that share one listener from dismissThen. Each tap closes the
 * pop-up and then hands the tapped button to the caller, which switches on its id.
 */
package com.valritia.productions.gardenworld.maa.utils;

import android.content.Context;
import android.view.View;

import com.valritia.productions.gardenworld.maalib.R;

/**
 * 看大图时保存图片的弹出框："保存到本地相册"（R.id.btn_location）、"保存到成长档案"（R.id.btn_grown）、
 * "取消"（R.id.btn_cancel）。点任一按钮先关闭弹框，再把被点的按钮交给调用方的点击监听。
 */
public class FriendCircleSaveImageView extends BottomPopWindow {

	public FriendCircleSaveImageView(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		View.OnClickListener onClick = dismissThen(itemsOnClick);
		addButton(R.id.btn_location, "保存到本地相册", onClick);
		addButton(R.id.btn_grown, "保存到成长档案", onClick);
		addButton(R.id.btn_cancel, "取消", onClick);
	}
}
