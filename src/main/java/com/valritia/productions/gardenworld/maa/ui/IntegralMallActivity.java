/*
 * Opens the points-mall web page for the signed-in user. initView first posts a points query,
 * tagged "jz", with the session id. On success the response content goes through a Handler message
 * (what = 1) and is parsed into an IntergralManagerInfo. The WebView then loads the exchange page
 * with the stored user number, the stored password value and the total points appended as query
 * parameters. The on-screen back button and the back key both step back through WebView history
 * first and close the activity only when there is no history left.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.IntergralManagerInfo;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.SharedPreferencesUtil;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;

public class IntegralMallActivity extends BaseActivity {

	private WebView webview;
	private TextView tvTitle;
	private ProgressBar myProgressBar;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Passes the query result from the network callback to this Handler, which loads the page. It
	 * is created in initView before getIntergrals runs, so it already exists when the callback
	 * fires.
	 */
	private Handler handler;
	private SharedPreferencesUtil sharedPreferencesUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integralmall);
		findViewById();
		initView();
	}

	/**
	 * Goes back one WebView page when history allows; otherwise it closes the activity.
	 */
	public void onBackBtn(View v) {
		if (webview.canGoBack()) {
			webview.goBack();
		} else {

			finish();
		}

	}

	@Override
	protected void findViewById() {
		webview = (WebView) findViewById(R.id.webview);
		myProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(StringUtils.getText(this, R.string.integralmall));

	}

	@Override
	protected void initView() {
		sharedPreferencesUtil = new SharedPreferencesUtil(getApplicationContext());
		webview.getSettings().setJavaScriptEnabled(true);
		// Returning true after loading the URL into this same view keeps every link click inside
		// the WebView.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webview.getSettings().setJavaScriptEnabled(true);
				view.loadUrl(url);
				return true;
			}
		});

		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				myProgressBar.setProgress(newProgress);
				// The progress bar is hidden once a load reports 100 percent.
				if (newProgress == 100)
					myProgressBar.setVisibility(View.GONE);
			}
		});

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only what == 1 is handled here; a failed query shows a toast instead of sending
				// a message.
				if (msg.what == 1) {

					IntergralManagerInfo intergralManagerInfo = JSON.parseObject(msg.obj.toString(),
							IntergralManagerInfo.class);
					// If either preference is missing, "0000" is used in its place.
					webview.loadUrl("http://shop.mall.example/mobile/exchange.php?usr="+sharedPreferencesUtil.getValue("user_no", "0000")
							+"&pwd="+
							sharedPreferencesUtil.getValue("user_pass", "0000")+"&point="+intergralManagerInfo.getTotalnum());
				}

			}
		};
		
		getIntergrals();

	}

	private void getIntergrals() {

		LoadDatahandler loadDatahandler = new LoadDatahandler() {
			@Override
			public void onSuccess(PssGenericResponse pssGenericResponse) {
				Message message = new Message();
				message.what = 1;
				message.obj = pssGenericResponse.getDataContent();
				handler.sendMessage(message);
			}

			@Override
			public void onFailure(String errorCode, String errorDesc) {
				CommonTools.showShortToast(IntegralMallActivity.this, errorDesc);
			}
		};
		RequestParams params = new RequestParams();
		params.add("tag", "jz");
		params.add("s_id", baseApplication.getSessionId());
		HttpClientUtil.asyncPost("http://www.api.example:8091/rest/intergral/query/intergraltask", params,
				new GenericResponseHandler(IntegralMallActivity.this, loadDatahandler, true));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true only when it consumes the key to step back in history. Otherwise it calls
		// finish and still passes the key on to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (webview.canGoBack()) {
				webview.goBack();// 返回前一个页面
				return true;
			} else {
				finish();
			}

		}
		return super.onKeyDown(keyCode, event);
	}

}
