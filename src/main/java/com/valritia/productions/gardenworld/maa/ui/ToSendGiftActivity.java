package com.valritia.productions.gardenworld.maa.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

/**
 * 送礼品: the gifts to choose from (/rest/redpack/query/gift) for the teacher whose account is
 * the "appnum" extra. Paying for a gift is not possible here: the send button reports 未支付.
 */
public class ToSendGiftActivity extends BaseActivity {
	private TextView tvTitle;
	private ListView lvGift;
	private Button btnSend;
	private ArrayAdapter<String> adapter;
	private String appnum;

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
		lvGift.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lvGift.setAdapter(adapter);
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lvGift.getCheckedItemPosition() == ListView.INVALID_POSITION) {
					CommonTools.showShortToast(ToSendGiftActivity.this, "请选择礼品");
				} else {
					CommonTools.showShortToast(ToSendGiftActivity.this, "未支付");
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
			if (msg.arg1 == 1) {
				JSONArray array = JSONArray.parseArray(msg.obj.toString());
				adapter.clear();
				for (int i = 0; i < array.size(); i++) {
					JSONObject json = array.getJSONObject(i);
					adapter.add(json.getString("name") + "  ￥" + json.getString("amt"));
				}
			} else if (msg.arg1 == -1) {
				CommonTools.showShortToast(ToSendGiftActivity.this, (String) msg.obj);
			}
		}
	};
}
