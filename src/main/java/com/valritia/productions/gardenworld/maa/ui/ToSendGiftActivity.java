/*
 * Loads the gifts offered for the account in the "appnum" extra and shows them as single-choice
 * rows. Tapping send makes a new trade number and starts payment for the checked gift. The handler
 * also goes to SignupPayUtil: a message with arg1 2 carries a pay result, and status "9000" leads
 * to requestPaySuccess, which posts the gift, amount and trade number to GIFTPAY and closes the
 * screen. The click stores gift and tradeno, and requestPaySuccess reads them later.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.pay.PayResult;
import com.valritia.productions.gardenworld.maa.pay.SignupPayUtil;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 送礼品: the gifts to choose from (/rest/redpack/query/gift) for the teacher whose account is
 * the "appnum" extra. The chosen gift is paid through the pay util; once paid the gift is saved
 * (GIFTPAY), otherwise the screen shows 支付失败.
 */
public class ToSendGiftActivity extends BaseActivity {
	private TextView tvTitle;
	private ListView lvGift;
	private Button btnSend;
	private ArrayAdapter<String> adapter;
	private String appnum;
	/**
	 * Starts empty and is replaced by each loaded array at the same moment the adapter rows are
	 * rebuilt, so row i always shows gifts[i].
	 */
	private JSONArray gifts = new JSONArray();
	/**
	 * Set on each send click; requestPaySuccess reads its id and amt.
	 */
	private JSONObject gift;
	/**
	 * The trade number given to the pay util, stored so the saved gift record carries the same
	 * number.
	 */
	private String tradeno = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tosendgift);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		lvGift = (ListView) findViewById(R.id.lvGift);
		btnSend = (Button) findViewById(R.id.btnSend);
	}

	@Override
	protected void initView() {
		tvTitle.setText("送礼品");
		appnum = getIntent().getStringExtra("appnum");
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice);
		// Single choice makes getCheckedItemPosition return the one picked row, or
		// INVALID_POSITION if none is picked.
		lvGift.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lvGift.setAdapter(adapter);
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is checked before the list loads or before a tap, so a toast asks for a
				// choice and no payment starts.
				if (lvGift.getCheckedItemPosition() == ListView.INVALID_POSITION) {
					CommonTools.showShortToast(ToSendGiftActivity.this, "请选择礼品");
				} else {
					gift = gifts.getJSONObject(lvGift.getCheckedItemPosition());
					// A fresh number on every tap, so retrying after a failed payment uses a new
					// trade number.
					tradeno = getOutTradeNo();
					new SignupPayUtil(ToSendGiftActivity.this, tradeno, gift.getString("name"), gift.getString("amt"), handler,
							baseApplication, "1", 2).pay();
				}
			}
		});
		getGiftList();
	}

	public void onBackBtn(View view) {
		finish();
	}

	/**
	 * 查询礼物
	 */
	public void getGiftList() {
		RequestParams params = new RequestParams();
		params.add("sid", baseApplication.getSessionId());
		params.add("appnum", appnum);
		HttpClientUtil.asyncPost("http://www.walletservice.example:8091/rest/redpack/query/gift", params,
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
			// arg1 2 is a pay result. "9000" saves the gift, "8000" only says the result is being
			// confirmed and saves nothing, and any other status shows 支付失败.
			if (msg.arg1 == 2) {
				String resultStatus = new PayResult((String) msg.obj).getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					requestPaySuccess();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					CommonTools.showShortToast(ToSendGiftActivity.this, "支付结果确认中");
				} else {
					CommonTools.showShortToast(ToSendGiftActivity.this, "支付失败");
				}
			} else if (msg.arg1 == 1) {
				JSONArray array = JSONArray.parseArray(msg.obj.toString());
				// The array becomes gifts before the rows are rebuilt, so indices stay aligned
				// with the checked position.
				gifts = array;
				adapter.clear();
				for (int i = 0; i < array.size(); i++) {
					JSONObject json = array.getJSONObject(i);
					// A gift with name "Flowers" and amt "20" is shown as "Flowers  ￥20".
					adapter.add(json.getString("name") + "  ￥" + json.getString("amt"));
				}
			} else if (msg.arg1 == -1) {
				CommonTools.showShortToast(ToSendGiftActivity.this, (String) msg.obj);
			}
		}
	};

	// 支付成功后保存送出的礼品
	public void requestPaySuccess() {
		RequestParams params = new RequestParams();
		params.add("sid", baseApplication.getSessionId());
		params.add("appnum", appnum);
		// Uses the gift picked on the send click, not whatever row is checked now.
		params.add("giftid", gift.getString("id"));
		params.add("amt", gift.getString("amt"));
		params.add("tradeno", tradeno);
		HttpClientUtil.asyncPost(UrlConstants.GIFTPAY, params, new GenericResponseHandler(this, new LoadDatahandler() {
			@Override
			public void onSuccess(PssGenericResponse response) {
				CommonTools.showShortToast(ToSendGiftActivity.this, "赠送成功");
				// The screen closes only after the record is saved. On failure it stays open and
				// shows the error text.
				finish();
			}

			@Override
			public void onFailure(String errorCode, String errorMsg) {
				CommonTools.showShortToast(ToSendGiftActivity.this, errorMsg);
			}
		}, true));
	}

	public String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		// A 10-digit month-day-time stamp plus nextInt(90000) + 10000, which is always 10000 to
		// 99999. The result is always 15 digits, for example "0314150926" + "48213".
		return format.format(new Date()) + (10000 + new Random().nextInt(90000));
	}
}
