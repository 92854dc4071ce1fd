/*
 * Shows an activity's details as a web page in a WebView and offers the same share action as the
 * list version. initView reads the "mainid", "title" and "img" extras, sets up the share button,
 * configures the WebView and loads the page for mainid and the current child's nursery id. Links
 * clicked in the page open in the same WebView, so onBackBtn first walks back through that history
 * and only closes the activity when none is left.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;

public class SignDetailWebViewActivity extends BaseActivity {
	private TextView tvTitle;
	private WebView webview;
	private Button btnOk;
	private String shareTitle = "";
	private String shareimg = "";
	private String mainid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signdetailwebview_layout);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		webview = (WebView) this.findViewById(R.id.webview);
		tvTitle = (TextView) this.findViewById(R.id.tvTitle);
		btnOk = (Button) this.findViewById(R.id.btnOk);
	}

	@Override
	protected void initView() {
		tvTitle.setText("活动详情");
		// Read before the share listener and the page load, both of which put mainid into their
		// URLs.
		mainid = this.getIntent().getStringExtra("mainid");
		shareTitle = this.getIntent().getStringExtra("title");
		shareimg = this.getIntent().getStringExtra("img");
		btnOk.setText("分享");
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a network the share is skipped and a toast is shown.
				if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
					CommonTools.showShortToast(SignDetailWebViewActivity.this,
							"请检查网络连接");
					return;
				}
				ShareSDK.initSDK(SignDetailWebViewActivity.this);
				OnekeyShare oks = new OnekeyShare();
				oks.setNotification(R.drawable.push_24, "" + getString(R.string.app_name));
				// title标题，qq，qq空间等使用
				oks.setTitle(getResources().getString(R.string.app_name_info));

				// titleUrl QQ和QQ空间跳转链接
				oks.setTitleUrl(BaseApplication.getInstance().getString(R.string.share_baseurl) + "static/html/md/activity/activitydetail.html?mainid="+mainid+"&ouid=" + BaseApplication.getCurrentChild().getNurseryId());
				oks.setUrl(BaseApplication.getInstance().getString(R.string.share_baseurl) + "static/html/md/activity/activitydetail.html?mainid="+mainid+"&ouid=" + BaseApplication.getCurrentChild().getNurseryId());
				oks.setText(shareTitle);
				// A non-empty "img" extra is appended to UrlConstants.DOWNLOAD_IMG; otherwise the
				// default share image resource is used.
				if (!StringUtils.isEmpty(shareimg)) {
					oks.setImageUrl(UrlConstants.DOWNLOAD_IMG + shareimg);

				} else {
					oks.setImageUrl(BaseApplication.getInstance().getString(R.string.share_defult_title_img));
				}

				// 启动分享GUI
				oks.show(SignDetailWebViewActivity.this);
			}
		});
		WebSettings webSettings = webview.getSettings();
		// The page needs JavaScript to run.
		webSettings.setJavaScriptEnabled(true);
		// 随着网页宽度适应屏幕大小
		webSettings.setUseWideViewPort(true);
		// Together with the wide viewport, the page is zoomed out so its full width fits the
		// screen.
		webSettings.setLoadWithOverviewMode(true);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView,
				// which is what gives onBackBtn a history to go back through.
				view.loadUrl(url);
				return true;
			}
		});
		// 加载需要显示的网页
		webview.loadUrl(BaseApplication.getInstance().getString(R.string.share_baseurl) + "static/html/md/activity/pcactivity.html?mainid="+mainid+"&ouid=" + BaseApplication.getCurrentChild().getNurseryId());
	}
	public void onBackBtn(View view) {
		// Back steps through the pages opened in the WebView; only on the first page does it close
		// the activity.
		if (webview.canGoBack()) {
			webview.goBack();
		}else
			finish();
	}

}
