/*
 * Loads the print products for the current child's school and shows them in a list that supports
 * pull to refresh only. The network callbacks do not touch the views themselves. Instead they post
 * a Message to mHandler: arg1 2 for success, carrying the data content, or 3 for failure. The
 * handler then replaces the adapter's rows and stops the refresh spinner.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.PrintAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

/**
 * 打印相册：打印商品列表
 * <p>
 * Lists the print products (name, size, paper, bingding, price, img) of the current child's
 * school; a row's buy button opens OrderProcessingActivity (see PrintAdapter). Pulling down
 * reloads the list.
 */
public class PayprintActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView listView;
	private TextView tvTitle;
	private PrintAdapter adapter;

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
		tvTitle.setText("打印相册");
		adapter = new PrintAdapter(this, imageLoader, options);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
		// Loading more is turned off, and onLoadMore only stops the footer if it is triggered
		// anyway.
		listView.setPullLoadEnable(false);
		getHttpRequest();
	}

	@Override
	public void onRefresh() {
		getHttpRequest();
	}

	@Override
	public void onLoadMore() {
		listView.stopLoadMore();
	}

	private void getHttpRequest() {
		RequestParams params = new RequestParams();
		// Both ids come from the current child, so a child must be selected before this screen
		// opens.
		params.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
		params.add("childid", BaseApplication.getCurrentChild().getId());
		HttpClientUtil.asyncPost(UrlConstants.GETGRPRINT, params,
				new GenericResponseHandler(PayprintActivity.this, new LoadDatahandler() {
					@Override
					public void onSuccess(PssGenericResponse response) {
						Message msg = new Message();
						msg.arg1 = 2;
						msg.obj = response.getDataContent();
						mHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(String errorCode, String description) {
						Message msg = new Message();
						msg.arg1 = 3;
						mHandler.sendMessage(msg);
					}
				}, true));
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 2:
				// The old rows are cleared first, so a success with no data leaves an empty list
				// rather than the previous one.
				adapter.getDatas().clear();
				if (msg.obj != null) {
					adapter.setDatas(JSONArray.parseArray(msg.obj.toString()));
				}
				adapter.notifyDataSetChanged();
				listView.stopRefresh();
				break;
			case 3:
				// A failure only stops the spinner and keeps the rows already shown.
				listView.stopRefresh();
				break;
			}
		}
	};

	public void onBackBtn(View view) {
		AppManager.getInstance().killActivity(this);
	}
}
