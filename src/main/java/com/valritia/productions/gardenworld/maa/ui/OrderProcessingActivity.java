/*
 * Collects the buyer's name, phone and address for a print-album order, checks them, and posts the
 * order together with the item details carried in from the intent. The server's data content is
 * then handed to SignupPayUtil for payment. The pay outcome comes back as a message on mHandler,
 * which reads its status and decides whether to close the screen. The name, num and all fields are
 * set once in initView and reused by both the order request and the pay call, so initView must run
 * before the button can submit.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.valritia.productions.gardenworld.maa.utils.PhoneUtil;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

/**
 * 填写订单（打印相册）
 * <p>
 * Extras from PrintAdapter: imgpath (full image url), name, num, money (the shown "价格： ￥..."
 * text) and all (the bare price). The buyer fills in name, phone and address; the order is sent
 * to the server, whose answer is the order number, and then paid with the pay util. Only a paid
 * answer closes the screen; an unpaid one shows "未支付".
 */
public class OrderProcessingActivity extends BaseActivity {

	private TextView tvTitle, tvName, tvMoney, tvNum, tvAll;
	private ImageView ivImg;
	private EditText etBuyer, etPhone, etAddr;
	private Button btnPay;
	private String name, num, all;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderprocessing);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		ivImg = (ImageView) findViewById(R.id.ivImg);
		tvName = (TextView) findViewById(R.id.tvName);
		tvMoney = (TextView) findViewById(R.id.tvMoney);
		tvNum = (TextView) findViewById(R.id.tvNum);
		tvAll = (TextView) findViewById(R.id.tvAll);
		etBuyer = (EditText) findViewById(R.id.etBuyer);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etAddr = (EditText) findViewById(R.id.etAddr);
		btnPay = (Button) findViewById(R.id.btnPay);
	}

	@Override
	protected void initView() {
		tvTitle.setText("填写订单");
		// These three extras are kept in fields because requestOrder and the pay call read them
		// later; the money extra is only displayed, so it is not stored.
		name = getIntent().getStringExtra("name");
		num = getIntent().getStringExtra("num");
		all = getIntent().getStringExtra("all");
		imageLoader.displayImage(getIntent().getStringExtra("imgpath"), ivImg, options);
		tvName.setText(name);
		tvMoney.setText(getIntent().getStringExtra("money"));
		tvNum.setText("数量： " + num);
		tvAll.setText("合计： ￥" + all);
		btnPay.setText("提交订单");
		btnPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in the order buyer, phone, address. The first one that fails
				// shows its toast and stops, so requestOrder is reached only when all three pass.
				if (StringUtils.isEmpty(etBuyer.getText().toString())) {
					CommonTools.showShortToast(OrderProcessingActivity.this, "请填写收货人");
				} else if (!PhoneUtil.isMobileNO(etPhone.getText().toString())) {
					CommonTools.showShortToast(OrderProcessingActivity.this, "请填写正确的联系方式");
				} else if (StringUtils.isEmpty(etAddr.getText().toString())) {
					CommonTools.showShortToast(OrderProcessingActivity.this, "请填写收货地址");
				} else {
					requestOrder();
				}
			}
		});
	}

	/**
	 * 提交订单，返回订单号后支付
	 */
	private void requestOrder() {
		RequestParams params = new RequestParams();
		params.add("sid", baseApplication.getSessionId());
		params.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
		params.add("childid", BaseApplication.getCurrentChild().getId());
		params.add("name", name);
		params.add("num", num);
		// The amount sent is the bare price from the all extra, not the formatted money text shown
		// on screen.
		params.add("amt", all);
		params.add("buyer", etBuyer.getText().toString().trim());
		params.add("phone", etPhone.getText().toString().trim());
		params.add("addr", etAddr.getText().toString().trim());
		HttpClientUtil.asyncPost(UrlConstants.ORDERNO, params,
				new GenericResponseHandler(this, new LoadDatahandler() {
					@Override
					public void onSuccess(PssGenericResponse response) {
						// The order request's data content is passed as the order number, and
						// mHandler is passed along so the pay result is delivered back to this
						// activity.
						new SignupPayUtil(OrderProcessingActivity.this, response.getDataContent(), name, all, mHandler,
								baseApplication, num, 2).pay();
					}

					@Override
					public void onFailure(String errorCode, String errorMsg) {
						CommonTools.showShortToast(OrderProcessingActivity.this, errorMsg);
					}
				}, true));
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only messages whose arg1 is 2 are handled, and msg.obj is parsed by PayResult as the
			// raw result string. Status 9000 shows success and closes the screen, and 8000 shows
			// that the result is being confirmed and keeps the screen open. Any other status,
			// including null, shows 未支付.
			if (msg.arg1 == 2) {
				String resultStatus = new PayResult((String) msg.obj).getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					CommonTools.showShortToast(OrderProcessingActivity.this, "支付成功");
					finish();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					CommonTools.showShortToast(OrderProcessingActivity.this, "支付结果确认中");
				} else {
					CommonTools.showShortToast(OrderProcessingActivity.this, "未支付");
				}
			}
		}
	};

	public void onBackBtn(View view) {
		finish();
	}
}
