/*
 * Shows the specialty course web page named by the intent's url extra in a WebView with JavaScript
 * enabled. Link taps stay inside the same view, and a progress dialog is shown while each page
 * loads.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;

/**
 * 特色课程详情: shows the page in the "url" extra.
 */
public class SpecialtyWebViewActivity extends BaseActivity {
    private TextView tvTitle;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        webView = (WebView) findViewById(R.id.webview);
    }

    @Override
    protected void initView() {
        tvTitle.setText(StringUtils.getText(this, R.string.characteristiccourse));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps link taps in this WebView instead
                // of handing them to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start shows the dialog and each finish hides it, so pages reached
                // through links and redirects also show progress.
                showProgressDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgressDialog();
            }
        });
        // The opener must supply the url extra; it is the only source of the page shown.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    public void onBackBtn(View view) {
        AppManager.getInstance().killActivity(this);
    }
}
