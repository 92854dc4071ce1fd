/*
 * Lets a signed-in user change their phone number in two steps through a single confirm button:
 * first request an SMS code for a validated number, then submit that code. Network callbacks and
 * the countdown Timer never touch views directly; each posts a Message to mHandler, where arg1
 * picks the branch (-1 failure, 1 code sent, 2 countdown tick, 3 check result). confirmflag
 * records which step the button performs, totaltime drives the resend countdown, and phone holds
 * the number sent with both requests. On success the new number goes back to the caller as the
 * phone extra with RESULT_OK.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.PhoneUtil;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

public class SetPhoneActivity extends BaseActivity {

    private LinearLayout layresetpwd;
    private EditText etphone;
    private EditText etverification;
    private Button btnagain;
    private Button btnconfirm;
    private TextView tvresult;
    private TextView tvTitle;
    /**
     * Seconds left before another code may be requested. It is -1 until the first code arrives, so
     * the resend button does nothing before then, and it is pinned to 0 once a countdown ends. It
     * is volatile because the Timer thread decrements it while the UI thread reads it.
     */
    private volatile int totaltime = -1;
    /**
     * Captured when a code is requested; the check request reuses it rather than rereading the
     * field, so edits to the phone field after requesting a code are not sent with the check.
     */
    private String phone;
    private Timer timer;
    /**
     * 1 means the confirm button requests a code and 2 means it submits the typed code. It becomes
     * 2 when the server reports a countdown and returns to 1 when the server says no code was
     * requested.
     */
    private int confirmflag = 1;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the activity; messages from the HTTP callbacks and the Timer thread are all
     * handled there, where the views are updated.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // For arg1 -1, arg2 tells which request failed: 1 for the get-code request, 2 for the
            // check request.
            switch(msg.arg1){
                case -1://获取远程失败
                    switch(msg.arg2){
                        case 1:
                            // The server's error text is preferred; the fixed fallback messages
                            // carry distinct codes so each failure path can be told apart.
                            if(msg.obj != null){
                                CommonTools.showShortToast(SetPhoneActivity.this,msg.obj.toString());
                            }else{
                                CommonTools.showShortToast(SetPhoneActivity.this,"获取验证码失败F001");
                            }

                            break;

                        case 2:
                            if(msg.obj != null){
                                CommonTools.showShortToast(SetPhoneActivity.this,msg.obj.toString());
                            }else{
                                CommonTools.showShortToast(SetPhoneActivity.this,"验证码错误F001");
                            }

                            break;

                    }

                    break;
                case 1://返回获取验证码
                    if(msg.obj != null){
                        // The get-code reply is JSON. Its apart value is the countdown length and
                        // must be present and non-empty for the verification step to open; msg is
                        // optional and shows as empty text when missing.
                        JSONObject job = JSONObject.parseObject(msg.obj.toString());
                        if(job.containsKey("apart") && !StringUtils.isEmpty(job.getString("apart"))){
                            String returnmsg ="";
                            if(job.containsKey("msg") && !StringUtils.isEmpty(job.getString("msg"))){
                                returnmsg = job.getString("msg");
                            }
                            tvresult.setText(returnmsg);
                            layresetpwd.setVisibility(View.VISIBLE);
                            initControl();
                            btnconfirm.setText("确定");
                            confirmflag = 2;
                            // apart must parse as an integer; for example "60" starts a 60-second
                            // countdown.
                            totaltime = Integer.parseInt(job.getString("apart"));
                            // Any running countdown is cancelled first; otherwise two timers would
                            // each decrement totaltime once per second.
                            if (timer != null) {
                                timer.cancel();
                            }
                            timer = new Timer();
                            TimerTask task = new TimerTask() {

                                @Override
                                public void run() {
                                    // Runs on the Timer thread and only hands the view update to
                                    // the handler. Because the first run has no delay, apart 60
                                    // makes the button show 59s straight away.
                                    totaltime = totaltime - 1;
                                    Message message = new Message();
                                    message.arg1 = 2;
                                    mHandler.sendMessage(message);

                                }
                            };
                            timer.schedule(task, 0, 1000);
                        }else{
                            CommonTools.showShortToast(SetPhoneActivity.this,"获取验证码失败F003");
                        }
                    }else{
                        CommonTools.showShortToast(SetPhoneActivity.this,"获取验证码失败F002");
                    }
                    break;

                case 2://倒计时刷新
                    // At zero the timer stops and totaltime is pinned to 0, which is the value the
                    // resend listener waits for; the button also gets its normal background back.
                    if(totaltime<=0 && timer != null){
                        timer.cancel();
                        totaltime = 0;
                        btnagain.setBackgroundResource(R.drawable.hs_login_btn_bg);
                        btnagain.setText("获取验证码");
                    }else{
                        btnagain.setText(totaltime + "s后重新获取");
                    }
                    break;

                case 3://设置手机号
                    // The check reply content is a plain status. "1" is success, "-1" means no
                    // code was requested and resets the form to step one, and any other value is
                    // shown as a wrong code.
                    if(msg.obj != null && msg.obj.toString().equals("1")){
                        CommonTools.showShortToast(SetPhoneActivity.this,"更换成功");
                        if (timer != null) {
                            timer.cancel();
                        }

                        // The launching intent is reused to carry the new number back to the
                        // caller.
                        Intent intent = getIntent();
                        intent.putExtra("phone",phone);
                        SetPhoneActivity.this.setResult(RESULT_OK,intent);
                        finish();

                    }else if(msg.obj != null && msg.obj.toString().equals("-1")){
                        CommonTools.showShortToast(SetPhoneActivity.this,"未提交验证码申请");
                        layresetpwd.setVisibility(View.GONE);
                        btnconfirm.setText("下一步");
                        confirmflag = 1;
                        if (timer != null) {
                            timer.cancel();
                        }
                    }else{
                        CommonTools.showShortToast(SetPhoneActivity.this,"验证码错误，请重新输入");
                    }

                    break;

            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setphone);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        layresetpwd = (LinearLayout)findViewById(R.id.layresetpwd);
        etphone = (EditText)findViewById(R.id.etphone);
        etverification = (EditText)findViewById(R.id.etverification);
        btnagain = (Button)findViewById(R.id.btnagain);
        btnconfirm = (Button)findViewById(R.id.btnconfirm);
        tvresult = (TextView)findViewById(R.id.tvresult);
        tvTitle = (TextView)findViewById(R.id.tvTitle);
    }

    @Override
    protected void initView() {
        tvTitle.setText("更换手机号");
        phone = "";
        confirmflag = 1;
        // One button drives both steps, switching on confirmflag.
        btnconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(confirmflag){
                    case 1://进行获取验证码
                        if(StringUtils.isEmpty(etphone.getText().toString())){
                            //手机号为空提示
                            CommonTools.showShortToast(SetPhoneActivity.this,"请输入手机号");
                        }else{
                            // Only a number that PhoneUtil.isMobileNO accepts is stored in phone
                            // and sent.
                            if(PhoneUtil.isMobileNO(etphone.getText().toString())){
                                phone = etphone.getText().toString();
                                requestgetsms();
                            }else{
                            //提示格式
                                CommonTools.showShortToast(SetPhoneActivity.this, "请输入正确的手机号");
                            }
                        }

                        break;

                    case 2://进行验证码的验证
                        if(StringUtils.isEmpty(etverification.getText().toString())){
                            CommonTools.showShortToast(SetPhoneActivity.this, "请输入验证码");
                        }else{
                            requestchecksms();
                        }

                        break;

                }

            }
        });

        btnagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend is ignored while a countdown runs and before the first code (totaltime
                // -1). It turns the button grey, and handler case 2 restores the normal background
                // when the next countdown reaches zero.
                if(totaltime==0){
                if(StringUtils.isEmpty(etphone.getText().toString())){
                    CommonTools.showShortToast(SetPhoneActivity.this,"请输入手机号");
                }else if(PhoneUtil.isMobileNO(etphone.getText().toString())){
                    btnagain.setBackgroundResource(R.drawable.hs_login_btn_bg_gray);
                    phone = etphone.getText().toString();
                    requestgetsms();
                }else{
                    CommonTools.showShortToast(SetPhoneActivity.this, "请输入正确的手机号");
                }

                }

            }
        });
    }

    /**
     * Posts the session id and the stored phone. Success forwards the data content as arg1 1;
     * failure forwards the error text as arg1 -1 with arg2 1.
     */
    public void requestgetsms(){
        LoadDatahandler loaddatahandler = new LoadDatahandler() {

            @Override
            public void onSuccess(PssGenericResponse data) {
                Message message = new Message();
                message.arg1 = 1;
                message.obj = data.getDataContent();
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                Message message = new Message();
                message.arg1 = -1;
                message.arg2 = 1;
                message.obj = errorMsg;
                mHandler.sendMessage(message);

            }
        };
        RequestParams params = new RequestParams();
        params.add("s_id",baseApplication.getSessionId());
        params.add("phone",phone);
        HttpClientUtil.asyncPost("http://www.schoolapp.example:8091/rest/session/setphone/getsms",params,new GenericResponseHandler(SetPhoneActivity.this,loaddatahandler));
    }

    /**
     * Sends the session id, the phone captured when the code was requested, and the typed code as
     * captchas. Results reach handler case 3, and failures arrive as arg1 -1 with arg2 2. Unlike
     * the get-code request, its response handler is built with an extra true argument.
     */
    public void requestchecksms(){
        LoadDatahandler loaddatahandler = new LoadDatahandler() {

            @Override
            public void onSuccess(PssGenericResponse data) {
                Message message = new Message();
                message.arg1 = 3;
                message.obj = data.getDataContent();
                mHandler.sendMessage(message);

            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                Message message = new Message();
                message.arg1 = -1;
                message.arg2 = 2;
                message.obj = errorMsg;
                mHandler.sendMessage(message);

            }
        };
        RequestParams params = new RequestParams();
        params.add("s_id",baseApplication.getSessionId());
        params.add("phone",phone);
        params.add("captchas",etverification.getText().toString());
        HttpClientUtil.asyncPost("http://www.schoolapp.example:8091/rest/session/setphone/checksms",params,new GenericResponseHandler(SetPhoneActivity.this,loaddatahandler,true));

    }

    /**
     * Clears any previously typed code when a new one is issued.
     */
    public void initControl(){
        etverification.setText(null);
        etverification.setHint("验证码");

    }

    @Override
    protected void onDestroy() {
        // The countdown is stopped so the Timer thread stops posting messages once the activity is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    public void onBackBtn(View v) {
        AppManager.getInstance().killActivity(this);
    }

}
