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
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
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
 * 经典故事--单个故事支付界面
 */
public class StoryPayMentActivity extends BaseActivity {
	private TextView tvTitle;
	private TextView tvName;
	private TextView tvAmt;
	private Button btnOk;
	private String infoid;
	private String name;
	private float amt;
	private String tradeno = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storypayment);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvName = (TextView) findViewById(R.id.tvName);
		tvAmt = (TextView) findViewById(R.id.tvAmt);
		btnOk = (Button) findViewById(R.id.btnOk);
	}

	@Override
	protected void initView() {
		infoid = getIntent().getStringExtra("infoid");
		name = getIntent().getStringExtra("name");
		amt = getIntent().getFloatExtra("amt", 0f);
		tvTitle.setText(StringUtils.getText(this, R.string.pay));
		tvName.setText(name);
		tvAmt.setText(StringUtils.getText(this, R.string.needpay) + ":" + amt + StringUtils.getText(this, R.string.element));
		btnOk.setText(StringUtils.getText(this, R.string.pay));
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tradeno = getOutTradeNo();
				SignupPayUtil payUtil = new SignupPayUtil(StoryPayMentActivity.this, tradeno, name, amt + "", mHandler,
						baseApplication, "1", 2);
				payUtil.pay();
			}
		});
	}

	// 支付成功后保存购买记录
	public void requestPaySuccess() {
		RequestParams params = new RequestParams();
		params.add("sid", baseApplication.getSessionId());
		params.add("infoid", infoid);
		params.add("amt", amt + "");
		params.add("tradeno", tradeno);
		HttpClientUtil.asyncPost(UrlConstants.STORYINFOPAY, params,
				new GenericResponseHandler(this, new LoadDatahandler() {
					@Override
					public void onSuccess(PssGenericResponse response) {
						Message msg = new Message();
						msg.arg1 = 3;
						mHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(String errCode, String errMsg) {
						CommonTools.showShortToast(StoryPayMentActivity.this, errMsg);
					}
				}, true));
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 2:
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					requestPaySuccess();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					CommonTools.showShortToast(StoryPayMentActivity.this, "支付结果确认中");
				} else {
					CommonTools.showShortToast(StoryPayMentActivity.this, "支付失败");
				}
				break;
			case 3:
				CommonTools.showShortToast(StoryPayMentActivity.this,
						StringUtils.getText(StoryPayMentActivity.this, R.string.paymentsuccess));
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	};

	public String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		String key = format.format(new Date());
		key = key + (10000 + new Random().nextInt(90000));
		return key;
	}

	public void onBackBtn(View view) {
		finish();
	}
}
