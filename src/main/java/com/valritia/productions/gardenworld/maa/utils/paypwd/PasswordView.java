/*
 * Builds the whole pad in code, with no layout file: a title row, six cells and a keypad of four
 * rows of three are added in the constructor. Key taps go through inputNumber and deleteNumber,
 * which keep strPassword and the cells in step. The filled cells are always tvPass[0] to
 * tvPass[length-1].
 */
package com.valritia.productions.gardenworld.maa.utils.paypwd;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 6 位支付密码输入框，自带数字键盘：顶部一行是关闭按钮（getCancelImageView）和标题，
 * 中间 6 个格子显示已输入的位数（●），下面是 1-9、0 和删除键。
 * 输满 6 位时回调 OnPasswordInputFinish.inputFinish()，用 getStrPassword() 取密码，clean() 清空。
 */
public class PasswordView extends LinearLayout {

	private static final int PASSWORD_LENGTH = 6;

	/**
	 * Holds the digits typed so far; its length, from 0 to 6, is also the count of filled cells.
	 */
	private StringBuilder strPassword = new StringBuilder();
	private TextView[] tvPass = new TextView[PASSWORD_LENGTH];
	private ImageView imgCancel;
	private OnPasswordInputFinish onFinishInput;

	public PasswordView(Context context) {
		// Passing null attrs lets both constructors build the same views.
		this(context, null);
	}

	public PasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		int padding = dp(10);
		setPadding(padding, padding, padding, padding);

		// 关闭按钮和标题
		LinearLayout titleRow = new LinearLayout(context);
		titleRow.setOrientation(HORIZONTAL);
		titleRow.setGravity(Gravity.CENTER_VERTICAL);
		imgCancel = new ImageView(context);
		imgCancel.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		titleRow.addView(imgCancel, new LayoutParams(dp(40), dp(40)));
		TextView tvTitle = new TextView(context);
		tvTitle.setText("请输入支付密码");
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tvTitle.setTextColor(Color.BLACK);
		tvTitle.setGravity(Gravity.CENTER);
		titleRow.addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		// 右边留出与关闭按钮等宽的空白，让标题居中
		titleRow.addView(new View(context), new LayoutParams(dp(40), dp(40)));
		addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// 6 个密码格
		LinearLayout passRow = new LinearLayout(context);
		passRow.setOrientation(HORIZONTAL);
		passRow.setPadding(0, padding, 0, padding);
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			tv.setTextColor(Color.BLACK);
			tv.setBackgroundColor(0xFFEEEEEE);
			// Zero width with weight 1 splits the row into six equal cells after the 2dp side
			// margins.
			LayoutParams lp = new LayoutParams(0, dp(44), 1);
			lp.setMargins(dp(2), 0, dp(2), 0);
			passRow.addView(tv, lp);
			tvPass[i] = tv;
		}
		addView(passRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// 数字键盘：1-9，空，0，删除
		String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};
		// keyRow starts null, but i = 0 passes i % 3 == 0, so a row exists before the first
		// button; the 12 keys make four rows.
		LinearLayout keyRow = null;
		for (int i = 0; i < keys.length; i++) {
			if (i % 3 == 0) {
				keyRow = new LinearLayout(context);
				keyRow.setOrientation(HORIZONTAL);
				addView(keyRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			final String key = keys[i];
			Button btn = new Button(context);
			btn.setText(key);
			if (key.length() == 0) {
				// The blank bottom-left key only fills its slot; it is disabled and gets no
				// listener.
				btn.setEnabled(false);
			} else {
				btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The delete key is recognised by the label captured in key.
						if ("删除".equals(key)) {
							deleteNumber();
						} else {
							inputNumber(key);
						}
					}
				});
			}
			keyRow.addView(btn, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	private int dp(int value) {
		// Rounds to the nearest pixel: at density 2.75, 10dp gives 27.5 + 0.5 = 28.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private void inputNumber(String number) {
		// Taps after the sixth digit are ignored, so a seventh digit can neither be stored nor
		// fire the listener again.
		if (strPassword.length() >= PASSWORD_LENGTH) {
			return;
		}
		strPassword.append(number);
		// After the append, length-1 is this digit's cell; the first digit fills tvPass[0].
		tvPass[strPassword.length() - 1].setText("●");
		// With no listener set, a full password is still stored and can be read.
		if (strPassword.length() == PASSWORD_LENGTH && onFinishInput != null) {
			onFinishInput.inputFinish();
		}
	}

	private void deleteNumber() {
		// Deleting from empty input does nothing, which keeps the index length-1 from reaching -1.
		if (strPassword.length() == 0) {
			return;
		}
		// The cell is cleared before the character is removed, since both steps use the current
		// length.
		tvPass[strPassword.length() - 1].setText("");
		strPassword.deleteCharAt(strPassword.length() - 1);
	}

	/**
	 * 设置输满 6 位时的回调
	 */
	public void setOnFinishInput(OnPasswordInputFinish onFinishInput) {
		this.onFinishInput = onFinishInput;
	}

	/**
	 * 已输入的密码
	 */
	public String getStrPassword() {
		return strPassword.toString();
	}

	/**
	 * 左上角的关闭按钮
	 */
	public ImageView getCancelImageView() {
		return imgCancel;
	}

	/**
	 * 清空已输入的密码
	 */
	public void clean() {
		// Empties the builder in place and keeps the listener, so the next six digits fire it
		// again.
		strPassword.setLength(0);
		for (TextView tv : tvPass) {
			tv.setText("");
		}
	}
}
