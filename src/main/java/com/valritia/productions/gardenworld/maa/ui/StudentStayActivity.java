/*
 * Lists the current child's stay records and lets a tap confirm one that is not yet confirmed.
 * Both requests report back through a single Handler, and msg.arg1 picks the branch: 1 refills the
 * adapter from the JSON array, 2 toasts and reloads, and -1 shows the error text. initView builds
 * the adapter and the click listener before it asks for the first list, so the handler always has
 * an adapter to fill.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

/**
 * 住校生管理: the current child's pick-up records (/rest/pickup/query/childpickup). A record not
 * yet confirmed (state "0") is confirmed with a tap (/rest/pickup/update/childpickup), then the
 * list is loaded again.
 */
public class StudentStayActivity extends BaseActivity {
	private TextView tvTitle;
	private ListView lvStay;
	/**
	 * Holds the raw record objects. Each row reads "date", "note" and "state" from its object when
	 * drawn, and taps read "state" and "id" from it.
	 */
	private ArrayAdapter<JSONObject> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_studentstay);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		lvStay = (ListView) findViewById(R.id.lvStay);
	}

	@Override
	protected void initView() {
		tvTitle.setText("住校生管理");
		// text1 is the field ArrayAdapter fills from toString(). getView then overwrites it and
		// sets text2, so both lines come from the record's keys.
		adapter = new ArrayAdapter<JSONObject>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				// Only state "1" shows 已确认. Any other value, or a missing state, shows 未确认.
				JSONObject item = getItem(position);
				((TextView) view.findViewById(android.R.id.text1)).setText(item.getString("date") + "  " + item.getString("note"));
				((TextView) view.findViewById(android.R.id.text2)).setText("1".equals(item.getString("state")) ? "已确认" : "未确认");
				return view;
			}
		};
		lvStay.setAdapter(adapter);
		lvStay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap does nothing unless state is exactly "0". A row with a missing or other
				// state shows 未确认 but cannot be confirmed.
				if ("0".equals(adapter.getItem(position).getString("state"))) {
					confirmStay(adapter.getItem(position).getString("id"));
				}
			}
		});
		// This first load runs after the adapter is set. Later loads come from the handler after a
		// confirm.
		getStayList();
	}

	public void onBackBtn(View view) {
		AppManager.getInstance().killActivity(this);
	}

	public void getStayList() {
		RequestParams params = new RequestParams();
		params.add("s_id", baseApplication.getSessionId());
		params.add("child_id", BaseApplication.getCurrentChild().getId());
		HttpClientUtil.asyncPost("http://www.gardenhost.example:8091/rest/pickup/query/childpickup", params,
				new GenericResponseHandler(this, new LoadDatahandler() {
					@Override
					public void onSuccess(PssGenericResponse response) {
						Message msg = new Message();
						msg.arg1 = 1;
						// The data content is passed as it is. handleMessage parses it with
						// toString(), so it must be a JSON array text.
						msg.obj = response.getDataContent();
						// Sending a Message keeps list updates on the thread that created the
						// handler, which is the thread that constructed the activity.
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

	public void confirmStay(String id) {
		RequestParams params = new RequestParams();
		params.add("s_id", baseApplication.getSessionId());
		params.add("id", id);
		HttpClientUtil.asyncPost("http://www.gardenhost.example:8091/rest/pickup/update/childpickup", params,
				new GenericResponseHandler(this, new LoadDatahandler() {
					@Override
					public void onSuccess(PssGenericResponse response) {
						Message msg = new Message();
						// No payload is needed here; the handler fetches the whole list again to
						// show the new state.
						msg.arg1 = 2;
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
			switch (msg.arg1) {
			case 1:
				// The adapter is cleared first, so a reload after a confirm replaces the rows
				// instead of appending to them.
				adapter.clear();
				JSONArray array = JSONArray.parseArray(msg.obj.toString());
				for (int i = 0; i < array.size(); i++) {
					adapter.add(array.getJSONObject(i));
				}
				break;
			case 2:
				CommonTools.showShortToast(StudentStayActivity.this, "确认成功");
				// After a confirm, the list is fetched again, so the row's 已确认 comes from the
				// server's state, not from a local change.
				getStayList();
				break;
			case -1:
				// The text comes from either request's onFailure, so the user cannot tell which
				// call failed.
				CommonTools.showShortToast(StudentStayActivity.this, (String) msg.obj);
				break;
			}
		}
	};
}
