/*
 * Shows the first teaching category's page in a WebView. findViewById configures the WebView and
 * also sends the category-list request. The asynchronous success callback loads the first entry's
 * URL, and a null or empty list leaves the view without a page. Links stay inside the WebView
 * because shouldOverrideUrlLoading loads every one in place. Both back paths step back in WebView
 * history when possible.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.PedagogicalPracticesInfo;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class PedagogicalPracticesContentActivity extends BaseActivity {

    private TextView tvTitle;
    private WebView webview;
    /**
     * Starts empty in onCreate and is replaced by the parsed response. Only its first element is
     * ever used.
     */
    private List<PedagogicalPracticesInfo> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedagogicalpracticescontent);
        datas = new ArrayList<>();
        findViewById();
        initView();
    }

    public void onBackBtn(View v) {
        webview.loadUrl("");
        // Unlike onBackPressed, this always finishes the activity, even after stepping back in
        // history.
        if (webview.canGoBack()) {
            webview.goBack();
        }
        this.finish();
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(StringUtils.getText(this, R.string.themeactivitycontent));
        webview = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webview.getSettings();
        // JavaScript is on for the remote page, while local file access is turned off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(true);
        // The request is asynchronous; nothing is shown until its success callback loads a URL.
        getHttpRespose();
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this same view and returning true keeps link navigation
                // inside the app instead of handing it to a browser.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        webview.loadUrl("");
        // While the WebView has history, a back press only steps back a page; the activity closes
        // only when there is none.
        if (webview.canGoBack()) {
            webview.goBack();
            return;
        }
        PedagogicalPracticesContentActivity.this.finish();
        super.onBackPressed();
    }

    public void getHttpRespose() {
        RequestParams params = new RequestParams();
        params.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
        params.add("s_id", baseApplication.getSessionId());
        params.add("gcid", BaseApplication.getCurrentChild().getGcId());
        HttpClientUtil.asyncPost("http://www.garden-service.example:8091/rest/themeeducation/query/catelist", params, new GenericResponseHandler(this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                datas = JSONArray.parseArray(response.getDataContent(), PedagogicalPracticesInfo.class);
                if (datas == null || datas.isEmpty()) {
                    return;
                }
                // Only the first category's URL is displayed; any other entries are ignored.
                webview.loadUrl(datas.get(0).getUrl());
            }

            @Override
            public void onFailure(String errorCode, String description) {
                CommonTools.showShortToast(PedagogicalPracticesContentActivity.this, description);
            }
        }, true));
    }

    @Override
    protected void initView() {

    }
}
