/*
 * A sign-up form for an activity, for free or paid entry, and the start of payment for paid ones.
 * The launching intent's activity_type decides the layout. Type "1" submits the form once and
 * closes. Types "2" and "3" show a price and a total that follows the attendee count. After a
 * successful submit they offer a payment dialog. Network callbacks reach the UI as Messages on
 * mHandler, keyed by arg1. A paid flow ends through requestPaySuccess, reached from an arg1 2
 * result of "9000" or from the local broadcast that the receiver registered in onCreate listens
 * for.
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
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.dialog.PaymentUtilsDialog;
import com.valritia.productions.gardenworld.maa.entity.WeiChartPay;
import com.valritia.productions.gardenworld.maa.okhttp3.listener.DisposeDataListener;
import com.valritia.productions.gardenworld.maa.okhttp3.request.RequestCenter;
import com.valritia.productions.gardenworld.maa.pay.ASSignupPayUtil;
import com.valritia.productions.gardenworld.maa.pay.PayResult;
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

public class ASBabynewsignupActivity extends BaseActivity {

    private Button btnOk;
    /**
     * Holds "1" for a free activity and "2" or "3" for a paid one. "3" also shows and requires the
     * delivery address.
     */
    private String activityType;
    /**
     * Set from the server's data content after a paid submit succeeds, and again inside
     * weiChartRequest.
     */
    private String activityid,signupId;
    private String activityPrice;
    private EditText etPrice, etTotal, etparentnum, etparentname, etphone, etAdress, etMessage;
    private TextView tvTitle;
    /**
     * Only set by parsing the price extra; stays 0 when that parse throws.
     */
    private float activityPricef = 0;
    private BroadcastReceiver receiver;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Empty for free sign-ups. Replaced with a new key by request and weiChartRequest for paid
     * types, and cleared back to empty when a submit fails.
     */
    private String tradeno="";
    /**
     * Passed to the payment util as the goods description for the alipay option.
     */
    private String goodsdtail="活动";
    /**
     * Created and registered in initView. Used to send the prepared pay request in
     * weiChartRequest.
     */
    private IWXAPI api;
    private LinearLayout layTotal, layPrice,layAdress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_babynewsignup);
        findViewById();
        initView();
        registerBroadcastReceiver();
    }

    /**
     * Any local broadcast whose action matches the shared myAction is treated as a completed
     * payment: it toasts and then reports the trade number through requestPaySuccess.
     */
    private void registerBroadcastReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                CommonTools.showShortToast(ASBabynewsignupActivity.this, "支付成功");
                requestPaySuccess();
            }
        };
        // myAction is a static field on another class, so this assignment changes the action for
        // every later reader, not just this screen.
        com.valritia.productions.gardenworld.maa.wxapi.WXPayEntryActivity.myAction = "ASBabynewsignup";
        IntentFilter filter = new IntentFilter(
                com.valritia.productions.gardenworld.maa.wxapi.WXPayEntryActivity.myAction); //过滤的action
        //注册本地广播
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        // The receiver is registered in onCreate, so this unregisters it when the screen goes
        // away; the null checks cover a destroy before registration ran.
        if (localBroadcastManager != null && receiver != null) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    protected void findViewById() {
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
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        SharedPreferencesUtil sharedPreferencesUtil=new SharedPreferencesUtil(getApplicationContext());
        String no=sharedPreferencesUtil.getValue("user_no", "");
        // Prefills the phone field from the stored user number only when that value is exactly 11
        // characters long.
        if(no.length()==11){
            etphone.setText(no);
        }
        tvTitle.setText("填写报名单");
        etparentname.setText(baseApplication.getUsernickname());
        activityType = getIntent().getStringExtra("activity_type");
        activityid = getIntent().getStringExtra("activity_id");
        activityPrice = getIntent().getStringExtra("activity_price");
        // A missing or non-numeric price is ignored here, leaving activityPricef at 0; the String
        // activityPrice is what the rest of the code uses.
        try {
            activityPricef = Float.parseFloat(activityPrice);
        } catch (Exception e) {

        }

        if (activityType.equals("1")) {
            //免费
            layTotal.setVisibility(View.GONE);
            layPrice.setVisibility(View.GONE);
            btnOk.setText("提交报名");

        } else if (activityType.equals("2")||activityType.equals("3")) {
            // Without braces, this if governs only the address row. The total and price rows, the
            // price texts, the watcher and the pay label apply to both "2" and "3".
            if(activityType.equals("3"))
            //收费
            layAdress.setVisibility(View.VISIBLE);
            layTotal.setVisibility(View.VISIBLE);
            layPrice.setVisibility(View.VISIBLE);
            etPrice.setText(activityPrice);
            etTotal.setText(activityPrice);
            etparentnum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Recomputes the total from the count on each edit. An empty count leaves the
                    // previous total in place.
                    String s = etparentnum.getText().toString();
                    if (!StringUtils.isEmpty(s)) {
                        try {
                            int num = Integer.parseInt(s);
                            // BigDecimal keeps the decimal exact, e.g. price "12.50" and count 3
                            // give "37.50". A null price becomes the text "null", and a
                            // non-numeric one also throws NumberFormatException.
                            etTotal.setText(new BigDecimal(String.valueOf(activityPrice).trim()).multiply(BigDecimal.valueOf(num)).toPlainString());
                        } catch (NumberFormatException e) {
                            // Covers both a count that is not an integer and a price BigDecimal
                            // cannot parse.
                            etTotal.setText("0");
                        }
                    }
                }
            });
            btnOk.setText("立即支付");
        }
    }

    /**
     * Created on the activity's thread, so Messages sent from network callbacks run here on the UI
     * thread, where toasts and finish are called.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 codes: 1 submit succeeded with obj as data content, -1 submit failed with obj
            // as the error text, 2 obj is a payment result string, 3 payment reported to the
            // server.
            switch (msg.arg1) {
                case 1:
                    if (activityType.equals("1")) {
                        // A non-empty data content other than "0" counts as a new sign-up.
                        // Anything else is shown as an existing sign-up, and the screen closes in
                        // both cases.
                        if (msg.obj != null && !StringUtils.isEmpty(msg.obj.toString()) && !msg.obj.toString().equals("0")) {
                            CommonTools.showShortToast(ASBabynewsignupActivity.this, "报名成功");
                            finish();
                        } else {
                            CommonTools.showShortToast(ASBabynewsignupActivity.this, "该活动您已经报名，请在'我的'中查询");
                            finish();
                        }


                    } else if (activityType.equals("2")||activityType.equals("3")) {
                        if (msg.obj != null && !StringUtils.isEmpty(msg.obj.toString()) && !msg.obj.toString().equals("0")) {
                            // Keeps the returned id, then lets the user pick a payment channel for
                            // the same tradeno set in request.
                            signupId=msg.obj.toString();
                            PaymentUtilsDialog.getDialog(ASBabynewsignupActivity.this, new PaymentUtilsDialog.PaymentListener() {

                                @Override
                                public void wechatpayClick() {
                                    weiChartRequest();
                                }

                                @Override
                                public void alipayClick() {
                                    // Charges the current total field for the entered count, with
                                    // the tradeno from the submit and mHandler passed along.
                                    new ASSignupPayUtil(ASBabynewsignupActivity.this, tradeno, goodsdtail, etTotal.getText().toString().trim(), mHandler, baseApplication, etparentnum.getText().toString().trim(), 2).pay();

                                }
                            });
                        } else {
                            CommonTools.showShortToast(ASBabynewsignupActivity.this, "该活动您已经报名，请在'我的'中查询");
                            finish();
                        }

                    }
                    break;
                case -1:
                    // Clearing the trade number means a resubmit of a paid type starts with a
                    // fresh key from request.
                    tradeno="";
                    CommonTools.showShortToast(ASBabynewsignupActivity.this, (String) msg.obj);
                    break;
                case 2:
                    // Only "9000" counts as paid and triggers the server pay report. "8000" shows
                    // a pending toast, and any other status shows a failure toast.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        requestPaySuccess();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (TextUtils.equals(resultInfo, "8000")) {
                            CommonTools.showShortToast(ASBabynewsignupActivity.this, "支付结果确认中");
                        } else {
                            CommonTools.showShortToast(ASBabynewsignupActivity.this, "支付失败");
                        }
                    }
                    break;

                // Reached after either outcome of requestPaySuccess, so the screen returns
                // RESULT_OK and closes even when that report failed.
                case 3:
                    CommonTools.showShortToast(ASBabynewsignupActivity.this, "支付成功");
                    setResult(RESULT_OK,new Intent());
                    finish();
                    break;
            }
        }
    };

    /**
     * Checks in order: parent name, count, phone, address (type "3" only), then phone format. The
     * first failure shows its toast and stops before anything is sent.
     */
    public void onConfirm(View view) {
        if (StringUtils.isEmpty(etparentname.getText().toString())) {
            CommonTools.showShortToast(ASBabynewsignupActivity.this, "请填写联系家长姓名");
            return;
        }
        if (StringUtils.isEmpty(etparentnum.getText().toString())) {
            CommonTools.showShortToast(ASBabynewsignupActivity.this, "请填写参加人数");
            return;
        }
        if (StringUtils.isEmpty(etphone.getText().toString())) {
            CommonTools.showShortToast(ASBabynewsignupActivity.this, "请填写联系方式");
            return;
        }
        if("3".equals(activityType)&&StringUtils.isEmpty(etAdress.getText().toString())){
            CommonTools.showShortToast(ASBabynewsignupActivity.this, "请填写收货地址");
            return;
        }
        if (!PhoneUtil.isMobileNO(etphone.getText().toString())) {
            CommonTools.showShortToast(ASBabynewsignupActivity.this, "请填写正确的联系方式");
            return;
        }
        request();
    }

    public void onBackBtn(View view) {
        finish();
    }

    /**
     * Posts the form to the submit endpoint. For paid types it first makes a new trade number, so
     * each submit carries its own key.
     */
    public void request() {
        if (activityType.equals("2")||activityType.equals("3")) {
            tradeno=getOutTradeNo();
        }
        LoadDatahandler loadDatahandler = new LoadDatahandler() {

            @Override
            public void onSuccess(PssGenericResponse pssGenericResponse) {
                Message message = new Message();
                message.arg1 = 1;

                // The data content becomes the Message object, which arg1 1 in mHandler reads as
                // the sign-up id or "0".
                message.obj = pssGenericResponse.getDataContent();
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(String statusCode, String errorMessage) {
                Message message = new Message();
                message.arg1 = -1;
                message.obj = errorMessage;
                mHandler.sendMessage(message);

            }
        };

        RequestParams params = new RequestParams();
        params.add("sid", baseApplication.getSessionId());
        params.add("mainid", activityid);
        params.add("childnum", "");
        params.add("childname", "");
        params.add("parentnum", etparentnum.getText().toString().trim());
        params.add("parentname", etparentname.getText().toString().trim());
        params.add("phone", etphone.getText().toString());
        // An empty total field is sent as "0".
        params.add("amt",StringUtils.isEmpty(etTotal.getText().toString()) ? "0" : etTotal.getText().toString());
        params.add("tradeno", tradeno);
        params.add("message", etMessage.getText().toString());
        params.add("addr", etAdress.getText().toString());
        params.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
        params.add("appnum", baseApplication.getAppnum());
        String path = "http://www.activity-server.example:8091/rest/pubactivity/nk/update/submitnew";
        HttpClientUtil.asyncPost(path, params,
                new GenericResponseHandler(this, loadDatahandler, true));
    }


    /**
     * Reports the current tradeno to the pay endpoint. Success and failure both post arg1 3, so
     * the caller always ends with the screen closing.
     */
    public void requestPaySuccess() {
        LoadDatahandler loadDatahandler = new LoadDatahandler() {

            @Override
            public void onSuccess(PssGenericResponse pssGenericResponse) {
                Message message = new Message();
                message.arg1 = 3;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(String statusCode, String errorMessage) {
                Message message = new Message();
                message.arg1 = 3;
                mHandler.sendMessage(message);

            }
        };

        RequestParams params = new RequestParams();
        params.add("sid", baseApplication.getSessionId());
        params.add("tradeno", tradeno);
        String path = "http://www.activity-server.example:8091/rest/pubactivity/nk/update/pay";
        HttpClientUtil.asyncPost(path, params,
                new GenericResponseHandler(this, loadDatahandler, true));
    }

    /**
     * Builds a 15-character trade key from month, day, hour, minute and second followed by a
     * random int. Example: "0312143005" plus 1804289383 gives "031214300518042". A negative draw
     * keeps its minus sign within the kept characters.
     */
    public String getOutTradeNo() {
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
        // Finishes on back, then still passes the key on to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Submits the same form fields as request under a new trade number. On success it asks
     * RequestCenter for prepay data for that trade and hands the parsed fields to the registered
     * api.
     */
    public void weiChartRequest() {
        if (activityType.equals("2")||activityType.equals("3")) {
            tradeno=getOutTradeNo();
        }
        LoadDatahandler loadDatahandler = new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse pssGenericResponse) {
                // Unlike the arg1 1 path, this takes the data content as the id without checking
                // for "0".
                signupId=pssGenericResponse.getDataContent().toString();
                RequestCenter.drawLibraryWeiChart(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        String result = (String) responseObj;
                        Log.d("this",result);
                        if (!StringUtils.isEmpty(result)) {
                            // The response JSON is mapped onto WeiChartPay, and each field is
                            // copied one-to-one into PayReq; an empty result skips the request
                            // silently.
                            WeiChartPay payResult = JSON.parseObject(result,WeiChartPay.class);

                            PayReq payReq = new PayReq();
                            payReq.appId = payResult.getAppid();
                            payReq.partnerId = payResult.getPartnerid();
                            payReq.prepayId = payResult.getPrepayid();
                            payReq.packageValue =payResult.getPackages();
                            payReq.nonceStr = payResult.getNoncestr();
                            payReq.timeStamp = payResult.getTimestamp();
                            payReq.sign = payResult.getSign();
                            // The outcome is not returned here. Completion is expected through the
                            // local broadcast watched by the receiver from
                            // registerBroadcastReceiver.
                            api.sendReq(payReq);
                        }
                    }

                    @Override
                    public void onFailure(Object responseObj) {
                        CommonTools.showShortToast(ASBabynewsignupActivity.this, responseObj.toString());
                    }

                }, tradeno, "校园活动开通服务");
            }

            @Override
            public void onFailure(String statusCode, String errorMessage) {
                CommonTools.showShortToast(ASBabynewsignupActivity.this, errorMessage);
            }
        };

        RequestParams params = new RequestParams();
        params.add("sid", baseApplication.getSessionId());
        params.add("mainid", activityid);
        params.add("childnum", "");
        params.add("childname", "");
        params.add("parentnum", etparentnum.getText().toString().trim());
        params.add("parentname", etparentname.getText().toString().trim());
        params.add("phone", etphone.getText().toString());
        params.add("amt",StringUtils.isEmpty(etTotal.getText().toString()) ? "0" : etTotal.getText().toString());
        params.add("tradeno", tradeno);
        params.add("message", etMessage.getText().toString());
        params.add("addr", etAdress.getText().toString());
        params.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
        params.add("appnum", baseApplication.getAppnum());
        String path = "http://www.activity-server.example:8091/rest/pubactivity/nk/update/submitnew";
        HttpClientUtil.asyncPost(path, params,
                new GenericResponseHandler(this, loadDatahandler, true));
    }

}
