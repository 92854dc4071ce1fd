package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.adapter.StoryListAllPayListAdapter;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * 绘本阅读--全部未购买绘本的缴费列表，在本界面一次支付
 */
public class BookReadingListAllPayListActivity extends BaseActivity {
	private TextView tvTitle;
	private ListView listview;
	private Button btnOk;
	private StoryListAllPayListAdapter adapter;
	private List<String> infoids = new ArrayList<String>();
	private float amt;
	private String tradeno = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storylistallpaylist);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		listview = (ListView) findViewById(R.id.listview);
		btnOk = (Button) findViewById(R.id.btnOk);
	}

	@Override
	protected void initView() {
		tvTitle.setText(StringUtils.getText(this, R.string.paymentlist));
		btnOk.setText(StringUtils.getText(this, R.string.paymentout));
		adapter = new StoryListAllPayListAdapter(this);
		listview.setAdapter(adapter);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoids.size() > 0) {
					tradeno = getOutTradeNo();
					SignupPayUtil payUtil = new SignupPayUtil(BookReadingListAllPayListActivity.this, tradeno,
							StringUtils.getText(BookReadingListAllPayListActivity.this, R.string.paymentout), amt + "",
							mHandler, baseApplication, "1", 2);
					payUtil.pay();
				} else {
					CommonTools.showShortToast(BookReadingListAllPayListActivity.this,
							StringUtils.getText(BookReadingListAllPayListActivity.this, R.string.youhavepaid));
				}
			}
		});
		requestAllStory(getIntent().getStringExtra("searchcontent"));
	}

	// 查询未购买的绘本及合计金额
	public void requestAllStory(String searchcontent) {
		RequestParams params = new RequestParams();
		params.add("searchcontent", searchcontent);
		params.add("sid", baseApplication.getSessionId());
		HttpClientUtil.asyncPost(UrlConstants.STORY_ALLMONEY, params, new GenericResponseHandler(this, new LoadDatahandler() {
			@Override
			public void onSuccess(PssGenericResponse response) {
				JSONObject obj = JSONObject.parseObject(response.getDataContent());
				if (obj == null) {
					return;
				}
				amt = obj.getFloatValue("amt");
				JSONArray array = obj.getJSONArray("infoids");
				List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
				infoids.clear();
				for (int i = 0; array != null && i < array.size(); i++) {
					JSONObject item = array.getJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("id", item.getString("id"));
					map.put("img", item.getString("img"));
					map.put("name", item.getString("name"));
					map.put("author", item.getString("author"));
					map.put("ages", item.getString("ages"));
					map.put("number", item.getString("number"));
					map.put("playtimes", item.getString("playtimes"));
					map.put("createtime", item.getDate("createTime"));
					map.put("amt", item.getFloat("amt"));
					map.put("state", item.getIntValue("state"));
					dataList.add(map);
					infoids.add(item.getString("id"));
				}
				adapter.setDataList(dataList);
				btnOk.setText(StringUtils.getText(BookReadingListAllPayListActivity.this, R.string.paymentout) + "(" + amt
						+ StringUtils.getText(BookReadingListAllPayListActivity.this, R.string.element) + ")");
			}

			@Override
			public void onFailure(String code, String message) {
				CommonTools.showShortToast(BookReadingListAllPayListActivity.this,
						StringUtils.getText(BookReadingListAllPayListActivity.this, R.string.pleasetryagain));
			}
		}, true));
	}

	// 支付成功后保存购买记录
	public void requestPaySuccess() {
		RequestParams params = new RequestParams();
		params.add("sid", baseApplication.getSessionId());
		params.add("infoids", TextUtils.join(",", infoids));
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
						CommonTools.showShortToast(BookReadingListAllPayListActivity.this, errMsg);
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
					CommonTools.showShortToast(BookReadingListAllPayListActivity.this, "支付结果确认中");
				} else {
					CommonTools.showShortToast(BookReadingListAllPayListActivity.this, "支付失败");
				}
				break;
			case 3:
				CommonTools.showShortToast(BookReadingListAllPayListActivity.this,
						StringUtils.getText(BookReadingListAllPayListActivity.this, R.string.paymentsuccess));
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
