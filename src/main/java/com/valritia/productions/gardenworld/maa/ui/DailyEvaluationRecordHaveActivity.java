/*
 * Fetches the current child's daily evaluation records from BYCHILDID and shows them as two-line
 * rows. initView binds a SimpleAdapter to the dataList field, then getHttpResponse posts the
 * session and child id. The success callback rebuilds dataList in place and notifies the adapter.
 * Each row's first line joins the date and category, and the second joins the question and the
 * option text.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.AppManager;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每日一评：当前孩子的每日评价记录。
 * Each record is read like the "instance" rows of the daily record (OneDayActivity): catename,
 * questionname and optionsname, under its day's date; an empty optionsname shows as "无评价".
 */
public class DailyEvaluationRecordHaveActivity extends BaseActivity {
	private TextView tvTitle;
	private ListView listview;
	/**
	 * SimpleAdapter keeps a reference to this exact list, so it must be cleared and refilled
	 * rather than replaced, or the ListView will not see new rows.
	 */
	private List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dailyevaluationrecord);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		listview = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void initView() {
		tvTitle.setText("每日一评");
		// The two keys map to the two text views of the built-in two-line row: "catename" fills
		// text1 and "content" fills text2.
		adapter = new SimpleAdapter(this, dataList, android.R.layout.simple_list_item_2,
				new String[] { "catename", "content" }, new int[] { android.R.id.text1, android.R.id.text2 });
		listview.setAdapter(adapter);
		getHttpResponse();
	}

	public void getHttpResponse() {
		RequestParams params = new RequestParams();
		params.add("s_id", baseApplication.getSessionId());
		params.add("child_id", BaseApplication.getCurrentChild().getId());
		HttpClientUtil.asyncPost(UrlConstants.BYCHILDID, params, new GenericResponseHandler(this, new LoadDatahandler() {

			@Override
			public void onSuccess(PssGenericResponse response) {
				// If parsing gives null, the array != null test in the loop skips it, which leaves
				// zero rows and leads to the empty toast.
				JSONArray array = JSONArray.parseArray(response.getDataContent());
				// Clearing first means a repeated request replaces the rows instead of appending
				// to them.
				dataList.clear();
				for (int i = 0; array != null && i < array.size(); i++) {
					JSONObject obj = array.getJSONObject(i);
					String option = obj.getString("optionsname");
					Map<String, String> map = new HashMap<String, String>();
					// The first line is the record's date, a space, then its category name.
					map.put("catename", obj.getString("date") + " " + obj.getString("catename"));
					// For example, question "Q" with an empty optionsname gives "Q：无评价". The
					// full-width colon is part of the text.
					map.put("content", obj.getString("questionname") + "："
							+ (StringUtils.isEmpty(option) ? "无评价" : option));
					dataList.add(map);
				}
				adapter.notifyDataSetChanged();
				// The empty check runs after the notify call, so the cleared list is already on
				// screen when the toast appears.
				if (dataList.size() == 0) {
					CommonTools.showShortToast(DailyEvaluationRecordHaveActivity.this, "暂无评价记录");
				}
			}

			@Override
			public void onFailure(String errorCode, String errorMessage) {
				CommonTools.showShortToast(DailyEvaluationRecordHaveActivity.this,
						StringUtils.getText(DailyEvaluationRecordHaveActivity.this, R.string.failedtogetdata));
			}
		}, true));
	}

	public void onBackBtn(View view) {
		AppManager.getInstance().killActivity(this);
	}
}
