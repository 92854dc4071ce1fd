/*
 * Shared payment screen: a subclass fills the labels with showPay and showAmt and wires the button
 * with payOnClick. A click creates a fresh trade number and starts SignupPayUtil with mHandler.
 * When the result status is 9000, the subclass's requestPaySuccess runs, and savePurchase posts
 * the record with that same trade number. A successful save shows the success toast and finishes
 * with RESULT_OK.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.pay.PayResult;
import com.valritia.productions.gardenworld.maa.pay.SignupPayUtil;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 支付界面共用部分：名称、应付金额、支付按钮，支付宝支付及支付成功后保存记录
 */
public abstract class BasePayActivity extends BaseActivity {
	protected TextView tvTitle;
	protected TextView tvName;
	protected TextView tvAmt;
	protected Button btnOk;
	/**
	 * Set by each pay call and sent by savePurchase, so savePurchase records the number of the
	 * most recent pay.
	 */
	protected String tradeno = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		findViewById();
		initView();
	}

	protected int getLayoutId() {
		return R.layout.activity_storypayment;
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvName = (TextView) findViewById(R.id.tvName);
		tvAmt = (TextView) findViewById(R.id.tvAmt);
		btnOk = (Button) findViewById(R.id.btnOk);
	}

	// 标题和按钮为"支付"，显示名称
	protected void showPay(String shownName) {
		tvTitle.setText(StringUtils.getText(this, R.string.pay));
		tvName.setText(shownName);
		btnOk.setText(StringUtils.getText(this, R.string.pay));
	}

	protected void showAmt(String amt) {
		tvAmt.setText(StringUtils.getText(this, R.string.needpay) + ":" + amt + StringUtils.getText(this, R.string.element));
	}

	// 点支付按钮时发起支付
	protected void payOnClick(final String subject, final String amt) {
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay(subject, amt);
			}
		});
	}

	// 发起支付宝支付
	protected void pay(String subject, String amt) {
		tradeno = getOutTradeNo();
		// mHandler is passed in here. Nothing in this class sends arg1 2, so the payment result
		// message arrives through this handler.
		SignupPayUtil payUtil = new SignupPayUtil(this, tradeno, subject, amt, mHandler, baseApplication, "1", 2);
		payUtil.pay();
	}

	// 支付成功后保存购买记录
	public abstract void requestPaySuccess();

	protected void savePurchase(String url, RequestParams params) {
		// The trade number is added to whatever fields the subclass already put in params.
		params.add("tradeno", tradeno);
		HttpClientUtil.asyncPost(url, params, new GenericResponseHandler(this, new LoadDatahandler() {
			@Override
			public void onSuccess(PssGenericResponse response) {
				Message msg = new Message();
				msg.arg1 = 3;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onFailure(String errCode, String errMsg) {
				CommonTools.showShortToast(BasePayActivity.this, errMsg);
			}
		}, true));
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 2:
				// obj holds the raw result string that PayResult parses.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					requestPaySuccess();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					CommonTools.showShortToast(BasePayActivity.this, "支付结果确认中");
				} else {
					CommonTools.showShortToast(BasePayActivity.this, "支付失败");
				}
				break;
			case 3:
				CommonTools.showShortToast(BasePayActivity.this,
						StringUtils.getText(BasePayActivity.this, R.string.paymentsuccess));
				// RESULT_OK tells the caller the purchase record was saved.
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	};

	public String getOutTradeNo() {
		// Ten digits of month, day, hour, minute and second, followed by a number from 10000 to
		// 99999 (nextInt(90000) gives 0 to 89999), so the result is always 15 characters.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		String key = format.format(new Date());
		key = key + (10000 + new Random().nextInt(90000));
		return key;
	}

	public void onBackBtn(View view) {
		finish();
	}
}
