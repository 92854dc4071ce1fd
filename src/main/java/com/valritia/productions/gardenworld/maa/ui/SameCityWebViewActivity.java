/*
 * Shows a web page whose URL and title come from the launching intent, with JavaScript enabled and
 * a progress dialog shown while pages load. The header action is labelled as share. Tapping it
 * builds an OnekeyShare whose link wraps the page currently shown inside a share page, keyed by
 * the current child's nursery id. The page shown can differ from the first URL once the user has
 * followed links.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maalib.R;

public class SameCityWebViewActivity extends BaseActivity {
    private TextView tvTitle,tvContent;
    private String title,url;
    private WebView webView;
    private String TAG="sun";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        findViewById();
        initView();

    }

    @Override
    protected void findViewById() {
        webView = (WebView) findViewById(R.id.webview);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvContent = (TextView) findViewById(R.id.tvcontent);
    }

    @Override
    protected void initView() {
        tvContent.setText("分享");
        // Title and URL are read only here, so later intents delivered to this instance do not
        // change the page.
        tvTitle.setText(getIntent().getStringExtra("title"));
        url = getIntent().getStringExtra("url");
        Log.d(TAG, "initView: url" + url);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Each page start shows the progress dialog and each finish dismisses it, so every
        // navigation inside the WebView shows the dialog again.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgressDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgressDialog();

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false keeps every link loading inside this WebView instead of handing
                // it to another app. This overload exists only from API 21.
                return false;
            }
        });
        webView.loadUrl(url);
        //长按复制
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so the WebView's own
                // long-press handling still runs.
                return false;
            }
        });

        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SDK is initialised on every tap, just before the share is built.
                ShareSDK.initSDK(SameCityWebViewActivity.this.getBaseContext());
                OnekeyShare oks = new OnekeyShare();
                oks.setNotification(R.drawable.push_24, "智慧校园");
                oks.setTitle("来自"+BaseApplication.getCurrentChild().getNurseryName()+"的家长分享的活动");
                // Title link and link are the same string: the share page path plus the nursery id
                // and webView.getUrl(). The URL is encoded with ':' and '/' left literal, so its
                // scheme and path separators survive while characters such as '?' and '=' are
                // escaped.
                oks.setTitleUrl(BaseApplication.getInstance().getString(R.string.share_baseurl) + "/static/html/md/informationCate/information_zixun.html?ouid=" +
                        BaseApplication.getCurrentChild().getNurseryId() + "&weburl=" + Uri.encode(webView.getUrl(), ":/"));
                oks.setUrl(BaseApplication.getInstance().getString(R.string.share_baseurl) + "/static/html/md/informationCate/information_zixun.html?ouid=" +
                        BaseApplication.getCurrentChild().getNurseryId() + "&weburl=" + Uri.encode(webView.getUrl(), ":/"));

                // The share text is the header title taken from the intent.
                oks.setText(tvTitle.getText().toString());
                oks.setImageUrl(BaseApplication.getInstance().getString(R.string.share_defult_title_img));
                oks.show(SameCityWebViewActivity.this.getBaseContext());
            }
        });
    }

    public void onBackBtn(View v) {
        finish();
    }

}
