/*
 * Shows the nursery's campus introduction page in a WebView and lets the user share it. initView
 * configures the WebView, wires the share button and calls getSchool. getSchool posts the current
 * child's nursery id and, on success, parses the reply into datas, loads its overallview address
 * into the WebView and keeps that address in url for sharing. Before sharing, the share button
 * checks for a network connection and a nursery id, and otherwise shows a toast and stops. Both
 * back paths load an empty URL into the WebView and finish the activity.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.SchoolOtherIntroductionInfo;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

public class SchoolOtherIntroductionActivity extends BaseActivity {
    private TextView tvTitle;
    private WebView webview;
    private ImageView mail_new;
    private SchoolOtherIntroductionInfo datas;
    /**
     * Address of the page shown in the WebView; it is set only when getSchool returns a non-empty
     * overallview and is null until then.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schoolotherintroduction);
        findViewById();
        initView();

    }

    public void onBackBtn(View v) {
        finish();
        webview.loadUrl("");
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        webview = (WebView) findViewById(R.id.webview);
        mail_new = (ImageView) findViewById(R.id.mail_new);
    }

    @Override
    protected void initView() {
        tvTitle.setText(StringUtils.getText(this, R.string.campusintroduction));
        datas = new SchoolOtherIntroductionInfo();
        webview = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webview.getSettings();
        // JavaScript is on for the loaded page, while file-scheme access and access from file URLs
        // to other origins are turned off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setBuiltInZoomControls(true);

        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mail_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks return before ShareSDK is initialised, so nothing is shared without
                // a network or a nursery id.
                if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
                    CommonTools.showShortToast(SchoolOtherIntroductionActivity.this, "请检查网络连接");
                    return;
                }
                if (StringUtils.isEmpty(BaseApplication.getCurrentChild().getNurseryId())) {
                    CommonTools.showShortToast(SchoolOtherIntroductionActivity.this, "没有幼儿园信息");
                    return;
                }
                ShareSDK.initSDK(SchoolOtherIntroductionActivity.this);
                OnekeyShare oks = new OnekeyShare();
                oks.setNotification(R.drawable.push_24,getString(R.string.app_name)) ;
                oks.setTitle(BaseApplication.getCurrentChild().getNurseryName());
                // The title link is the share_baseurl string plus a fixed page path, with the
                // nursery id as the ouid query; setUrl gets the loaded introduction address
                // instead.
                oks.setTitleUrl(BaseApplication.getInstance().getString(R.string.share_baseurl)+"static/html/md/schoolnote/index.html?ouid="+ BaseApplication.getCurrentChild().getNurseryId());
                oks.setUrl(url);
                oks.setText(BaseApplication.getCurrentChild().getNurseryName()+"分享的园区介绍");
                oks.setImageUrl(BaseApplication.getInstance().getString(R.string.share_defult_title_img));
                oks.show(SchoolOtherIntroductionActivity.this);
            }
        });
        getSchool();
    }

    @Override
    public void onBackPressed() {
        webview.loadUrl("");
        finish();
    }

    //幼儿园介绍
    public void getSchool() {
        RequestParams params = new RequestParams();
        params.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
        HttpClientUtil.asyncPost("http://api.nursery-portal.example:8091/rest/school/nkagentinfo", params, new GenericResponseHandler(SchoolOtherIntroductionActivity.this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                // Only a non-null, non-empty overallview is loaded; otherwise the WebView stays as
                // it was and url stays unset.
                datas = JSON.parseObject(response.getDataContent(), SchoolOtherIntroductionInfo.class);
                if (datas.getOverallview() != null && !"".equals(datas.getOverallview())) {
                    url = datas.getOverallview();
                    webview.loadUrl(url);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // A failure only shows the server message; nothing is loaded into the WebView.
                CommonTools.showShortToast(SchoolOtherIntroductionActivity.this, errorMsg);
            }
        }, true));

    }

}
