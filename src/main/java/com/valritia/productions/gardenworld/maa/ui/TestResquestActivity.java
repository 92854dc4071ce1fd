/*
 * A test screen that sends one request through the CallServer queue and shows the outcome in four
 * text views. onStart calls request(1), which builds a FastJsonRequest carrying the session id and
 * the current child's nursery id. The activity is its own HttpListener, so onSucceed or onFailed
 * fills in the result and state labels. onClose cancels the held request and resets the labels,
 * and onDestroy cancels it as well. mRequest keeps only the most recent request, so that is the
 * only one these methods can cancel.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.nohttp.CallServer;
import com.valritia.productions.gardenworld.maa.nohttp.FastJsonRequest;
import com.valritia.productions.gardenworld.maa.nohttp.HttpListener;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.HashMap;
import java.util.Map;

public class TestResquestActivity extends BaseActivity implements HttpListener<PssGenericResponse> {

	private TextView tvState;
	private TextView tvSuccess;
	private TextView tvFail;
	private TextView tvResult;

	/**
	 * Overwritten by every call to request; earlier requests are no longer reachable from here.
	 */
	private Request<PssGenericResponse> mRequest;

	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_testrequest);

		findViewById();

		initView();
	}

	@Override
	protected void findViewById() {
		tvState = (TextView) findViewById(R.id.tvState);
		tvSuccess = (TextView) findViewById(R.id.tvSuccess);
		tvFail = (TextView) findViewById(R.id.tvFail);
		tvResult = (TextView) findViewById(R.id.tvResult);
	}

	@Override
	protected void initView() {

	}

	/**
	 * 开始请求
	 *
	 * @param view
	 */
	public void onStart(View view) {
		// The code 1 makes request send a POST.
		request(1);
	}

	/**
	 * 取消请求
	 *
	 * @param view
	 */
	public void onClose(View view) {
		// The null check covers pressing close before any request has been started.
		if (mRequest != null)
			mRequest.cancel(true);
		tvState.setText("等待请求...");
		tvSuccess.setText("");
		tvFail.setText("");
		tvResult.setText("");
		flag = false;
	}

	/**
	 * 点击应用的返回按钮，关闭当前界面
	 *
	 * @param view
	 */
	public void onBackBtn(View view) {
		finish();
	}

	/**
	 * 请求
	 *
	 * @param what
	 */
	private void request(int what) {
		RequestMethod requestMethod = RequestMethod.GET;
		// Maps a code to an HTTP method: 1 POST, 2 PUT, 3 HEAD, 4 DELETE, 5 OPTIONS, 6 TRACE, 7
		// PATCH. Any other value keeps the GET default. For example, request(1) from onStart sends
		// POST.
		switch (what) {
			case 1:
				requestMethod = RequestMethod.POST;
				break;
			case 2:
				requestMethod = RequestMethod.PUT;
				break;
			case 3:
				requestMethod = RequestMethod.HEAD;
				break;
			case 4:
				requestMethod = RequestMethod.DELETE;
				break;
			case 5:
				requestMethod = RequestMethod.OPTIONS;
				break;
			case 6:
				requestMethod = RequestMethod.TRACE;
				break;
			case 7:
				requestMethod = RequestMethod.PATCH;
				break;
		}
		mRequest = new FastJsonRequest(
				"http://www.kindergarten-api.example:8091/rest/appfunc/get/bychildid3",
				requestMethod);
		Map<String, String> map=new HashMap<>();
		// s_id comes from the application's session, and nursery_id comes from the static current
		// child on BaseApplication.
		map.put("s_id", baseApplication.getSessionId());
		map.put("nursery_id",BaseApplication.currentChild.getNurseryId() );
		mRequest.add(map);
		// Queues the request with what value 0, using this activity as the listener for the
		// result.
		CallServer.getRequestInstance().add(this, 0, mRequest, this, true, true);
	}
	@Override
	public void onSucceed(int what, Response<PssGenericResponse> response) {
		// The labels use response.toString() for the result text, not fields of the parsed body.
		PssGenericResponse pcr = response.get();
		tvSuccess.setText("请求成功");
		tvState.setText("请求结束");
		tvResult.setText(response.toString());
		flag = false;
	}

	@Override
	public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
		tvState.setText("请求结束");
		tvFail.setText("请求失败");
		flag = false;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
				case 0:
					break;
			}
		}
	};

	public void requestPssForLabel(){
		RequestParams pm = new RequestParams();
		pm.add("s_id", baseApplication.getSessionId());
		pm.add("busid", "1");
		new GenericResponseHandler(this, new LoadDatahandler() {
			@Override
			public void onSuccess(PssGenericResponse pcr) {
				pcr.getConcreteDataObject();
			}

			@Override
			public void onFailure(String code, String message) {
				message.trim();
			}
		},true);
	}

	/**
	 * 销毁所有请求
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the pending request when the screen goes away, so it is not left running for a
		// destroyed activity.
		if (mRequest != null)
			mRequest.cancel(true);
	}
}
