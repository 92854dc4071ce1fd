/*
 * Shows a pull-to-refresh, paged list of circle comments related to the user. Each page of up to
 * COUNT items is fetched by POST with the session id, page, count and a timestamp. The response
 * handler forwards the result to mHandler as a Message: arg1 1 carries the data, arg1 2 marks a
 * failure. mHandler replaces the adapter's data when page is 0 and appends otherwise, then
 * advances page. refustOrMore makes a pull while a request is pending only stop the pull
 * animation.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.adapter.FriendCircleAboutmeListViewAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.UiThread;

/**
 * 与我相关
 * 
 * 
 */
public class FriendCircleAboutmeActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private TextView tvTitle;
	private XListView listView;
	private FriendCircleAboutmeListViewAdapter adapter;
	/**
	 * True while a request is pending. It starts true because initView sends the first request,
	 * and mHandler clears it after either outcome.
	 */
	private boolean refustOrMore = true;
	/**
	 * Index of the next page to request. It stays unchanged after an empty response, so the same
	 * page is asked for again next time.
	 */
	private int page = 0;// 用来决定分页 或者加载更多时当前页是多少
	private final int COUNT = 10;// 给服务器请求的记录条数
	/**
	 * The timestamp sent as "newTime". It is set on open and on each refresh, and stays the same
	 * across load-more calls in between.
	 */
	private String bestTime = null;
	private SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendcircle_aboutme);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		listView = (XListView) findViewById(R.id.listView);

	}

	@Override
	protected void initView() {
		tvTitle.setText("＠与我相关");
		bestTime = dateFormat.format(new Date());
		adapter = new FriendCircleAboutmeListViewAdapter(this);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		getHttpResponse();
	}
	
	@Override
	public void onRefresh() {
		// While the first load is still pending, a pull-to-refresh just stops the indicator and
		// sends nothing.
		if (!refustOrMore) {
			refustOrMore = true;
			refreshListViewInBackground();
		} else {
			onLoad();
		}
	}
	@UiThread
	void refreshListViewInBackground() {
		// A refresh starts again from page 0 with a new timestamp. mHandler then clears the old
		// rows instead of appending.
		page = 0;
		bestTime = dateFormat.format(new Date());
		getHttpResponse();
	}
	
	@Override
	public void onLoadMore() {
		if (!refustOrMore) {
			refustOrMore = true;
			loadMoreInBackground();
		} else {
			onLoad();
		}
	}

	@UiThread
	void loadMoreInBackground() {
		// Sends the current page unchanged. For example, after two successful loads page is 2, so
		// startpage=2 is requested.
		getHttpResponse();
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
	
	public void getHttpResponse() {

		RequestParams requestParams = new RequestParams();
		requestParams.add("s_id", baseApplication.getSessionId());
		requestParams.add("startpage", page + "");
		requestParams.add("count", COUNT + "");
		// Passes the saved timestamp, not the current time, so later pages stay tied to the same
		// time as the first page.
		requestParams.add("newTime", bestTime);
		String url = "http://api.gardenservice.example:8091/rest/circle/query/exchangecomment/aboutme";
		
		GenericResponseHandler asyncHttpResponseHandler = new GenericResponseHandler(
				this, new LoadDatahandler() {

					@Override
					public void onSuccess(PssGenericResponse pssGenericResponse) {
						Message message = new Message();
						message.arg1 = 1;
						message.obj = pssGenericResponse.getDataContent();//具体检索出来的记录
						mHandler.sendMessage(message);
					}

					@Override
					public void onFailure(String errorCode, String errorMessage) {
						Message message = new Message();
						message.arg1 = 2;
						mHandler.sendMessage(message);
					}
				}, true);
		HttpClientUtil.asyncPost(url, requestParams,
				asyncHttpResponseHandler);
	}

	/**
	 * Created during construction with the default constructor, so it is bound to the main thread.
	 * Adapter changes made here therefore run on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				// Page 0 replaces the list; for example, the first success sets the data and moves
				// page to 1, so the next load-more asks for page 1.
				if (page == 0) {
					if (adapter.getDatas() != null) {
						adapter.getDatas().clear();
					}
					if (msg.obj != null) {
						adapter.setDatas(JSONArray.parseArray(msg.obj
								.toString()));
						page++;
					}else {
						CommonTools.showShortToast(FriendCircleAboutmeActivity.this, "查询数据为空！");
					}
					adapter.notifyDataSetChanged();
				} else {
					if (msg.obj != null) {
						adapter.getDatas().addAll(
								JSONArray.parseArray(msg.obj.toString()));
						adapter.notifyDataSetChanged();
						page++;
					}else {
						CommonTools.showShortToast(FriendCircleAboutmeActivity.this, "查询数据为空！");
					}
				}
				// Both outcomes release the pending flag and stop the list's refresh and load
				// indicators.
				refustOrMore = false;
				onLoad();
				break;
			case 2:

				refustOrMore = false;
				onLoad();
				break;

			default:
				break;
			}
		}
	};
	
	public void onBackBtn(View v){
		finish();
	}

}
