/*
 * Shows one game's page in an embedded WebView and reports a visit for that game to the server as
 * soon as the screen is created. The url and id extras come from DidacticalGameGameOtherActivity.
 * Back handling first steps through the WebView's history. Only when no history is left does it
 * set RESULT_OK and finish, which makes the list screen refetch and show updated visitor counts.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

public class DidacticalGameGameDetailActivity extends BaseActivity {
    private TextView tvTitle;
    private String url;
    private WebView webview;
    private String gameId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedagogicalpracticescontent);
        // Both extras are read before findViewById, because that method loads url into the
        // WebView.
        url = getIntent().getStringExtra("url");
        gameId = getIntent().getStringExtra("id");
        // The visit is posted each time onCreate runs, before any view is set up; it only needs
        // the id and the current child.
        getVistor(gameId);
        findViewById();
        initView();
    }

    public void onBackBtn(View view) {
        webview.loadUrl("");
        if (webview.canGoBack()){
            webview.goBack();
        }else {
            // RESULT_OK is the signal DidacticalGameGameOtherActivity checks for request 1000
            // before refetching its list.
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(StringUtils.getText(this,R.string.gamedetails));
        webview = (WebView) findViewById(R.id.webview);
        WebSettings websetting = webview.getSettings();
        websetting.setJavaScriptEnabled(true);
        websetting.setAllowFileAccess(true);//设置支持文件流
        websetting.setBuiltInZoomControls(true);//设置内置的缩放控件
        webview.loadUrl(url);
        webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);//在内部显示这个网页
                return true;
            }
        });
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onBackPressed() {
        webview.loadUrl("");
        if (webview.canGoBack()){
            webview.goBack();
        }else {
            setResult(RESULT_OK, new Intent());
            finish();
            super.onBackPressed();
        }
    }

    /**
     * Posts the game id with the child's nursery id and the session id; the response does not
     * change anything on screen, whether it succeeds or fails.
     */
    public void getVistor(String gameId){
        final RequestParams params = new RequestParams();
        params.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
        params.add("s_id", baseApplication.getSessionId());
        params.add("gameid", gameId);
        HttpClientUtil.asyncPost("http://www.eduservice.example:8091/rest/themeeducationgame/save/gamevisitors", params, new GenericResponseHandler(this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                String result = response.getDataContent();
                if ("1".equals(result)){
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {

            }
        },true));
    }
}
