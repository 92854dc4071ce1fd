/*
 * Gives the app's bottom pop-ups a shared base. The constructor sets up a padded, white, vertical
 * LinearLayout as full-width content, and subclasses fill it with addButton from their own
 * constructors. dismissThen wraps a listener so that a tap closes the pop-up first.
 */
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

/**
 * 从底部弹出的按钮框：白底上竖排的按钮，宽度占满屏幕。点弹框外的区域也会关闭弹框。
 */
public class BottomPopWindow extends PopupWindow {

	/**
	 * Every button goes into this layout, stacking from top to bottom in the order addButton is
	 * called.
	 */
	private final LinearLayout layout;

	public BottomPopWindow(Context context) {
		super(context);
		// Converts 10 dp to pixels, e.g. 30 px at density 3; the cast drops any fraction.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);

		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setPadding(padding, padding, padding, padding);

		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A focusable pop-up takes key input, which lets the back key close it.
		setFocusable(true);
		setOutsideTouchable(true);
		// 设了背景，点弹框外的区域才会关闭弹框
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * 在最下面加一个按钮
	 */
	protected Button addButton(String text, View.OnClickListener onClick) {
		Button button = new Button(layout.getContext());
		button.setText(text);
		button.setGravity(Gravity.CENTER);
		button.setOnClickListener(onClick);
		button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.addView(button);
		return button;
	}

	protected Button addButton(int id, String text, View.OnClickListener onClick) {
		Button button = addButton(text, onClick);
		// The id lets one shared listener tell the buttons apart with v.getId().
		button.setId(id);
		return button;
	}

	/**
	 * 先关闭弹框，再把被点的按钮交给 listener
	 */
	protected View.OnClickListener dismissThen(final View.OnClickListener listener) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onClick(v);
			}
		};
	}
}
