/*
 * Takes the amount and prepay id from the launching intent, lets the user choose Alipay or WeChat,
 * registers the prepay order with the server and then pays through the chosen channel.
 * requestOrder makes a fresh trade number and sends it with session, nursery, prepay id and pay
 * type. On success it either starts the Alipay util, whose result returns to mHandler, or builds a
 * WeChat PayReq from the JSON reply. Both paid paths meet in paySuccess, which broadcasts locally
 * and finishes. The WeChat result comes back as a local broadcast, so the receiver is registered
 * in onCreate and removed in onDestroy.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.dialog.PaymentUtilsDialog;
import com.valritia.productions.gardenworld.maa.entity.WeiChartPay;
import com.valritia.productions.gardenworld.maa.okhttp3.listener.DisposeDataListener;
import com.valritia.productions.gardenworld.maa.okhttp3.request.RequestCenter;
import com.valritia.productions.gardenworld.maa.pay.PayResult;
import com.valritia.productions.gardenworld.maa.pay.SignupPayUtil;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.wxapi.WXPayEntryActivity;
import com.valritia.productions.gardenworld.maalib.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 预缴费支付（支付宝/微信）
 * <p>
 * Extras from PayFeeFragment: payNumber (应缴金额) and prepayid. The pay button offers Alipay or
 * WeChat; either way the prepay order goes to the server first (feeprepay/add/order). Alipay then
 * pays through the pay util, WeChat through a PayReq built from the server's answer. Only a paid
 * answer sends the local broadcast "payfree" (prepayid, paynumber) that PayFeeFragment waits for,
 * and closes the screen; an unpaid one shows "未支付".
 */
public class CaumasManagerAlipayWxpayActiviy2 extends BaseActivity {

	private TextView tvTitle, tvPayNumber;
	private Button btnPay;
	/**
	 * tradeno is replaced on every order request, so each press of a pay option sends a new trade
	 * number. payNumber stays the raw extra string and is shown and passed to the pay util as is.
	 */
	private String payNumber, prepayid, tradeno = "";
	private IWXAPI api;
	private LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caumas_alipay_wxpay);
		findViewById();
		initView();
		// The receiver is registered during onCreate, before the pay button can be pressed.
		registerBroadcastReceiver();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvPayNumber = (TextView) findViewById(R.id.tvPayNumber);
		btnPay = (Button) findViewById(R.id.btnPay);
	}

	@Override
	protected void initView() {
		api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp("YOUR_WECHAT_APP_ID");
		tvTitle.setText("缴费");
		payNumber = getIntent().getStringExtra("payNumber");
		prepayid = getIntent().getStringExtra("prepayid");
		tvPayNumber.setText("应缴金额：￥" + payNumber);
		btnPay.setText("立即缴费");
		btnPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PaymentUtilsDialog.getDialog(CaumasManagerAlipayWxpayActiviy2.this, new PaymentUtilsDialog.PaymentListener() {
					@Override
					public void alipayClick() {
						requestOrder("1");
					}

					@Override
					public void wechatpayClick() {
						requestOrder("2");
					}
				});
			}
		});
	}

	/** 微信支付结果（WXPayEntryActivity 只在支付成功时发送） */
	private void registerBroadcastReceiver() {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				paySuccess();
			}
		};
		// myAction is a static field, so the value written here is shared with every other screen
		// that writes it. The filter below is built from this value, so the receiver listens on
		// "CaumasManager".
		WXPayEntryActivity.myAction = "CaumasManager";
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		localBroadcastManager.registerReceiver(receiver, new IntentFilter(WXPayEntryActivity.myAction));
	}

	/**
	 * 预缴费下单
	 *
	 * @param payType 1 支付宝, 2 微信
	 */
	private void requestOrder(final String payType) {
		// A new number is taken before the request, and the same value goes both into the server
		// order and into the Alipay call below.
		tradeno = getOutTradeNo();
		RequestCenter.getCaumasWxAliPay(new DisposeDataListener() {
			@Override
			public void onSuccess(Object responseObj) {
				// For Alipay the server reply is not read. Payment runs through SignupPayUtil, and
				// its outcome is handled in mHandler.
				if ("1".equals(payType)) {
					new SignupPayUtil(CaumasManagerAlipayWxpayActiviy2.this, tradeno, "缴费", payNumber, mHandler,
							baseApplication, "1", 2).pay();
					return;
				}
				// For WeChat the reply string is parsed as WeiChartPay and copied field by field
				// into the PayReq. An empty reply does nothing, and the payment result arrives
				// later through the broadcast receiver.
				String content = (String) responseObj;
				if (!StringUtils.isEmpty(content)) {
					WeiChartPay weiChartPay = JSON.parseObject(content, WeiChartPay.class);
					PayReq payReq = new PayReq();
					payReq.appId = weiChartPay.getAppid();
					payReq.partnerId = weiChartPay.getPartnerid();
					payReq.prepayId = weiChartPay.getPrepayid();
					payReq.packageValue = weiChartPay.getPackages();
					payReq.nonceStr = weiChartPay.getNoncestr();
					payReq.timeStamp = weiChartPay.getTimestamp();
					payReq.sign = weiChartPay.getSign();
					api.sendReq(payReq);
				}
			}

			@Override
			public void onFailure(Object reasonObj) {
				CommonTools.showShortToast(CaumasManagerAlipayWxpayActiviy2.this, reasonObj.toString());
			}
		}, baseApplication.getSessionId(), BaseApplication.getCurrentChild().getNurseryId(), "0", tradeno, prepayid,
				payType);
	}

	private void paySuccess() {
		Intent intent = new Intent("payfree");
		intent.putExtra("prepayid", prepayid);
		// A payNumber that is null or not numeric is caught here and leaves paynumber at 0 instead
		// of stopping the broadcast. For example, "12.50" becomes 12.5f.
		float paynumber = 0f;
		try {
			paynumber = Float.parseFloat(payNumber);
		} catch (Exception e) {
		}
		intent.putExtra("paynumber", paynumber);
		// The "payfree" broadcast goes through LocalBroadcastManager, so it stays inside this
		// app's process.
		localBroadcastManager.sendBroadcast(intent);
		CommonTools.showShortToast(this, "支付成功");
		finish();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only messages with arg1 equal to 2 are handled. The status string decides the
			// outcome: "9000" calls paySuccess; "8000" shows the pending toast and keeps the
			// screen open; any other value shows "未支付".
			if (msg.arg1 == 2) {
				String resultStatus = new PayResult((String) msg.obj).getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					paySuccess();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					CommonTools.showShortToast(CaumasManagerAlipayWxpayActiviy2.this, "支付结果确认中");
				} else {
					CommonTools.showShortToast(CaumasManagerAlipayWxpayActiviy2.this, "未支付");
				}
			}
		}
	};

	public String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		// Ten digits of month, day, hour, minute and second are followed by a five-digit random
		// number padded with zeros. For example, a random value of 42 becomes "00042", giving 15
		// characters in all.
		return format.format(new Date()) + String.format(Locale.getDefault(), "%05d", new Random().nextInt(100000));
	}

	public void onBackBtn(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with registerBroadcastReceiver so the receiver does not outlive the screen
		// and call paySuccess on a finished activity.
		localBroadcastManager.unregisterReceiver(receiver);
	}
}
