/*
 * Shows the current child's quality assessment in a WebView and opens a detailed report list on
 * demand. On creation the views are bound, and request() posts the child's info to the evaluation
 * service. That request is signed with an MD5 over the method name, app secret, nursery id, Base64
 * payload and a millisecond timestamp. Success callbacks, and requestList's failure, are posted to
 * handler as Messages whose arg1 picks the work: 1 builds a signed exam URL and loads it, 3 opens
 * the detailed list, 4 shows a failed-query toast. The url and childid fields are shared between
 * the handler and the other methods.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.Base64Util;
import com.valritia.productions.gardenworld.maa.common.GeneriContentResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandlerContent;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.ChuangYuDetailEntity;
import com.valritia.productions.gardenworld.maa.entity.ChuangYuOneEntity;
import com.valritia.productions.gardenworld.maa.entity.ChuangYuTwoEntity;
import com.valritia.productions.gardenworld.maa.entity.SyncChildInfoEntity;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 素质测评
 */
public class EvaluationActivity extends BaseActivity {
    private TextView tvTitle;
    private WebView webview;
    /**
     * Holds the last signed exam address built by the handler's arg1 == 1 branch, without the
     * scheme; requests() only logs it.
     */
    private String url;
    private Button btnOk;
    /**
     * Detailed report entries parsed in the arg1 == 3 branch and passed whole to the next
     * activity.
     */
    private List<ChuangYuDetailEntity> list_cyd;
    /**
     * Set from the current child's id just before launching the detailed list, so it is only
     * meaningful after that branch runs.
     */
    private int childid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before findViewById() runs, because every lookup there reads
        // views from it.
        setContentView(R.layout.activity_evaluation);

        findViewById();

