/*
 * Shows a category's detail page in a WebView, using the "url" extra. A button opens
 * GrowSealTemplateActivity and passes along the same "id" extra. The WebViewClient keeps followed
 * links inside the WebView. Both the on-screen back control and the hardware back key step back
 * through the WebView's history and close the screen only once no history is left.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maalib.R;

public class GrowthSealDetailActivity extends BaseActivity{
    private TextView tvTitle;
    private WebView webview;
    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growthsealdetail);
        findViewById();
        initView();
    }
    @Override
    protected void findViewById() {
        tvTitle  = (TextView)findViewById(R.id.tvTitle);
        webview  = (WebView)findViewById(R.id.webservice);
        button  = (Button)findViewById(R.id.button);
    }

    @Override
    protected void initView() {
        tvTitle.setText(getResources().getString(R.string.commoditydetails));
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                // JavaScript is switched on only when a link goes through this callback, so it
                // applies from the first followed link onward, not to the initial page loaded
                // below.
                WebSettings webSettings = webview.getSettings();
                webSettings.setJavaScriptEnabled(true);
                view.loadUrl(url);
                // Returning true after loading the URL in the same view tells the WebView the app
                // handled it, so links don't open outside the app.
                return true;
            }
        });
        webview.loadUrl(getIntent().getStringExtra("url"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GrowthSealDetailActivity.this, GrowSealTemplateActivity.class);
                // Passes on the category id this screen itself received from GrowthSealActivity.
                intent.putExtra("id",getIntent().getStringExtra("id"));
                startActivity(intent);
            }
        });
    }

    public void onBackBtn(View view) {
        if (webview.canGoBack()){
            webview.goBack();
        }else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, a page with history goes back and the event is consumed; otherwise
        // finish() runs and the event still falls through to the base handler.
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                if (webview.canGoBack()){
                    webview.goBack();
                    return true;
                }
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
