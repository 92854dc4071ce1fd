/*
 * Shows the school activities of the current child's nursery as a paged pull-to-refresh list, and
 * plays an item's video in PlayerActivity when tapped. getHttpRequest posts the session id,
 * nursery id, page and count, and then sets flag so no second request starts until a reply
 * arrives. Replies come back to mHandler: arg1 2 carries data for the adapter, and arg1 3 only
 * stops the indicators. currentPage starts at 1 and moves on after each successful reply with
 * data.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.SchoolsignupAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.ui.exo.PlayerActivity;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.UiThread;

public class SchoolsignupActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private XListView listView;
	private SchoolsignupAdapter adapter;
	private int currentPage = 1;
	/**
	 * Each request asks for one item per page.
	 */
	private final int COUNT = 1;
	private TextView tvTitle;
	/**
	 * Set when a request starts and cleared by its callback and by onLoad. While it is set,
	 * refresh and load-more do nothing.
	 */
	private boolean flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payprint);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		listView = (XListView) findViewById(R.id.listView);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
	}

	@Override
	protected void initView() {
		tvTitle.setText("校园活动");
		adapter = new SchoolsignupAdapter(this, imageLoader, options);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows are read with a shift of one, so position 1 is item 0 of the adapter's
				// data.
				JSONObject dataJs = adapter.getDatas().getJSONObject(position - 1);
				// The item's "video" URL becomes the Intent data, with an mp4 extension hint and a
				// view action for the player.
				Intent intent = PlayerActivity
						.newIntent(SchoolsignupActivity.this)
						.setData(Uri.parse(dataJs.getString("video")))
						.putExtra("extension", "mp4")
						.setAction("com.google.android.exoplayer.demo.action.VIEW");
				startActivity(intent);
			}
		});
		currentPage = 1;
		getHttpRequest(currentPage + "", COUNT + "");
	}

	@Override
	public void onRefresh() {
		refreshListViewInBackground();
	}

	@UiThread
	void refreshListViewInBackground() {
		// A refresh is dropped while a request is still pending.
		if (flag) {
			return;
		}
		// Go back to page 1, so the handler clears the old rows before adding the reply.
		currentPage = 1;
		getHttpRequest(currentPage + "", COUNT + "");
	}

	@Override
	public void onLoadMore() {
		loadMoreInBackground();
	}

	@UiThread
	void loadMoreInBackground() {
		if (flag) {
			return;
		}
		// Asks for currentPage, which the handler has already moved past the last page received.
		getHttpRequest(currentPage + "", COUNT + "");
	}

	/**
	 * Clears flag as well as stopping both indicators, so a failed or empty reply still allows the
	 * next request.
	 */
	private void onLoad() {
		flag = false;
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	/* 返回 */
	public void onBackBtn(View view) {
		AppManager.getInstance().killActivity(this);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case 2:
				// On page 1 the existing rows are removed before the new array is handed to the
				// adapter.
				if (currentPage == 1) {
					adapter.getDatas().clear();
				}
				if (msg.obj != null) {
					JSONArray secondJon = JSONArray.parseArray(msg.obj
							.toString());
					adapter.setDatas(secondJon);
					adapter.notifyDataSetChanged();
					// The page advances only when the reply held data.
					currentPage++;
				}
				onLoad();
				break;
			case 3:
				onLoad();
				break;
			}
		};
	};

	/**
	 * 自定义Http请求
	 * 
	 * @param startPage
	 * @param count
	 */
	private void getHttpRequest(String startPage, String count) {
		// Set before posting, so refresh or load-more gestures during the request are ignored.
		flag = true;
		RequestParams rp = new RequestParams();
		rp.add("s_id", baseApplication.getSessionId());
		rp.add("ou_id", BaseApplication.getCurrentChild().getNurseryId());
		// The page number is sent as-is, starting from 1.
		rp.add("startpage", startPage);
		rp.add("count", count);
		HttpClientUtil.asyncPost(
				"http://www.appserver.example:8091/rest/activity/query", rp,
				new GenericResponseHandler(SchoolsignupActivity.this,
						new LoadDatahandler() {
							@Override
							public void onSuccess(PssGenericResponse pgr) {
								Message msg = new Message();
								msg.arg1 = 2;
								msg.obj = pgr.getDataContent();
								mHandler.sendMessage(msg);
								// flag is cleared as soon as the message is queued, before
								// mHandler has processed it.
								flag = false;
							}

							@Override
							public void onFailure(String errorCode,
									String message) {
								Message msg = new Message();
								// A failure message carries no payload; the handler only stops the
								// indicators.
								msg.arg1 = 3;
								mHandler.sendMessage(msg);
								flag = false;
							}
						}, true));
	}

}
