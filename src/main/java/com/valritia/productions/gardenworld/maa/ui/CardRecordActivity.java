/*
 * Loads one day's card-swipe attendance for the current child and shows it through
 * AttendanceMonAdapter. onCreate binds the views, then initView attaches an empty adapter and
 * passes the "date" extra to getHttpResponse. That method posts session id, child id and date to
 * QUERYLEAVE. On success the reply's mode and rows go to the adapter before the list is refreshed.
 * An empty reply or zero rows ends in the same "no record" toast, and a failed request shows a
 * generic failure toast.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.AttendanceMonAdapter;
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
 * 刷卡记录：某一天（extra "date"，yyyy-MM-dd）的考勤明细。
 * The reply is read like the month query: "attmode" and the "attendance" rows
 * (recDate, arrivedTime, leaveTime, afternoonarrivetime, afternoonlevetime).
 */
public class CardRecordActivity extends BaseActivity {
	private TextView tvTitle;
	private ListView listview;
	private AttendanceMonAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardrecord);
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
		tvTitle.setText("刷卡记录");
		adapter = new AttendanceMonAdapter(this);
		listview.setAdapter(adapter);
		// The adapter is attached before the request goes out, so the list exists but stays empty
		// until the reply fills it. The extra is passed on as received, which is null when the
		// opener did not set it.
		getHttpResponse(getIntent().getStringExtra("date"));
	}

	public void getHttpResponse(String date) {
		RequestParams params = new RequestParams();
		params.add("s_id", baseApplication.getSessionId());
		params.add("child_id", BaseApplication.getCurrentChild().getId());
		params.add("date", date);
		HttpClientUtil.asyncPost(UrlConstants.QUERYLEAVE, params, new GenericResponseHandler(this, new LoadDatahandler() {

			@Override
			public void onSuccess(PssGenericResponse response) {
				// An empty data body returns before parseObject is reached. This case and the
				// zero-row check below show the same toast.
				if (StringUtils.isEmpty(response.getDataContent())) {
					CommonTools.showShortToast(CardRecordActivity.this, "未查到刷卡记录");
					return;
				}
				JSONObject jsonObject = JSONObject.parseObject(response.getDataContent());
				// Mode and rows are both handed over before notifyDataSetChanged, so the redraw
				// sees them together.
				adapter.setAttmode(jsonObject.getString("attmode"));
				adapter.setDatas(jsonObject.getJSONArray("attendance"));
				adapter.notifyDataSetChanged();
				// The count is checked after the adapter has taken the array, which covers a reply
				// that parses but carries no rows.
				if (adapter.getCount() == 0) {
					CommonTools.showShortToast(CardRecordActivity.this, "未查到刷卡记录");
				}
			}

			@Override
			public void onFailure(String errorCode, String errorMessage) {
				CommonTools.showShortToast(CardRecordActivity.this,
						StringUtils.getText(CardRecordActivity.this, R.string.failedtogetdata));
			}
		}, true));
	}

	public void onBackBtn(View view) {
		AppManager.getInstance().killActivity(this);
	}
}
