/*
 * Shows an activity's web page in a WebView and lets the user share its link. The URL is built
 * once in initView from the mainid extra and the current child's nursery id, and it is both loaded
 * and used by the share button. Before opening the share dialog, the share button checks for a
 * network connection and a nursery id. getSchool can replace url with the school's overview
 * address, which later shares pick up; getSchool does not reload the page already shown.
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

public class ASSignActivity extends BaseActivity {

    private ImageView mail_new;
    private TextView tvTitle;
    private WebView webview;
    /**
     * Starts as an empty info object and is replaced by the parsed reply in getSchool.
     */
    private SchoolOtherIntroductionInfo datas;
    /**
     * Shared by the WebView load and the share dialog; the share click reads it at click time, so
     * a change made by getSchool reaches later shares.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schoolotherintroduction);
        findViewById();
        initView();
    }
    public void onBackBtn(View view) {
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
        tvTitle.setText(StringUtils.getText(this, R.string.viewdetails));
        datas = new SchoolOtherIntroductionInfo();
        webview = (WebView) findViewById(R.id.webview);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        // getCurrentChild() is dereferenced, so a current child must exist when this screen opens;
        // a missing mainid extra becomes the text "null" in the query through string
        // concatenation.
        url = "http://server.example:8091/static/html/md/activity/nkpcactivity.html?mainid="+getIntent().getStringExtra("mainid")+"&ouid="+BaseApplication.getCurrentChild().getNurseryId();
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        webview.setWebViewClient(new WebViewClient() {
            // Links clicked inside the page load in this same WebView; returning true keeps the
            // system from handing them to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mail_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The checks run in order, first for a network and then for a nursery id; each
                    // shows its own toast and skips the share.
                    if(!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
                        CommonTools.showShortToast(ASSignActivity.this, StringUtils.getText(ASSignActivity.this, R.string.networkconnectionnotopen));
                    } else if (StringUtils.isEmpty(BaseApplication.getCurrentChild().getNurseryId())) {
                        CommonTools.showShortToast(ASSignActivity.this,StringUtils.getText(ASSignActivity.this, R.string.nokindergarteninformation));
                    } else {
                        // ShareSDK is initialised on every share click, before the dialog is
                        // built.
                        ShareSDK.initSDK(ASSignActivity.this);
                        OnekeyShare oks = new OnekeyShare();
                        // 分享时Notification的图标和文字
                        oks.setNotification(R.drawable.push_24, getString(R.string.app_name));
                        // title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用
                        oks.setTitle(StringUtils.getText(ASSignActivity.this, R.string.parkintroduction));
                        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
                        oks.setTitleUrl(url);
                        // url仅在微信（包括好友和朋友圈）中使用
                        oks.setUrl(url);
                        // text是分享文本，所有平台都需要这个字段
                        oks.setText(BaseApplication.getCurrentChild().getNurseryName()+StringUtils.getText(ASSignActivity.this, R.string.share));
                        oks.setImageUrl(BaseApplication.getInstance().getString(R.string.share_defult_title_img));
                        // 启动分享GUI
                        oks.show(ASSignActivity.this);
                    }

                }

        });
        webview.loadUrl(url);
    }
    @Override
    public void onBackPressed() {
        webview.loadUrl("");
        finish();

    }
    /**
     * Looks up the school for the current nursery; url changes only when overallview is non-null
     * and non-empty, and a failure shows the server's message as a toast.
     */
    public void getSchool() {  //获取学校信息接口
        RequestParams params = new RequestParams();
        params.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
        HttpClientUtil.asyncPost("http://server.example:8091/rest/school/nkagentinfo", params, new GenericResponseHandler(this, new LoadDatahandler() {

            @Override
            public void onSuccess(PssGenericResponse genericResponse) {
                datas = JSON.parseObject(genericResponse.getDataContent(), SchoolOtherIntroductionInfo.class);
                //获取学校介绍成功
                if (datas.getOverallview() != null && !"".equals(datas.getOverallview())) {
                    url = datas.getOverallview();
                 }
            }

            @Override
            public void onFailure(String errorCode, String returnInfo) {
                CommonTools.showShortToast(ASSignActivity.this, returnInfo);
             }
        }, true));
    }

}
