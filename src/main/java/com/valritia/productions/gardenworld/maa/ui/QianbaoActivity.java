/*
 * Shows the wallet balance and coupon info and leads to the bill, withdrawal, red-packet and
 * coupon screens. The wallet data is fetched in onStart, so it is loaded again each time the
 * screen becomes visible, for example after coming back from a withdrawal. The network callbacks
 * post to handler: arg1 1 carries the data JSON, which is parsed into QianbaoEntitiy, and -1
 * carries the error text for a toast. The yue field is shared between the handler, which sets it,
 * and the withdrawal click, which passes it on.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.QianbaoEntitiy;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

/**
 * 我的钱包: 余额和优惠券 (/rest/wallet/index), and the ways to the bills, withdrawal, red
 * packets and coupons. The balance shown is handed to the withdrawal screens as "jine".
 */
public class QianbaoActivity extends BaseActivity {
	private TextView tvTitle;
	private TextView tvYue;
	private TextView tvYouhuiquan;
	private LinearLayout layMingxi, layTixian, layHongbao, layYouhuiquan;
	/**
	 * Starts empty so that a withdrawal tap made before the first answer passes an empty balance
	 * rather than null.
	 */
	private String yue = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qianbao);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvYue = (TextView) findViewById(R.id.tvYue);
		tvYouhuiquan = (TextView) findViewById(R.id.tvYouhuiquan);
		layMingxi = (LinearLayout) findViewById(R.id.layMingxi);
		layTixian = (LinearLayout) findViewById(R.id.layTixian);
		layHongbao = (LinearLayout) findViewById(R.id.layHongbao);
		layYouhuiquan = (LinearLayout) findViewById(R.id.layYouhuiquan);
	}

	@Override
	protected void initView() {
		tvTitle.setText("我的钱包");
		layMingxi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(QianbaoActivity.this, QianbaomingxiActivity.class));
			}
		});
		layTixian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QianbaoActivity.this, QianbaotixianxuanzeActivity.class);
				// Passes the last balance received, which is the empty string if the wallet
				// request has not answered yet.
				intent.putExtra("jine", yue);
				startActivity(intent);
			}
		});
		layHongbao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(QianbaoActivity.this, QianbaolianxirenActivity.class));
			}
		});
		layYouhuiquan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(QianbaoActivity.this, QianbaoyouhuiquanActivity.class));
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Fetching here rather than in onCreate refreshes the balance whenever the activity is
		// started again, such as on return from a sub-screen.
		getHttpResponse();
	}

	public void onBackBtn(View v) {
		finish();
	}

	/**
	 * 钱包信息
	 */
	public void getHttpResponse() {
		RequestParams params = new RequestParams();
		params.add("sid", baseApplication.getSessionId());
		HttpClientUtil.asyncPost("http://www.walletservice.example:8091/rest/wallet/index", params,
				new GenericResponseHandler(this, new LoadDatahandler() {
					@Override
					public void onSuccess(PssGenericResponse response) {
						Message msg = new Message();
						msg.arg1 = 1;
						msg.obj = response.getDataContent();
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(String errorCode, String errorMsg) {
						Message msg = new Message();
						// -1 marks failure; msg.obj then holds the error message that the handler
						// shows as a toast.
						msg.arg1 = -1;
						msg.obj = errorMsg;
						handler.sendMessage(msg);
					}
				}, true));
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				QianbaoEntitiy entity = JSON.parseObject(msg.obj.toString(), QianbaoEntitiy.class);
				// Null values from the server are shown as empty text. yue is stored so that the
				// withdrawal screen gets the same value that is displayed.
				yue = entity.getYue() == null ? "" : entity.getYue();
				tvYue.setText(yue);
				tvYouhuiquan.setText(entity.getYouhuiquan() == null ? "" : entity.getYouhuiquan());
			} else if (msg.arg1 == -1) {
				CommonTools.showShortToast(QianbaoActivity.this, (String) msg.obj);
			}
		}
	};
}
