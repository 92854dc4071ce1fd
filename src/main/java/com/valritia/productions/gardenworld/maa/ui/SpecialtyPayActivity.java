package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.BaseApplication;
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
 * 特色课程--购买课程支付界面
 */
public class SpecialtyPayActivity extends BaseActivity {
	private TextView tvTitle;
	private TextView tvName;
	private TextView tvAmt;
	private Button btnOk;
	private String name;
	private String price = "";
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
		name = StringUtils.getText(this, R.string.characteristiccourse);
		tvTitle.setText(StringUtils.getText(this, R.string.pay));
		tvName.setText(name);
		btnOk.setText(StringUtils.getText(this, R.string.pay));
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(price)) {
					CommonTools.showShortToast(SpecialtyPayActivity.this,
							StringUtils.getText(SpecialtyPayActivity.this, R.string.pleasetryagain));
					return;
				}
				tradeno = getOutTradeNo();
				SignupPayUtil payUtil = new SignupPayUtil(SpecialtyPayActivity.this, tradeno, name, price, mHandler,
						baseApplication, "1", 2);
				payUtil.pay();
			}
		});
		requestPrice();
	}

	// 查询课程价格
	public void requestPrice() {
		RequestParams params = new RequestParams();
		params.add("s_id", baseApplication.getSessionId());
		params.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
		params.add("fid", "1025");
		params.add("tag", "tskc");
		HttpClientUtil.asyncPost(UrlConstants.PRIC, params, new GenericResponseHandler(this, new LoadDatahandler() {
			@Override
			public void onSuccess(PssGenericResponse response) {
				price = response.getDataContent();
				tvAmt.setText(StringUtils.getText(SpecialtyPayActivity.this, R.string.needpay) + ":" + price
						+ StringUtils.getText(SpecialtyPayActivity.this, R.string.element));
			}

			@Override
			public void onFailure(String errCode, String errMsg) {
				CommonTools.showShortToast(SpecialtyPayActivity.this, errMsg);
			}
		}, true));
	}

	// 支付成功后保存课程订单
	public void requestPaySuccess() {
		RequestParams params = new RequestParams();
		params.add("s_id", baseApplication.getSessionId());
		params.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
		params.add("fid", "1025");
		params.add("tag", "tskc");
		params.add("amt", price);
		params.add("tradeno", tradeno);
		HttpClientUtil.asyncPost(UrlConstants.SPECIALCOURSES, params,
				new GenericResponseHandler(this, new LoadDatahandler() {
					@Override
					public void onSuccess(PssGenericResponse response) {
						Message msg = new Message();
						msg.arg1 = 3;
						mHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(String errCode, String errMsg) {
						CommonTools.showShortToast(SpecialtyPayActivity.this, errMsg);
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
					CommonTools.showShortToast(SpecialtyPayActivity.this, "支付结果确认中");
				} else {
					CommonTools.showShortToast(SpecialtyPayActivity.this, "支付失败");
				}
				break;
			case 3:
				CommonTools.showShortToast(SpecialtyPayActivity.this,
						StringUtils.getText(SpecialtyPayActivity.this, R.string.paymentsuccess));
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
