package com.valritia.productions.gardenworld.maa.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.valritia.productions.gardenworld.maa.BaseApplication;

/**
 * 活动报名支付宝支付
 * <p>
 * pay() builds the order from the trade number, title, amount and count, and pays it on a worker
 * thread (the pay call blocks). The answer goes to the handler as a message whose arg1 is the code
 * given to the constructor and whose obj is the answer string, read with PayResult.
 */
public class SignupPayUtil {

	protected Activity activity;
	private String tradeno;
	private String subject;
	private String amount;
	private Handler mHandler;
	private String num;
	private int what;

	/**
	 * @param tradeno  订单号
	 * @param subject  商品名称
	 * @param amount   金额（元）
	 * @param handler  收到支付结果的handler
	 * @param baseApplication 未使用，the order carries no session
	 * @param num      数量
	 * @param what     结果消息的arg1
	 */
	public SignupPayUtil(Activity activity, String tradeno, String subject, String amount, Handler handler,
			BaseApplication baseApplication, String num, int what) {
		this.activity = activity;
		this.tradeno = tradeno;
		this.subject = subject;
		this.amount = amount;
		this.mHandler = handler;
		this.num = num;
		this.what = what;
	}

	public void pay() {
		final String orderInfo = getOrderInfo();
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(activity);
				String result = payTask.pay(orderInfo, true);
				sendResult(result);
			}
		}).start();
	}

	/**
	 * 订单信息
	 */
	protected String getOrderInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append("out_trade_no=\"").append(tradeno).append("\"");
		sb.append("&subject=\"").append(subject).append("\"");
		sb.append("&body=\"").append(subject).append(" x").append(num).append("\"");
		sb.append("&total_fee=\"").append(amount).append("\"");
		return sb.toString();
	}

	/**
	 * Called on the worker thread with the answer of the pay call.
	 */
	protected void sendResult(String result) {
		Message msg = new Message();
		msg.arg1 = what;
		msg.obj = result;
		mHandler.sendMessage(msg);
	}
}
