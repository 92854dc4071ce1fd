/*
 * Loads the page named by the "url" extra into a WebView, or shows an error image when the device
 * is offline or the page fails to load. Tapping that image calls loadUI again, so it doubles as a
 * retry button. The edit button hands the launching intent's schemeId and id extras, plus url and
 * trem, to FileEditorActivity. A second path, getHttpResponse, posts a request for dated images
 * and reports back through mHandler using arg1 codes; code 3 passes the returned array to
 * initData, which groups the images by date.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.FileEditorLeftTwoEntity;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.Base64Util;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 成长档案可以浏览图集
 */
public class GrowRecordPhotoAlbumActivity extends BaseActivity {

    /**
     * Sent unchanged as the "datecount" parameter of every getHttpResponse request; nothing in
     * this class changes it.
     */
    private String datecount = "1";
    private int pagenum = 0;
    /**
     * Read once from the launching intent; loadWebview loads it, and the edit button forwards it
     * to FileEditorActivity.
     */
    private String url;
    /**
     * Read from the launching intent and only passed on to FileEditorActivity, never interpreted
     * here.
     */
    private String trem;
    private TextView tvTitle,edit;
    /**
     * Decoded in initView and recycled in onDestroy.
     */
    private Bitmap bpDefaultHead;
    private WebView webView;
    private ImageView ivError;
    private List<FileEditorLeftTwoEntity> list_lefttwo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects a window feature request once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_grow_record_photo_album);
        // Runs before initView, which dereferences tvTitle, ivError and edit.
        findViewById();
        initView();

    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        webView = (WebView) findViewById(R.id.webView);
        ivError = (ImageView) findViewById(R.id.ivError);
        edit= (TextView) findViewById(R.id.edit);
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        trem=intent.getStringExtra("trem");
        tvTitle.setText(StringUtils.getText(this, R.string.growthprofile));

        // Bitmap kept in a field so onDestroy can recycle it.
        bpDefaultHead = BitmapFactory.decodeResource(getResources(), R.drawable.defaulting);

        ivError.setOnClickListener(new ClickListener());
        loadUI();
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("22222222222222222222",trem+"   f");
                // schemeId and id are read again from the intent that started this activity, so
                // the editor gets whatever the caller supplied, possibly null.
                Intent intent =new Intent(GrowRecordPhotoAlbumActivity.this,FileEditorActivity.class);
                intent.putExtra("schemeId",getIntent().getStringExtra("schemeId"));
                intent.putExtra("url",url);
                intent.putExtra("trem",trem);
                intent.putExtra("id", getIntent().getStringExtra("id"));
                startActivity(intent);
            }
        });
    }

    /**
     * Decides once per call which of the two views is shown. The nowlan image marks "no network"
     * here, while onReceivedError uses the refresh image for a failed load; either way a tap on
     * ivError comes back here and retries.
     */
    private void loadUI() {
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
            webView.setVisibility(View.GONE);
            ivError.setVisibility(View.VISIBLE);
            ivError.setImageResource(R.drawable.nowlan);
        } else {
            webView.setVisibility(View.VISIBLE);
            ivError.setVisibility(View.GONE);
            loadWebview();
        }
    }


    /**
     * Enables JavaScript and zooming, lays the page out for a wide viewport scaled to fit, then
     * registers a progress handler and a client that keeps navigation inside this view.
     */
    private void loadWebview() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);// 设置显示缩放按钮
        webSettings.setUseWideViewPort(true);// 支持任意比例缩放
        webSettings.setLoadWithOverviewMode(true);// 支持自适应屏幕大小
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                    // Every progress value below 100 asks for the loading dialog again, and 100
                    // dismisses it. The isDestroyed check stops a dialog from being shown on an
                    // activity that has already been torn down while the page was still loading.
                    if (progress == 100) {
                        dismissProgressDialog();
                    } else {
                        if (!isDestroyed()) {
                            showProgressDialog(StringUtils.getText(GrowRecordPhotoAlbumActivity.this, R.string.pageloading));
                        }
                    }

            }
        });


        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Hides the page and shows the refresh image; its click listener calls loadUI,
                // which reloads url if the network is up.
                webView.setVisibility(View.GONE);
                ivError.setVisibility(View.VISIBLE);
                ivError.setImageResource(R.drawable.refresh);

            }
        });

    }


    /**
     * The handler is created on the thread that builds the activity, so the async callbacks below
     * reach the UI through it. Codes: -1 means offline or a general failure, 1 means empty data or
     * error E-6505, and 3 carries the JSONArray in obj.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {

            switch (msg.arg1) {
                case -1:
                    CommonTools.showShortToast(GrowRecordPhotoAlbumActivity.this, StringUtils.getText(GrowRecordPhotoAlbumActivity.this, R.string.pleasetryagain));
                    break;
                case 1:
                    //数据获取失败
                    CommonTools.showShortToast(GrowRecordPhotoAlbumActivity.this, StringUtils.getText(GrowRecordPhotoAlbumActivity.this, R.string.failedtogetdata));
                    break;
                case 3:
                    JSONArray array = (JSONArray) msg.obj;
                    initData(array);
                    break;
            }
        }
    };

    /**
     * The page argument is sent as "pagenum". When offline, it posts code -1 and returns without a
     * request.
     */
    public void getHttpResponse(String page) {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            Message msg = new Message();
            msg.arg1 = -1;
            mHandler.sendMessage(msg);
            return;
        }


        RequestParams params = new RequestParams();
        // Needs BaseApplication.currentChild to be set; its nk id is Base64-encoded before it is
        // sent as "ouid".
        params.add("ouid", Base64Util.encode(BaseApplication.currentChild.getNkId()));
        params.add("datecount", datecount);
        params.add("pagenum", page);
        params.add("stuid", BaseApplication.currentChild.getId());

        HttpClientUtil.asyncPost("http://www.album-service.example:8091/rest/albumSchool/contentimg", params,
                new GenericResponseHandler(this, new LoadDatahandler() {

                    @Override
                    public void onSuccess(PssGenericResponse response) {

                        JSONArray data = (JSONArray) response.getConcreteDataObject();
                        // A null or empty array is reported as code 1 ("failed to get data"), not
                        // as success with nothing to show.
                        if (data == null || data.size() == 0) {
                            Message msg = new Message();
                            msg.arg1 = 1;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.arg1 = 3;
                            msg.obj = data;
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        Message msg = new Message();
                        // The server code E-6505 gets the same "failed to get data" toast as an
                        // empty result; any other code asks the user to try again.
                        if (code.equals("E-6505")) {
                            msg.arg1 = 1;
                        } else {
                            msg.arg1 = -1;
                        }
                        mHandler.sendMessage(msg);
                    }
                }));
    }


    /**
     * Groups runs of entries that share the same crdate. Each group is a map with "date" and a
     * "photos" list of {"photo": img} maps. Only the most recent group is compared, so [A:x, A:y,
     * B:z, A:w] yields four photos in three groups, A[x,y], B[z] and A[w], because the second A
     * run starts a new group.
     */
    private void initData(JSONArray array) {
        List<Map<String, Object>> list = null;
        Map<String, Object> maps = null;
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = (JSONObject) array.get(i);
            Map<String, Object> m = new HashMap<>();

                //是否为同一天的图片
            if (maps == null || !maps.get("date").equals(object.get("crdate").toString())) {
                list = new ArrayList<>();
                m.put("photo", object.get("img").toString());
                list.add(m);
                maps=new HashMap<>();
                maps.put("date",object.get("crdate"));
                maps.put("photos",list);
            } else if (maps.get("date").equals(object.get("crdate").toString())) {
                m.put("photo", object.get("img").toString());
                list.add(m);

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null and isRecycled checks keep this from recycling the bitmap twice.
        if (bpDefaultHead != null && !bpDefaultHead.isRecycled()) {
            bpDefaultHead.recycle();
            bpDefaultHead = null;
        }
    }

    /**
     * Takes a View so that it matches the signature an android:onClick handler needs.
     */
    public void onBackBtn(View view) {
        finish();
    }


    /**
     * Reacts only to ivError, turning a tap on the error image into a fresh loadUI attempt.
     */
    class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ivError) {
                loadUI();
            }
        }
    }
}
