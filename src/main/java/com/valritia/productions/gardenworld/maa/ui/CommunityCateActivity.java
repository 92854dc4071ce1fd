/*
 * Lists community categories fetched from the server and opens CommunityActivity for the tapped
 * one, passing its id as cateid. initView binds the adapter, then starts two separate posts.
 * getHttpResponse loads the categories, and the reply goes through mHandler, which replaces the
 * adapter data. deleteDott posts with tag jzsq; its success is ignored and a failure only shows
 * the server's message.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.adapter.CommunityCateAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

public class CommunityCateActivity extends BaseActivity {

	private CommunityCateAdapter adapter;
	private TextView tvTitle;
	private ListView lsCate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_communitycate);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		lsCate = (ListView) findViewById(R.id.lsCate);
	}

	@Override
	protected void initView() {
		tvTitle.setText(getResources().getString(R.string.entscomm));
		adapter = new CommunityCateAdapter(this);
		lsCate.setAdapter(adapter);
		lsCate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CommunityCateActivity.this, CommunityActivity.class);
				// Position indexes the adapter's current JSONArray, so rows exist to click only
				// after setDatas has run. redmincounts is not passed, so CommunityActivity
				// receives null for it.
				intent.putExtra("cateid", adapter.getDatas().getJSONObject(position).getString("id"));
				startActivityForResult(intent, 1);
			}
		});
		getHttpResponse();
		deleteDott();
	}

	public void deleteDott() {
		LoadDatahandler handler = new LoadDatahandler() {
			@Override
			public void onSuccess(PssGenericResponse response) {
			}
			@Override
			public void onFailure(String errorCode, String errorMessage) {
				CommonTools.showShortToast(CommunityCateActivity.this, errorMessage);
			}
		};
		RequestParams params = new RequestParams();
		params.add("sid", baseApplication.getSessionId());
		params.add("tag", "jzsq");
		HttpClientUtil.asyncPost("http://www.appserver.example:8091/rest/story/query/comment", params,
				new GenericResponseHandler(this, handler, false));
	}

	public void getHttpResponse() {
		LoadDatahandler handler = new LoadDatahandler() {
			@Override
			public void onSuccess(PssGenericResponse response) {
				Message msg = new Message();
				msg.arg1 = 1;
				msg.obj = response.getDataContent();
				mHandler.sendMessage(msg);
			}

			@Override
			public void onFailure(String errorCode, String errorMessage) {
				// Failures show a fixed message rather than the server's errorMessage.
				CommonTools.showShortToast(CommunityCateActivity.this,
						getResources().getString(R.string.requestwasaborted));
			}
		};
		RequestParams params = new RequestParams();
		params.add("s_id", baseApplication.getSessionId());
		params.add("tag", "qbq");
		HttpClientUtil.asyncPost("http://www.appserver.example:8091/rest/community/query/cate1", params,
				new GenericResponseHandler(this, handler, true));
	}

	/**
	 * Runs on the main thread. A null payload shows a not-found toast; otherwise the payload text
	 * is parsed as a JSON array that replaces the whole list rather than appending to it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				if (msg.obj == null) {
					CommonTools.showShortToast(CommunityCateActivity.this,
							getResources().getString(R.string.wasnotfound));
				} else {
					adapter.setDatas(JSONArray.parseArray(msg.obj.toString()));
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	public void onBackBtn(View v) {
		finish();
	}
}
