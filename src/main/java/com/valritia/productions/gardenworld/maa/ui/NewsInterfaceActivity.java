/*
 * Shows one news page in a WebView, with a share button for it. The page address is built once
 * from the intent's "id" and the current child's nursery id. Links open inside the same WebView,
 * and a progress dialog stays up until loading reaches 100. The share button runs a one-key share
 * panel whose title and link add the nursery name. The back key steps back through the WebView
 * history before closing the screen.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 校园新闻详情
 * 
 *
 */
public class NewsInterfaceActivity extends BaseActivity {

	private WebView webView;
	private TextView tvTitle;
	private String url;
	private String newsId;
	private ImageView mail_new;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsinterface);
		// The "id" extra becomes the titleid query value.
		newsId = getIntent().getStringExtra("id");
		mail_new = (ImageView) findViewById(R.id.mail_new);
		initV();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initV() {
		// Kept in a field because the share listener reuses this address.
		url = "http://www.server.example:8091/static/html/md/news/index.html" + "?titleid=" + newsId + "&ouid="
				+ BaseApplication.getCurrentChild().getNurseryId();
		// Only warns when there is no network; the page is still requested.
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			CommonTools
					.showShortToast(this, StringUtils.getText(this, R.string.networkconnectionnotopen));
		}
		// Must run before setWebViewClient, because findViewById is what assigns webView.
		findViewById();
		webView.setWebViewClient(new WebViewClient() {
			// Loading the link in the same view adds it to this WebView's history, which onKeyDown
			// walks back through.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 点击某个连接地址时，会自动回调这个方法
				// 如果不希望打开系统浏览器，返回true
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(url);

		mail_new.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sharing requires a network connection and a non-empty nursery id; otherwise it
				// shows a toast and stops.
				if (!NetworkUtils.isNetworkAvailable(BaseApplication
						.getInstance())) {
					CommonTools
							.showShortToast(
									NewsInterfaceActivity.this,
									StringUtils.getText(NewsInterfaceActivity.this,
											R.string.networkconnectionnotopen));
					return;
				}
				if (StringUtils.isEmpty(BaseApplication.getCurrentChild()
						.getNurseryId())) {
					CommonTools.showShortToast(NewsInterfaceActivity.this,
							StringUtils.getText(NewsInterfaceActivity.this, R.string.nokindergarteninformation));
					return;
				}
				// The share SDK is initialised on every click, before the share panel is built.
				ShareSDK.initSDK(NewsInterfaceActivity.this);
				OnekeyShare oks = new OnekeyShare();

				// 设置状态栏通知图标
				oks.setNotification(R.drawable.push_24,
						getString(R.string.app_name));

				oks.setTitle(getIntent().getStringExtra("name") + "——"
						+ BaseApplication.getCurrentChild().getNurseryName());
				// Both the title link and the shared link append a title parameter holding the
				// URL-encoded nursery name.
				oks.setTitleUrl(url + "&title="
						+ getUTF8XMLString(BaseApplication.getCurrentChild()
								.getNurseryName()));

				oks.setUrl(url
						+ "&title="
						+ getUTF8XMLString(BaseApplication.getCurrentChild()
								.getNurseryName()));

				oks.setText(StringUtils.getText(NewsInterfaceActivity.this, R.string.campusnews));
				oks.setImageUrl(BaseApplication.getInstance().getString(
						R.string.share_defult_title_img));

				// 启动分享GUI
				oks.show(NewsInterfaceActivity.this);
			}
		});

	}

	/**
	 * Turns the text into bytes and back, then URL-encodes it as UTF-8; for example, "A B" becomes
	 * "A+B". If the encoding throws, it returns an empty string. The encoded value is also
	 * printed.
	 */
	public static String getUTF8XMLString(String xml) {
		// A StringBuffer Object
		StringBuffer sb = new StringBuffer();
		sb.append(xml);
		String xmString = "";
		String xmlUTF8 = "";
		try {
			xmString = new String(sb.toString().getBytes("UTF-8"));
			xmlUTF8 = URLEncoder.encode(xmString, "UTF-8");
			System.out.println("utf-8 编码：" + xmlUTF8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// return to String Formed
		return xmlUTF8;
	}

	@SuppressLint("InlinedApi")
	@Override
	public void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(StringUtils.getText(NewsInterfaceActivity.this, R.string.campusnews));
		webView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// 自适应屏幕大小
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// Shows the progress dialog on each update below 100 and dismisses it at 100. The
		// isDestroyed check keeps a dialog from being shown for an activity already torn down.
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					dismissProgressDialog();
				} else {
					if (!NewsInterfaceActivity.this.isDestroyed()) {
						showProgressDialog("页面加载中...");
					}
				}
			}
		});
	}

	/**
	 * Empty because setup is done in initV.
	 */
	@Override
	protected void initView() {

	}

	public void onBackBtn(View v) {
		AppManager.getInstance().killActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key while the WebView has history to go back to. Otherwise it closes
		// the activity through AppManager and still passes the key to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				AppManager.getInstance().killActivity(this);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
