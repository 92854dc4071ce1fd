/*
 * Shows a loading box with a spinner and a message. The constructor stores the text and sets the
 * window flags. onCreate then builds a horizontal row holding an indeterminate ProgressBar and a
 * TextView, and installs that row as the content.
 */
package com.valritia.productions.gardenworld.maa.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：一个转动的进度圈和一行提示文字
 * <p>
 * The views are built in code, so the dialog needs no layout resource. Back cancels it; a touch
 * outside does not.
 */
public class FlippingLoadingDialog extends Dialog {

	private String mText;

	public FlippingLoadingDialog(Context context, String text) {
		super(context);
		this.mText = text;
		// A window feature must be requested before any content is set, otherwise Android throws.
		// That is why this runs in the constructor, ahead of setContentView in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Converts 16 dp to pixels for the current screen, e.g. 32 px at density 2.0. The cast
		// truncates any fraction. The same value pads the row and separates the text from the
		// spinner.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				getContext().getResources().getDisplayMetrics());

		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundColor(Color.WHITE);

		ProgressBar progressBar = new ProgressBar(getContext());
		progressBar.setIndeterminate(true);
		layout.addView(progressBar);

		TextView textView = new TextView(getContext());
		textView.setText(mText);
		textView.setTextColor(Color.DKGRAY);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// Left padding only, so the gap sits between the spinner and the text.
		textView.setPadding(padding, 0, 0, 0);
		layout.addView(textView);

		setContentView(layout);
		// The white comes from the layout itself. Making the window background transparent keeps
		// the default dialog frame from showing around it.
		if (getWindow() != null) {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}
}
