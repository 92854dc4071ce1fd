/*
 * Sells a paid service. The screen shows the item and unit price from the intent and keeps a total
 * equal to the unit price times the entered count. When the user pays, it first asks the server
 * for an order number and then pays that order through SignupPayUtil. The pay answer comes back to
 * mHandler, which for a paid status asks the server to complete the order and closes the screen
 * with RESULT_OK. Subclasses change the title, the order and completion urls and their parameters
 * through the protected getters; tradeno is protected so the completion parameters can send the
 * order just paid.
 */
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

import com.valritia.productions.gardenworld.maa.BaseApplication;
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
 * 开通付费服务（班级在线视频）
 * <p>
 * Extras: goods (name), unitprice (单价), type. The screen asks the server for an order number,
 * pays it with the pay util and, only for a paid answer, tells the server the payment is over
 * and returns RESULT_OK. An unpaid answer shows "未支付" and the screen stays.
 * VipPayActivity (开通会员) is this screen with its own title, order and completion requests.
 */
public class PayActivity extends BaseActivity {

	private TextView tvTitle, tvGoods, tvUnitprice, tvTotal;
	private EditText etNum;
	private Button btnPay;
	private String goods, type;
	protected String tradeno = "";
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
		tvTitle.setText(getPayTitle());
		goods = getIntent().getStringExtra("goods");
		type = getIntent().getStringExtra("type");
		try {
			// A missing or non-numeric unitprice extra leaves the price at 0, so every total then
			// shows 0.0.
			unitprice = Float.parseFloat(getIntent().getStringExtra("unitprice"));
		} catch (Exception e) {
		}
		tvGoods.setText(goods);
		tvUnitprice.setText("单价：￥" + unitprice);
		// The count is set before the watcher is added, so the first total is written directly as
		// the unit price times 1.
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
					// e.g. a unit price of 2.5 and a count of 3 show 7.5; an empty or non-integer
					// count shows 0.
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
					CommonTools.showShortToast(PayActivity.this, "请填写购买数量");
					return;
				}
				requestOrderNo();
			}
		});
	}

	protected String getPayTitle() {
		return "开通服务";
	}

	/**
	 * The amount sent to the server and to the pay call is the displayed total text, so it matches
	 * what the user sees.
	 */
	protected String getTotal() {
		return tvTotal.getText().toString();
	}

	/**
	 * 下单的地址，及数量、金额、类型之外的参数
	 */
	protected String getOrderUrl() {
		return UrlConstants.NEWORDERNO;
	}

	protected RequestParams getOrderParams() {
		RequestParams params = new RequestParams();
		params.add("s_id", baseApplication.getSessionId());
		params.add("ou_id", BaseApplication.getCurrentChild().getNurseryId());
		params.add("childid", BaseApplication.getCurrentChild().getId());
		return params;
	}

	/**
	 * 获取订单号，然后支付
	 */
	private void requestOrderNo() {
		RequestParams params = getOrderParams();
		// num, amt and type are added after the subclass's params, so every order url receives
		// them.
		params.add("num", etNum.getText().toString());
		params.add("amt", getTotal());
		params.add("type", type);
		HttpClientUtil.asyncPost(getOrderUrl(), params,
				new GenericResponseHandler(this, new LoadDatahandler() {
					@Override
					public void onSuccess(PssGenericResponse response) {
						// The order number is the response's dataContent; it is kept in tradeno
						// for the completion request.
						tradeno = response.getDataContent();
						// The 2 passed last comes back as arg1 of the result message, which
						// mHandler checks.
						new SignupPayUtil(PayActivity.this, tradeno, goods, getTotal(), mHandler,
								baseApplication, etNum.getText().toString(), 2).pay();
					}

					@Override
					public void onFailure(String errorCode, String errorMsg) {
						CommonTools.showShortToast(PayActivity.this, errorMsg);
					}
				}, true));
	}

	/**
	 * 支付完成：通知服务器的地址和参数
	 */
	protected String getPayOverUrl() {
		return UrlConstants.PAYOVER;
	}

	protected RequestParams getPayOverParams() {
		RequestParams params = new RequestParams();
		params.add("s_id", baseApplication.getSessionId());
		params.add("tradeno", tradeno);
		return params;
	}

	private void requestPayOver() {
		HttpClientUtil.asyncPost(getPayOverUrl(), getPayOverParams(),
				new GenericResponseHandler(this, new LoadDatahandler() {
					@Override
					public void onSuccess(PssGenericResponse response) {
						CommonTools.showShortToast(PayActivity.this, "支付成功");
						// RESULT_OK is set only after the server confirms completion, not when the
						// payment itself returns 9000.
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onFailure(String errorCode, String errorMsg) {
						CommonTools.showShortToast(PayActivity.this, errorMsg);
					}
				}, true));
	}

	/**
	 * This handler is created with the activity on the main thread, so it runs the pay answer
	 * there even though SignupPayUtil sends it from its worker thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 2) {
				String resultStatus = new PayResult((String) msg.obj).getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					requestPayOver();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					CommonTools.showShortToast(PayActivity.this, "支付结果确认中");
				} else {
					CommonTools.showShortToast(PayActivity.this, "未支付");
				}
			}
		}
	};

	public void onBackBtn(View view) {
		finish();
	}
}
