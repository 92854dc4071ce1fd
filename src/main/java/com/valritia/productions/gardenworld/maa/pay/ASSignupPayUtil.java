package com.valritia.productions.gardenworld.maa.pay;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;

/**
 * 校园活动报名支付宝支付
 * <p>
 * Pays like SignupPayUtil, but the handler gets the message only for a paid answer (9000): the
 * school-order list (ASActivityMyActivity) takes any message with this code as paid and reports
 * the order paid to the server. Any other answer only shows "未支付".
 */
public class ASSignupPayUtil extends SignupPayUtil {

	public ASSignupPayUtil(Activity activity, String tradeno, String subject, String amount, Handler handler,
			BaseApplication baseApplication, String num, int what) {
		super(activity, tradeno, subject, amount, handler, baseApplication, num, what);
	}

	@Override
	protected void sendResult(String result) {
		if (TextUtils.equals(new PayResult(result).getResultStatus(), "9000")) {
			super.sendResult(result);
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CommonTools.showShortToast(activity, "未支付");
				}
			});
		}
	}
}
