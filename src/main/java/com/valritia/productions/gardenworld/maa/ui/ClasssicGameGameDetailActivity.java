/*
 * Shows a game detail page in a WebView and records the visit on the server. onCreate reads the
 * page address and an item id from the launching Intent, then posts the id with the session id
 * before binding views and loading the page. Link clicks stay inside the WebView. Both the
 * on-screen back button and the back key try the WebView history first and close the screen only
 * when it cannot go back. The visit post's reply is ignored.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

public class ClasssicGameGameDetailActivity extends BaseActivity {

	private WebView webview;
	private String url;
	private TextView tvTitle;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pedagogicalpracticescontent);
		this.url = getIntent().getStringExtra("url");
		this.id = getIntent().getStringExtra("id");
		// The visit is posted before the views are bound, and both of its handlers do nothing with
		// the reply, so a failed post leaves the page unaffected.
		getHttpRespose(id);
		findViewById();
		initView();
	}

	public void onBackBtn(View v) {
		webview.loadUrl("");
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void initView() {
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.gamedetails));
		webview = (WebView) findViewById(R.id.webview);
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(false);
		settings.setBuiltInZoomControls(true);
		webview.loadUrl(url);
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

			}
		});
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in this same view and returning true keeps every navigation
				// inside this activity rather than handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
	}

	public void getHttpRespose(String id) {
		LoadDatahandler handler = new LoadDatahandler() {
			@Override
			public void onSuccess(PssGenericResponse response) {
			}

			@Override
			public void onFailure(String errorCode, String errorMessage) {

			}
		};
		RequestParams params = new RequestParams();
		params.add("sid", baseApplication.getSessionId());
		params.add("infoid", id);
		HttpClientUtil.asyncPost("http://www.appserver.example:8091/rest/game/save/info/visitors", params,
				new GenericResponseHandler(this, handler, true));
	}

	@Override
	public void onBackPressed() {
		webview.loadUrl("");
		if (webview.canGoBack()) {
			webview.goBack();
			return;
		}
		Intent intent = new Intent();
		// An empty Intent with RESULT_OK tells the caller only that the screen was closed; it
		// carries no data back.
		setResult(RESULT_OK, intent);
		finish();
		super.onBackPressed();
	}
}
