/*
 * Lists the stories not yet bought for a search term and pays for all of them in one payment.
 * requestAllStory fills two shared fields from a single answer: amt, the total to pay, and
 * infoids, the ids of the listed stories. The OK button pays amt only when infoids is non-empty,
 * and requestPaySuccess sends those same ids with amt to record the purchase. The layout comes
 * from getLayoutId, and super.findViewById runs before the list is bound.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.adapter.StoryListAllPayListAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 经典故事--全部未购买故事的缴费列表，在本界面一次支付（绘本阅读的缴费列表同此）
 */
public class StoryListAllPayListActivity extends BasePayActivity {
	private ListView listview;
	private StoryListAllPayListAdapter adapter;
	/**
	 * Ids of the stories currently listed. They decide whether paying is allowed and are sent when
	 * the purchase is saved.
	 */
	private List<String> infoids = new ArrayList<String>();
	/**
	 * Total for all listed stories as given by the server. It is sent and shown as float text, so
	 * a total of 30 becomes 30.0.
	 */
	private float amt;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_storylistallpaylist;
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		listview = (ListView) findViewById(R.id.listview);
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
				// An empty id list means nothing is left to buy, so the already-paid toast is
				// shown instead of starting payment.
				if (infoids.size() > 0) {
					pay(StringUtils.getText(StoryListAllPayListActivity.this, R.string.paymentout), amt + "");
				} else {
					CommonTools.showShortToast(StoryListAllPayListActivity.this,
							StringUtils.getText(StoryListAllPayListActivity.this, R.string.youhavepaid));
				}
			}
		});
		requestAllStory(getIntent().getStringExtra("searchcontent"));
	}

	// 查询未购买的故事及合计金额
	public void requestAllStory(String searchcontent) {
		RequestParams params = new RequestParams();
		params.add("searchcontent", searchcontent);
		params.add("sid", baseApplication.getSessionId());
		HttpClientUtil.asyncPost(UrlConstants.STORY_ALLMONEY, params, new GenericResponseHandler(this, new LoadDatahandler() {
			@Override
			public void onSuccess(PssGenericResponse response) {
				JSONObject obj = JSONObject.parseObject(response.getDataContent());
				// A null object returns early and leaves the previous list, amt and ids as they
				// were.
				if (obj == null) {
					return;
				}
				// getFloatValue gives 0 when amt is missing from the answer.
				amt = obj.getFloatValue("amt");
				JSONArray array = obj.getJSONArray("infoids");
				List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
				// The ids are cleared before the loop so that a repeated answer does not add
				// duplicates. A missing infoids array leaves both the ids and the rows empty.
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
				// The button label carries the total; for amt 30 it reads the pay label followed
				// by 30.0 and the currency label in brackets.
				btnOk.setText(StringUtils.getText(StoryListAllPayListActivity.this, R.string.paymentout) + "(" + amt
						+ StringUtils.getText(StoryListAllPayListActivity.this, R.string.element) + ")");
			}

			@Override
			public void onFailure(String code, String message) {
				CommonTools.showShortToast(StoryListAllPayListActivity.this,
						StringUtils.getText(StoryListAllPayListActivity.this, R.string.pleasetryagain));
			}
		}, true));
	}

	// 支付成功后保存购买记录
	@Override
	public void requestPaySuccess() {
		RequestParams params = new RequestParams();
		params.add("sid", baseApplication.getSessionId());
		// Ids are sent as one comma-separated string; three stories with ids a, b and c give
		// a,b,c.
		params.add("infoids", TextUtils.join(",", infoids));
		params.add("amt", amt + "");
		savePurchase(UrlConstants.STORYINFOPAY, params);
	}
}
