/*
 * Shows a sign-up form for an activity whose type, id and price come from the launching intent,
 * and submits it to the server. Type "1" is free and posts the form at once. Types "2" and "3"
 * show a price and a total (price times participant count), make a trade number and offer two
 * payment paths through a dialog. In the first path, SignupPayUtil is handed mHandler and a "9000"
 * payment result leads to request(). In the WeChat path, weihartRequest submits first, keeps the
 * signup id and sends a PayReq, and a local broadcast then calls requestPaySuccess. Every server
 * reply is funnelled into mHandler by its arg1 code, and statusSus builds the details-screen
 * intent from the original extras.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.dialog.PaymentUtilsDialog;
import com.valritia.productions.gardenworld.maa.entity.WeiChartPay;
import com.valritia.productions.gardenworld.maa.okhttp3.listener.DisposeDataListener;
import com.valritia.productions.gardenworld.maa.okhttp3.request.RequestCenter;
import com.valritia.productions.gardenworld.maa.pay.PayResult;
import com.valritia.productions.gardenworld.maa.pay.SignupPayUtil;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.PhoneUtil;
import com.valritia.productions.gardenworld.maa.utils.SharedPreferencesUtil;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.wxapi.WXPayEntryActivity;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 宝贝报名界面
 */
public class BabynewsignupActivity extends BaseActivity{
    /**
     * Created and registered in findViewById; only the WeChat path uses it, to send the PayReq
     * built from the prepay data.
     */
    private IWXAPI api;
    private TextView tvTitle;
    private EditText etPrice, etTotal, etparentnum, etparentname, etphone, etAdress, etMessage;
    private LinearLayout layTotal, layPrice,layAdress;
    private Button btnOk;
    /**
     * signupId holds the server's dataContent, set either in mHandler case 1 or in weihartRequest,
     * and must be set before requestPaySuccess posts it.
     */
    private String activityid, activityType, activityPrice,signupId;
    /**
     * Stays 0.00f when the price extra is missing or not a number, because the parse failure in
     * initView is swallowed.
     */
    private float activityPricef = 0.00f;
    private LocalBroadcastManager localBroadcastManager;// 本地广播
    private BroadcastReceiver receiver;
    /**
     * Empty for free activities; onConfirm fills it for paid types, and mHandler case -1 clears it
     * again after a failed submit.
     */
    private String tradeno = "";
    /**
     * Passed to SignupPayUtil as the goods description.
     */
    private String  goodsdtail = "活动";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be looked up before initView writes to them, so the call order here matters.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_babynewsignup);
        findViewById();
        initView();
        registerBroadcastReceiver();
    }

    private void registerBroadcastReceiver() {
        // The receiver ignores the intent's contents, so any broadcast with the registered action
        // is treated as a finished payment and triggers the payment report.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                CommonTools.showShortToast(BabynewsignupActivity.this, "支付成功");
                requestPaySuccess();
            }
        };
        // The static action string is set before the filter is built, so the filter and any
        // broadcast sent under WXPayEntryActivity.myAction use the same value.
        WXPayEntryActivity.myAction = "Babynewsignup";
        IntentFilter filter = new IntentFilter(WXPayEntryActivity.myAction);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(receiver, filter);
    }

    @Override
    protected void findViewById() {
        api = WXAPIFactory.createWXAPI(this, null);
        // Registration has to happen before api.sendReq is called in weihartRequest.
        api.registerApp("YOUR_WECHAT_APP_ID");

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        etPrice = (EditText) findViewById(R.id.etPrice);
        etTotal = (EditText) findViewById(R.id.etTotal);
        etparentnum = (EditText) findViewById(R.id.etparentnum);
        etparentname = (EditText) findViewById(R.id.etparentname);
        etphone = (EditText) findViewById(R.id.etphone);
        etAdress = (EditText) findViewById(R.id.etAdress);
        etMessage = (EditText) findViewById(R.id.etMessage);
        btnOk = (Button) findViewById(R.id.btnOk);
        layTotal = (LinearLayout) findViewById(R.id.layTotal);
        layPrice = (LinearLayout) findViewById(R.id.layPrice);
        layAdress = (LinearLayout) findViewById(R.id.layAdress);
    }

    @Override
    protected void initView() {
        SharedPreferencesUtil sp = new SharedPreferencesUtil(getApplicationContext());
        String phone = sp.getValue("user_no", "");
        // The stored user number prefills the phone field only when it is exactly 11 characters
        // long; otherwise the field stays empty.
        if (phone.length()==11) {
            etphone.setText(phone);
        }
        tvTitle.setText("填写报名单");
        etparentname.setText(baseApplication.getUsernickname());
        // activityType must not be null, since equals is called on it here and in onConfirm and
        // mHandler. The code treats "1" as free, "2" as paid and "3" as paid with a delivery
        // address.
        activityType = getIntent().getStringExtra("activity_type");
        activityid = getIntent().getStringExtra("activity_id");
        activityPrice = getIntent().getStringExtra("activity_price");
        try {
            activityPricef = Float.parseFloat(activityPrice);
        } catch (Exception e) {
        }

        if (activityType.equals("1")) {   //免费活动
            layTotal.setVisibility(View.GONE);
            layPrice.setVisibility(View.GONE);
            btnOk.setText("提交报名");
        } else if (activityType.equals("2") || activityType.equals("3")) {
            if (activityType.equals("3")) {
                layAdress.setVisibility(View.VISIBLE);
            }
            layTotal.setVisibility(View.VISIBLE);
            layPrice.setVisibility(View.VISIBLE);
            etPrice.setText(activityPrice);
            etTotal.setText(activityPrice);
            etparentnum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String content = etparentnum.getText().toString();
                    if (!StringUtils.isEmpty(content)) {
                        try {
                            int num = Integer.parseInt(content);
                            etTotal.setText(new BigDecimal(String.valueOf(activityPrice).trim()).multiply(BigDecimal.valueOf(num)).toPlainString());
                        } catch (NumberFormatException e) {
                            etTotal.setText("0");
                        }
                    }
                }
            });
            btnOk.setText("立即支付");
        }
    }

    /**
     * Called from the layout. The checks run in order and the first failure shows a toast and
     * returns. The phone format is only checked after the field is known to be non-empty.
     */
    public void onConfirm(View view) {

        if (StringUtils.isEmpty(etparentname.getText().toString())) {
            CommonTools.showShortToast(BabynewsignupActivity.this, "请填写联系家长姓名");
            return;
        } else if (StringUtils.isEmpty(etparentnum.getText().toString())) {
            CommonTools.showShortToast(BabynewsignupActivity.this, "请填写参加人数");
            return;
        } else if (StringUtils.isEmpty(etphone.getText().toString())) {
            CommonTools.showShortToast(BabynewsignupActivity.this, "请填写联系方式");
            return;
        }else if("3".equals(activityType) && StringUtils.isEmpty(etAdress.getText().toString())){
            CommonTools.showShortToast(BabynewsignupActivity.this, "请填写收货地址");
            return;
        }else if (!PhoneUtil.isMobileNO(etphone.getText().toString())) {
            CommonTools.showShortToast(BabynewsignupActivity.this, "请填写正确的联系方式");
            return;
        } else if (activityType.equals("2") || activityType.equals("3")) {
            // A new trade number is made on every confirm of a paid activity, so retries do not
            // reuse the previous one.
            tradeno = getOutTradeNo();
        }

        if (activityType.equals("1")) {   //免费活动
            request();
        } else if (activityType.equals("2") || activityType.equals("3")) {
            PaymentUtilsDialog.getDialog(BabynewsignupActivity.this, new PaymentUtilsDialog.PaymentListener() {
                @Override
                public void alipayClick() {
                    // The total and count are read as text at click time, and mHandler is passed
                    // in so the payment result comes back to this activity's handler.
                    SignupPayUtil payUtil = new SignupPayUtil(BabynewsignupActivity.this, tradeno, goodsdtail, etTotal.getText().toString().trim(), mHandler, baseApplication,etparentnum.getText().toString().trim(),2);
                    payUtil.pay();
                }

                @Override
                public void wechatpayClick() {
                    // This path submits the sign-up first and pays afterwards, the reverse of the
                    // alipayClick path.
                    weihartRequest();
                }
            });
        } else {
            // Reached only for a type other than "1", "2" or "3".
            CommonTools.showShortToast(BabynewsignupActivity.this, "该活动您已经报名，请在'我的'中查询");
            finish();
        }
    }

    public void onBackBtn(View view) {
        // An empty status makes statusSus copy the original rightshare extra instead of forcing
        // "1".
        startActivityForResult(statusSus(""), 1000);
        finish();
    }


    public void request() {
        // This local handler shadows the field of the same name, so its callbacks qualify the
        // field as BabynewsignupActivity.this.mHandler. Success posts arg1 1 with the dataContent,
        // and failure posts -1 with the error message.
        LoadDatahandler mHandler = new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse result) {
                Message message = new Message();
                message.arg1 = 1;
                message.obj = result.getDataContent();
                BabynewsignupActivity.this.mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(String errCode, String errMessage) {
                Message message = new Message();
                message.arg1 = -1;
                message.obj = errMessage;
                BabynewsignupActivity.this.mHandler.sendMessage(message);
            }
        };

        RequestParams params = new RequestParams();
        params.add("sid", baseApplication.getSessionId());
        params.add("mainid", activityid);
        // Child fields are always sent empty from this form.
        params.add("childnum","");
        params.add("childname","");
        params.add("parentnum", etparentnum.getText().toString().trim());
        params.add("parentname", etparentname.getText().toString().trim());
        params.add("phone", etphone.getText().toString());
        // For a free activity etTotal is never filled, so "0" is sent as the amount.
        params.add("amt", StringUtils.isEmpty(etTotal.getText().toString()) ? "0" : etTotal.getText().toString());
        // For free activities this is the empty string. For paid ones it is the number made in
        // onConfirm.
        params.add("tradeno", tradeno);
        params.add("message", etMessage.getText().toString());
        params.add("addr", etAdress.getText().toString());
        HttpClientUtil.asyncPost("http://api.server.example:8091/rest/pubactivity/update/submit1", params,
                new GenericResponseHandler(BabynewsignupActivity.this, mHandler, true));
    }
    public void requestPaySuccess() {
        // Both success and failure post arg1 3, so the screen reports payment success and moves on
        // whatever the server answers.
        LoadDatahandler mHandler = new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse result) {
                Message message = new Message();
                message.arg1 = 3;
                BabynewsignupActivity.this.mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(String errCode, String errMessage) {
                Message message = new Message();
                message.arg1 = 3;
                BabynewsignupActivity.this.mHandler.sendMessage(message);
            }
        };
        RequestParams params = new RequestParams();
        params.add("sid", baseApplication.getSessionId());
        params.add("signupid", signupId);
        HttpClientUtil.asyncPost("http://api.server.example:8091/rest/pubactivity/update/pay", params,
                new GenericResponseHandler(BabynewsignupActivity.this, mHandler, true));
    }
    /**
     * Dispatches on arg1: 1 is the submit reply, 2 a payment result, -1 a submit failure and 3 the
     * end of the payment report.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.arg1) {
                case 1:
                    if (activityType.equals("1")) {   //免费活动
                        // A null, empty or "0" dataContent is read as "already signed up". Any
                        // other value counts as a new sign-up.
                        if (msg.obj == null || StringUtils.isEmpty(msg.obj.toString()) || msg.obj.toString().equals("0")) {
                            CommonTools.showShortToast(BabynewsignupActivity.this, "该活动您已经报名，请在'我的'中查询");
                            finish();
                        } else {
                            CommonTools.showShortToast(BabynewsignupActivity.this, "报名成功");
                            startActivityForResult(statusSus("1"), 1000);
                            finish();
                        }
                    } else if (activityType.equals("2") || activityType.equals("3")) {
                        if (msg.obj == null || StringUtils.isEmpty(msg.obj.toString()) || msg.obj.toString().equals("0")) {
                            CommonTools.showShortToast(BabynewsignupActivity.this, "该活动您已经报名，请在'我的'中查询");
                            finish();
                        } else {
                            // For paid types the returned id is kept and immediately reported as
                            // paid, which then ends in case 3.
                            signupId=msg.obj.toString();
                            requestPaySuccess();
                        }
                    }


                    break;
                case 2:
                    // Only "9000" leads to request(), so a paid sign-up reaches the server only
                    // after the payment reports success. The submit then flows through case 1 and
                    // requestPaySuccess to case 3.
                    PayResult payResult = new PayResult((String) msg.obj);

                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                       //支付完成
                        request();
                    } else if (TextUtils.equals(resultInfo, "8000")) {
//                        支付状态处理中
                        CommonTools.showShortToast(BabynewsignupActivity.this, "支付结果确认中");
                    } else {// 支付失败
                        CommonTools.showShortToast(BabynewsignupActivity.this, "支付失败");
                    }
                    break;

                case -1:
                    // Clearing the trade number means the next confirm must generate a new one
                    // before any payment.
                    tradeno = "";
                    CommonTools.showShortToast(BabynewsignupActivity.this, (String) msg.obj);
                    break;

                case 3://订单支付成功，刷新列表
                    CommonTools.showShortToast(BabynewsignupActivity.this, "支付成功");
                    // The result is set before finish so the caller receives RESULT_OK, and the
                    // details screen is opened with rightshare forced to "1".
                    setResult(RESULT_OK, new Intent());
                    startActivityForResult(statusSus("1"), 1000);
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    public String getOutTradeNo() {
        // Builds a 15-character key from a 10-digit timestamp followed by a random int, so the int
        // contributes its first 5 characters. For example, "0315142530" plus "-123456789" gives
        // "0315142530-1234". A negative int keeps its minus sign in the key.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);
        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the details screen and finishes before the event is passed on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivityForResult(statusSus(""), 1000);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        localBroadcastManager.unregisterReceiver(receiver);
    }

    public void weihartRequest() {
        // Posts the same parameters to the same endpoint as request(). On success it stores the
        // signup id and asks RequestCenter for prepay data keyed by tradeno. Failures here only
        // show a toast and go nowhere near mHandler, so tradeno is not cleared.
        LoadDatahandler mHandler = new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse result) {
                signupId=result.getDataContent();
                RequestCenter.drawLibraryWeiChart(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        String strdataContent = (String) responseObj;
                        // An empty response sends no payment request and shows nothing.
                        if (!StringUtils.isEmpty(strdataContent)) {
                            WeiChartPay mWeiChartPay = JSON.parseObject(strdataContent, WeiChartPay.class);
                            PayReq payReq = new PayReq();
                            // Each prepay field is copied one-to-one into the SDK's PayReq,
                            // including packages into packageValue.
                            payReq.appId = mWeiChartPay.getAppid();
                            payReq.partnerId = mWeiChartPay.getPartnerid();
                            payReq.prepayId = mWeiChartPay.getPrepayid();
                            payReq.packageValue = mWeiChartPay.getPackages();
                            payReq.nonceStr = mWeiChartPay.getNoncestr();
                            payReq.timeStamp = mWeiChartPay.getTimestamp();
                            payReq.sign = mWeiChartPay.getSign();
                            api.sendReq(payReq);
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        CommonTools.showShortToast(BabynewsignupActivity.this, reasonObj.toString());
                    }
                }, tradeno, "商家活动");
            }

            @Override
            public void onFailure(String errCode, String errMessage) {
                CommonTools.showShortToast(BabynewsignupActivity.this, errMessage);
            }
        };
        RequestParams params = new RequestParams();
        params.add("sid", baseApplication.getSessionId());
        params.add("mainid", activityid);
        params.add("childnum","");
        params.add("childname","");
        params.add("parentnum", etparentnum.getText().toString().trim());
        params.add("parentname", etparentname.getText().toString().trim());
        params.add("phone", etphone.getText().toString());
        params.add("amt", StringUtils.isEmpty(etTotal.getText().toString()) ? "0" : etTotal.getText().toString());
        params.add("tradeno", tradeno);
        params.add("message", etMessage.getText().toString());
        params.add("addr", etAdress.getText().toString());
        HttpClientUtil.asyncPost("http://api.server.example:8091/rest/pubactivity/update/submit1", params,
                new GenericResponseHandler(BabynewsignupActivity.this, mHandler, true));
    }
    private Intent statusSus(String status){
        // Reads the launch intent so the details screen gets the same activity extras this screen
        // was opened with.
        Intent intent1 = getIntent();
        String rightshare = "1";
        // Only the empty status copies rightshare from the launch intent. Any other status, such
        // as "1" after a successful sign-up, sends "1".
        if ("".equals(status)) {
             rightshare = getIntent().getStringExtra("rightshare");
        }
        Intent intent = new Intent(BabynewsignupActivity.this, BabySignupDetailsActivity.class);
        intent.putExtra("activity_type", activityType);
        intent.putExtra("activity_id", intent1.getStringExtra("activity_id"));
        intent.putExtra("activity_price", activityPrice);
        intent.putExtra("activity_title", intent1.getStringExtra("activity_title"));
        intent.putExtra("activity_url", intent1.getStringExtra("activity_url"));
        intent.putExtra("activity_signup", intent1.getStringExtra("activity_signup"));
        // Appending "" turns a missing extra into the text "null" rather than a null extra.
        intent.putExtra("activity_daynum", intent1.getStringExtra("activity_daynum") + "");
        Log.d("sun", "handleMessage: intent1.getStringExtra(\"activity_daynum\")="+intent1.getStringExtra("activity_daynum"));
        intent.putExtra("summary",intent1.getStringExtra("summary"));
        intent.putExtra("visitors", intent1.getStringExtra("visitors"));
        intent.putExtra("signupnum",intent1.getStringExtra("signupnum"));
        Log.d("sun", "handleMessage:intent1.getStringExtra(\"signupnum\")= "+intent1.getStringExtra("signupnum"));
        intent.putExtra("payednum",intent1.getStringExtra("payednum"));
        intent.putExtra("url", intent1.getStringExtra("url"));
        intent.putExtra("rightshare", rightshare);
        intent.putExtra("activity_date", intent1.getStringExtra("activity_date"));
        return intent;
    }
}