        // Must follow findViewById(), since initView() writes to tvTitle and btnOk, which would
        // still be null otherwise.
        initView();
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        webview = (WebView) findViewById(R.id.webview);
        // Without caching, each time the exam page loads it is fetched from the network again.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        btnOk = (Button) findViewById(R.id.btnOk);
        btnOk.setVisibility(View.VISIBLE);
        btnOk.setText("查看详版报告");
        btnOk.setTextSize(12);
    }

    @Override
    protected void initView() {
        tvTitle.setText("素质测评");
        // Starts the first network call as soon as the screen opens; the progress dialog shown
        // inside it is dismissed only when the exam page finishes loading.
        request();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestList();
            }
        });
    }

    // 返回按钮事件
    public void onBackBtn(View v) {
        finish();
    }
    public void request() {
        showProgressDialog();
        // The current child's id, name, nursery name, nursery id and another id are serialized to
        // JSON; this JSON is both Base64-encoded as the data parameter and part of the signed
        // text.
        String score = JSON.toJSONString(new SyncChildInfoEntity(baseApplication.getCurrentChild().getId(),
                baseApplication.getCurrentChild().getName(), 1, baseApplication.getCurrentChild().getNurseryName(), 1, "",
                baseApplication.getCurrentChild().getNurseryId(), "", "", baseApplication.getCurrentChild().getNkId(),
                "中二班"));
        String timestamp = "";
        // Formatting now and parsing it back in dateToStamp gives epoch milliseconds as text; if
        // parsing fails the timestamp stays empty and is still signed and sent.
        String time = new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss:SSS").format(new Date());
        try {
            timestamp = dateToStamp(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 签名原文: 方法名 + 密钥 + 机构编号 + Base64数据 + 时间戳
        String md = "syncChildInfo" + "YOUR_APP_SECRET" + baseApplication.getCurrentChild().getNurseryId() + Base64Util.encode(score) + timestamp;
        RequestParams params = new RequestParams();
        params.add("method", "syncChildInfo");
        params.add("appKey", "YOUR_APP_KEY");
        params.add("requestTime", timestamp);
        params.add("data", Base64Util.encode(score));
        params.add("institutionCode", baseApplication.getCurrentChild().getNurseryId());
        // The signature is the 32-character lowercase MD5 hex of the concatenation built above, so
        // the server must rebuild the same string in the same order.
        params.add("signed", md(md));
        Log.e("EvaluationActivity",timestamp+"  ");
        Log.e("EvaluationActivity",Base64Util.encode(score)+"  ");
        Log.e("EvaluationActivity",score+"  ");
        Log.e("EvaluationActivity",md(md)+"  ");
        LoadDatahandlerContent httphandler = new LoadDatahandlerContent() {
            @Override
            public void onSuccess(PssGenericResponse pssresponse,String response) {
                // The raw response string, not the parsed response object, is passed on, because
                // the handler parses its outer wrapper itself.
                Message msg = new Message();
                msg.arg1 = 1;
                msg.obj = response;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(String error, String message) {
                Log.e("error", "error" + error);
                Log.e("message", "message" + message);
                // Compares the failure message against a localized resource string to choose which
                // toast to show.
                if (message.equals(StringUtils.getText(EvaluationActivity.this,
                        R.string.informationnotfound))) {
                    CommonTools.showShortToast(EvaluationActivity.this, "EvaluationActivity");
                } else {
                    CommonTools.showShortToast(EvaluationActivity.this, "请求失败");
                }
            }
        };
        // The response handler runs these callbacks later, so request() returns before any result
        // arrives.
        HttpClientUtil.asyncPost("http://edu.evaluation.example/child/exam/api/v1/childEvaluation/dataInteraction.do", params,
                new GeneriContentResponseHandler(this, httphandler, true));

    }

    /**
     * Parses a string in the same pattern used to produce it and returns milliseconds since the
     * epoch as decimal text; the SSS field keeps millisecond precision in the result.
     */
    public static String dateToStamp(String time) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy/MM/dd-HH:mm:ss:SSS");
        Date date = simpleDateFormat.parse(time);
        long ts = date.getTime();
        return String.valueOf(ts);
    }
    /*md5 32; 转换成一个32位字符串*/
    public String md(String password) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input hashes according to
            // that encoding.
            byte[] b = digest.digest(password.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < b.length; i++) {
                // Masking with 0xFF turns a negative byte into 0–255; for example, byte -1 becomes
                // 255 and gives "ff" instead of "ffffffff".
                String hex = Integer.toHexString(b[i] & 0xFF); //转成16进制,&255,是为了避免b[i]为负数造成，计算后，前24位全1的情况
                // Single-digit values are zero-padded, for example 10 gives "a" and is appended as
                // "0a", so the 16 digest bytes always produce 32 characters.
                if (hex.length() == 1) {
                    sb.append("0" + hex);
                } else {
                    sb.append(hex);
                }
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // The unchecked exception carries the failure out, since the method has no checked
            // exception in its signature.
            throw new RuntimeException("buhuifasheng");
        }
    }

    public void requests(final int childid) {
        Log.e("qqqqqqqqqqqqq",url+"  111jj");
        Log.e("wwwwwwwwwwwww",childid+"  111jj");
        String timestamp="";
        String time = new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss:SSS").format(new Date());
        try {
            timestamp=dateToStamp(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Map<String, Object> childinformation = new HashMap<>();
        childinformation.put("ChildId", childid);
        String score = JSON.toJSONString(childinformation);
        // The same signature layout as request(), here with the changePayType method name and a
        // payload holding only ChildId.
        String md = "changePayType" + "YOUR_APP_SECRET"+ baseApplication.getCurrentChild().getNurseryId()
                + Base64Util.encode(score) + timestamp;


        RequestParams params = new RequestParams();
        params.add("method", "changePayType");
        params.add("appKey", "YOUR_APP_KEY");
        params.add("requestTime", timestamp);
        params.add("data", Base64Util.encode(score));
        params.add("institutionCode", baseApplication.getCurrentChild().getNurseryId());
        params.add("signed", md(md));
        Log.e("11111111111111",timestamp+"  111jj");
        Log.e("sdfsadfsadffads",Base64Util.encode(score)+"  jj");
        Log.e("sdfsadfsadffads",score+" 222 jj");
        Log.e("333333",md(md)+" 333333 jj");

        LoadDatahandlerContent httphandler = new LoadDatahandlerContent() {
            @Override
            public void onSuccess(PssGenericResponse pssresponse,String response) {
                Log.e("sssssssss", "IIII" + response);
                Message msg = new Message();
                // Success is posted with arg1 2 and the raw response.
                msg.arg1 = 2;
                msg.obj = response;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(String error, String message) {
                Log.e("error", "error" + error);
                Log.e("message", "message" + message);
                if (message.equals(StringUtils.getText(EvaluationActivity.this,
                        R.string.informationnotfound))) {
                    CommonTools.showShortToast(EvaluationActivity.this, "111111s");
                } else {
                    CommonTools.showShortToast(EvaluationActivity.this, "222222222");
                }
            }
        };
        HttpClientUtil.asyncPost("http://edu.evaluation.example/child/exam/api/v1/childEvaluation/dataInteraction.do", params,
                new GeneriContentResponseHandler(this, httphandler, true));

    }

    /**
     * Created without a Looper argument, the handler binds to the thread that builds the activity,
     * so each branch runs on the UI thread and may touch views.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 1) {
                // The outer response's data field is Base64 text that is decoded on the next lines
                // and parsed again as the inner entity carrying parentId and the exam address.
                ChuangYuOneEntity chuangYuOneEntity = JSONArray.parseObject(msg.obj + "", ChuangYuOneEntity.class);
                if (!msg.obj.toString().isEmpty()) {
                    ChuangYuTwoEntity cyt = JSONArray.parseObject(Base64Util.decode(chuangYuOneEntity.getData()) + "", ChuangYuTwoEntity.class);
                    Map<String, Object> childinformation = new HashMap<>();
                    childinformation.put("parentId", cyt.getParentId());
                    String score = JSON.toJSONString(childinformation);
                    String md="";
                    String time = new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss:SSS").format(new Date());
                    String timestamp="";
                    try {
                        timestamp=dateToStamp(time);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Unlike the API calls, this signature leaves out the method name: it is
                    // secret, nursery id, Base64 of the parentId JSON, then timestamp.
                    md="YOUR_APP_SECRET"+baseApplication.getCurrentChild().getNurseryId()+Base64Util.encode(score) + timestamp;
                    url=cyt.getExamUrl() + "?method&appKey=YOUR_APP_KEY&requestTime=" +
                            timestamp + "&signed=" +
                            md(md) + "&data=" +
                            Base64Util.encode(score) + "&institutionCode=" + baseApplication.getCurrentChild().getNurseryId();
                    Log.e("vvvvvvvvvvvvvv",""+"qqqqqqqqqqqqqqqqq"+url);
                    // With no exam address the whole sync is sent again, and this repeats for as
                    // long as the server returns an empty address.
                    if (cyt.getExamUrl() == null || cyt.getExamUrl().toString().trim().isEmpty()){
                        EvaluationActivity.this.request();
                    }else{
                        WebSettings webSettings = webview.getSettings();
                        webview.getSettings().setSupportZoom(true);
                        webview.getSettings().setBuiltInZoomControls(true);
                        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                        webview.getSettings().setJavaScriptEnabled(true);
                        // The exam page loads with zoom and JavaScript enabled, and windows may be
                        // opened by script.
                        webview.loadUrl("http://"+url);
                        webview.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                                view.loadUrl(url);
                                // Returning true after loading the link in this view keeps every
                                // navigation inside the WebView instead of handing it to an
                                // outside browser.
                                return true;
                            }

                            @Override
                            public void onPageFinished(WebView view, String url){
                                super.onPageFinished(view, url);
                                // Pairs with onPageStarted: each page load shows the progress
                                // dialog and hides it when done, which also closes the dialog
                                // opened by request().
                                dismissProgressDialog();
                            }
                            @Override
                            public void onPageStarted(WebView view, String url, Bitmap favicon){
                                super.onPageStarted(view,url,favicon);
                                showProgressDialog();
                            }
                        });
                    }
                }
            }
            if(msg.arg1 == 3) {
                list_cyd = new ArrayList<>();
                // The body is expected to be a JSON array of detailed entries taken from the
                // response's data content.
                list_cyd = JSON.parseArray(msg.obj.toString(), ChuangYuDetailEntity.class);
                if (list_cyd.size() >= 1) {
                    Intent intent = new Intent(EvaluationActivity.this, ChuangYuDetailedListActivity.class);
                    intent.putExtra("list", (Serializable) list_cyd);
                    // Integer.parseInt throws if the child's id is not a plain decimal integer, so
                    // the activity would then not be started.
                    childid = Integer.parseInt(String.valueOf(baseApplication.getCurrentChild().getId()));
                    intent.putExtra("childid", childid);
                    startActivity(intent);
                } else {
                    // An empty list means no detailed report exists yet, so the user is told
                    // instead of being taken to an empty screen.
                    CommonTools.showLongToast(EvaluationActivity.this, "还没有详版报告");
                }
            }
            if (msg.arg1 == 4) {
                CommonTools.showShortToast(EvaluationActivity.this, "查询失败");
            }
        }
    };

    /***
     * 获取详版的数据
     */
    public void requestList() {
        // This endpoint is authenticated by session id, not by the signed parameters used for the
        // evaluation service.
        RequestParams params = new RequestParams();
        params.add("s_id", baseApplication.getSessionId());
        params.add("childid", baseApplication.getCurrentChild().getId());
        params.add("ouid", baseApplication.getCurrentChild().getNurseryId());
        HttpClientUtil.asyncPost("http://www.platform.example:8091/rest/chuangyu/doclist",
                params, new GeneriContentResponseHandler(this,
                        new LoadDatahandlerContent() {
                            @Override
                            public void onSuccess(PssGenericResponse pssresponse,String response) {
                                Message msg = new Message();
                                msg.arg1 = 3;
                                // Only the data content of the parsed response is forwarded, and
                                // the arg1 == 3 branch parses it as the array.
                                msg.obj = pssresponse.getDataContent();
                                handler.sendMessage(msg);
                            }
                            @Override
                            public void onFailure(String error, String message) {
                                Message msg = new Message();
                                msg.arg1 = 4;
                                handler.sendMessage(msg);
                            }
                        }, true));
    }
}
