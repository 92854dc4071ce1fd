/*
 * Static helper that builds and shows a bottom dialog offering two payment options and a cancel
 * entry. The two short getDialog overloads fill in bottom gravity, WRAP_CONTENT for both sides
 * and, for the first, animation style 0, then call the full overload. That overload inflates
 * dialog_payment_layout, wires the three entries, applies animation, gravity and size to the
 * window, and shows the dialog before returning it. Each payment entry dismisses the dialog before
 * calling its PaymentListener method, so listener must not be null.
 */
package com.valritia.productions.gardenworld.maa.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maalib.R;

/**
 * 从底部弹出的对话框工具类
 * 
 * 
 */
public class PaymentUtilsDialog {
	/**
	 * Defaults for the short overloads; they are static and not final, but this class only reads
	 * them.
	 */
	private static int GRAVITY_POSITION = Gravity.BOTTOM;
	/** 定义对话框的宽度 */
	private static  int Width=ViewGroup.LayoutParams.WRAP_CONTENT;
	/** 定义对话框的高度 */
	private static  int hight=ViewGroup.LayoutParams.WRAP_CONTENT;

	/**
	 * 获得一个Dialog dialog-点击的监听事件---- 默认从底部进入
	 * 
	 * @param context
	 * @param listener
	 *            支付方式点击回调
	 * @return
	 */
	public static Dialog getDialog(Context context,  PaymentListener listener){
		// Passes 0 as the animation style, so no custom window animation is requested.
		return getDialog(context, GRAVITY_POSITION, 0, hight, Width, listener);
	}

	/**
	 * 获得一个Dialog dialog-点击的监听事件----动画执行效果
	 * 
	 * @param context
	 * @param aniStyle
	 *            动画执行方式
	 * @return
	 */
	public static Dialog getDialog(Context context, int aniStyle, PaymentListener listener) {
		return getDialog(context, GRAVITY_POSITION, aniStyle, hight, Width, listener);
	}
	
	/**
	 * 获得一个Dialog dialog-点击的监听事件-利用系统提供的样式（如：居中显示，从底部弹出）
	 * -----------------动画执行效果
	 * 
	 * @param context
	 * @param gravity
	 *            系统提供的居中、从底部显示等等 （Gravity.BOTTOM：底部显示）
	 * @param aniStyle
	 *            动画执行方式
	 * @param dialog_width
	 *            弹出Dialog的宽度
	 *@param dialog_heigth            弹出Dialog的高度
	 * 
	 * @return
	 */
	public static Dialog getDialog(Context context, int gravity, int aniStyle,
								   int dialog_heigth, int dialog_width, PaymentListener listener) {
		// The dialog is final so the click handlers below can dismiss it.
		final Dialog dialog = new Dialog(context, R.style.DialogTheme);
		View datalodView = View.inflate(context, R.layout.dialog_payment_layout, null);
		TextView alipay = (TextView) datalodView.findViewById(R.id.alipay);
		alipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.alipayClick();
			}
		});
		TextView wechatpay = (TextView) datalodView.findViewById(R.id.wechatpay);
		wechatpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.wechatpayClick();
			}
		});
		// Cancel only dismisses and calls nothing on the listener.
		TextView calcel = (TextView) datalodView.findViewById(R.id.calcel);
		calcel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(datalodView);

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(aniStyle);
		dialogWindow.setGravity(gravity);
		// setLayout takes width then height, while this method's parameters take height before
		// width, so callers must pass them in the declared order.
		dialogWindow.setLayout(dialog_width, dialog_heigth);

		// The returned dialog is already showing; callers must not expect to call show themselves
		// first.
		dialog.show();
		return dialog;
	}
	
	public interface PaymentListener{
		 void wechatpayClick();
		 void alipayClick();
	}

}
