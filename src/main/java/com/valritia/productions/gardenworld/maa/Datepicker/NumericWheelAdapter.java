/*
 * Supplies the rows of a numeric wheel: it gives the count, the text, and a styled TextView that
 * is built fresh on each request. WheelView asks getItemView for the rows around its current
 * index, including indexes outside the range. Those come back blank, so the wheel keeps the same
 * number of rows at both ends.
 */
package com.valritia.productions.gardenworld.maa.Datepicker;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 数字滚轮的数据：第 index 项是 minValue + index，到 maxValue 为止。
 * getItemText 只给数字；滚轮上显示时在数字后面接 setTextType 设的单位（如"年"）。
 */
public class NumericWheelAdapter {

	private Context context;
	private int minValue;
	private int maxValue;
	private String textType = "";
	private int textSize = 24;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	/**
	 * 显示在数字后面的单位
	 */
	public void setTextType(String textType) {
		this.textType = textType == null ? "" : textType;
	}

	/**
	 * 文字大小（sp）
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public int getItemsCount() {
		// The range is inclusive, so 1 to 12 gives 12; if maxValue is below minValue the count is
		// zero or negative.
		return maxValue - minValue + 1;
	}

	/**
	 * 第 index 项的数字；越界时为 null
	 */
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return Integer.toString(minValue + index);
		}
		return null;
	}

	/**
	 * 生成第 index 项显示用的 TextView（越界时为空白行）
	 */
	TextView getItemView(int index) {
		TextView view = new TextView(context);
		configureTextView(view);
		CharSequence text = getItemText(index);
		// The unit is appended only to in-range rows, so padding rows stay empty.
		view.setText(text == null ? "" : text + textType);
		return view;
	}

	/**
	 * 设置显示项的样式：居中、单行、黑色、setTextSize 的大小
	 */
	protected void configureTextView(TextView view) {
		view.setTextColor(Color.BLACK);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setSingleLine(true);
	}
}
