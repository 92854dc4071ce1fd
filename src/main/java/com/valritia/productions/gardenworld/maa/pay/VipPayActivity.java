package com.valritia.productions.gardenworld.maa.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

/**
 * 开通会员
 * <p>
 * Extras: goods (name), unitprice (单价), type. The screen asks the server for a member-service
 * order number, pays it with the pay util and, only for a paid answer, asks the server to recharge
 * the membership and returns RESULT_OK. An unpaid answer shows "未支付" and the screen stays.
 */
public class VipPayActivity extends BaseActivity {

	private TextView tvTitle, tvGoods, tvUnitprice, tvTotal;
	private EditText etNum;
	private Button btnPay;
	private String goods, type, tradeno = "";
	private float unitprice = 0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvGoods = (TextView) findViewById(R.id.tvGoods);
		tvUnitprice = (TextView) findViewById(R.id.tvUnitprice);
		tvTotal = (TextView) findViewById(R.id.tvTotal);
		etNum = (EditText) findViewById(R.id.etNum);
		btnPay = (Button) findViewById(R.id.btnPay);
	}

	@Override
	protected void initView() {
		tvTitle.setText("开通会员");
		goods = getIntent().getStringExtra("goods");
		type = getIntent().getStringExtra("type");
		try {
			unitprice = Float.parseFloat(getIntent().getStringExtra("unitprice"));
		} catch (Exception e) {
		}
		tvGoods.setText(goods);
		tvUnitprice.setText("单价：￥" + unitprice);
		etNum.setText("1");
		tvTotal.setText("" + unitprice);
		etNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				try {
					tvTotal.setText("" + unitprice * Integer.parseInt(etNum.getText().toString()));
				} catch (NumberFormatException e) {
					tvTotal.setText("0");
				}
			}
		});
		btnPay.setText("立即支付");
		btnPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(etNum.getText().toString())) {
					CommonTools.showShortToast(VipPayActivity.this, "请填写购买数量");
					return;
				}
				requestOrderNo();
			}
		});
	}

	/**
	 * 获取订单号，然后支付
	 */
	private void requestOrderNo() {
		RequestParams params = new RequestParams();
		params.add("s_id", baseApplication.getSessionId());
		params.add("num", etNum.getText().toString());
		params.add("amt", tvTotal.getText().toString());
		params.add("type", type);
		HttpClientUtil.asyncPost(UrlConstants.VIPORDERNO, params,
				new GenericResponseHandler(this, new LoadDatahandler() {
					@Override
					public void onSuccess(PssGenericResponse response) {
						tradeno = response.getDataContent();
						new SignupPayUtil(VipPayActivity.this, tradeno, goods, tvTotal.getText().toString(), mHandler,
								baseApplication, etNum.getText().toString(), 2).pay();
					}

					@Override
					public void onFailure(String errorCode, String errorMsg) {
						CommonTools.showShortToast(VipPayActivity.this, errorMsg);
					}
				}, true));
	}

	/**
	 * 会员充值
	 */
	private void requestRecharge() {
		RequestParams params = new RequestParams();
		params.add("sid", baseApplication.getSessionId());
		params.add("tradeno", tradeno);
		params.add("amt", tvTotal.getText().toString());
		HttpClientUtil.asyncPost(UrlConstants.VIPSUCCESS, params,
				new GenericResponseHandler(this, new LoadDatahandler() {
					@Override
					public void onSuccess(PssGenericResponse response) {
						CommonTools.showShortToast(VipPayActivity.this, "支付成功");
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onFailure(String errorCode, String errorMsg) {
						CommonTools.showShortToast(VipPayActivity.this, errorMsg);
					}
				}, true));
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 2) {
				String resultStatus = new PayResult((String) msg.obj).getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					requestRecharge();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					CommonTools.showShortToast(VipPayActivity.this, "支付结果确认中");
				} else {
					CommonTools.showShortToast(VipPayActivity.this, "未支付");
				}
			}
		}
	};

	public void onBackBtn(View view) {
		finish();
	}
}
