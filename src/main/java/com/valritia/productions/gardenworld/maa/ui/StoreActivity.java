/*
 * Shows a shop page in a WebView and keeps link clicks and back navigation inside it. The page's
 * puid parameter is the user's number, left-padded with zeros to ten digits. onCreate removes the
 * window title and sets the layout. It then calls findViewById to set up the WebView and its
 * progress dialog before initView loads the page, so the WebView exists before any load. initView
 * also posts a request tagged "zxsc" to the comment endpoint; a success is ignored and only a
 * failure is shown, as a toast.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.SharedPreferencesUtil;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

/**
 * Suppresses the lint warning caused by enabling JavaScript in findViewById.
 */
@SuppressLint("SetJavaScriptEnabled")
public class StoreActivity extends BaseActivity {

	private WebView webView;
	private TextView tvTitle;
	
	SharedPreferencesUtil sharedPreferencesUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before setContentView, because Android rejects window features requested
		// after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 无title
		setContentView(R.layout.activity_store);
		sharedPreferencesUtil=new SharedPreferencesUtil(
				getApplicationContext());
		// findViewById must run before initView, which dereferences webView.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
	    tvTitle.setText(getResources().getString(R.string.jingdongtejia));
		webView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 允许使用脚本
		webSettings.setUseWideViewPort(true); // 使用宽视口
		webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebChromeClient(new WebChromeClient() {// 创建WebChromeClient()
					@Override
					public void onProgressChanged(WebView view, int newProgress) {// 加载进度
						// Every progress update below 100 calls showProgressDialog again; the
						// dialog is dismissed only when the page reports 100.
						if (newProgress == 100) {// 加载完成，关闭进度条
							dismissProgressDialog();
						} else {// 加载中，显示进度条
							showProgressDialog(getResources().getString(R.string.pageloading)+"...");
						}
					}
				});
	}

	@Override
	protected void initView() {
		// 用户编号左侧补零至10位
		String uid = "";
		// Adds one zero for each digit short of ten: appnum "12345" (length 5) loops five times,
		// giving "00000" + "12345" = "0000012345"; a number with ten or more digits is used
		// unchanged.
		for (int i = 0; i < 10 - baseApplication.getAppnum().length(); i++) {
			uid = "0" + uid;
		}
		uid = uid + baseApplication.getAppnum();
		webView.loadUrl("http://shop.example/?pid=YOUR_PID&puid="+uid);
		webView.setWebViewClient(new WebViewClient() {// 监听加载
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						// Loading the URL here and returning true keeps every followed link in
						// this WebView instead of handing it to another app.
						view.loadUrl(url);// 在当前WebView中打开链接
						return true;
					}
				});
		//删除小红点
		deleteDott();
	}

	/**
	 * 返回按钮
	 * @param view
	 */
	public void onBackBtn(View view) {
		 AppManager.getInstance().killActivity(this);
	}

	/**
	 * 按返回键时执行向Web返回的操作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed only while the WebView has history to go back to; otherwise the
		// activity is killed and the key still goes to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				AppManager.getInstance().killActivity(this);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 删除小红点
	 */
	public void deleteDott() {
		// The success callback is empty, so only failures reach the user, as a toast with the
		// server's message.
		LoadDatahandler lDatahandler = new LoadDatahandler() {
			@Override
			public void onSuccess(PssGenericResponse response) {
			}

			@Override
			public void onFailure(String code, String info) {
				CommonTools.showShortToast(StoreActivity.this, info);
			}
		};
		RequestParams requestParams = new RequestParams();
		requestParams.add("sid", baseApplication.getSessionId());
		// The tag "zxsc" is hard-coded here, whereas StoryCateActivity sends the tag from its
		// Intent.
		requestParams.add("tag", "zxsc");
		HttpClientUtil.asyncPost("http://server.example:8091/rest/story/query/comment",
				requestParams,
				new GenericResponseHandler(this, lDatahandler, false));
	}
}
