/*
 * Drives a phone registration screen in stages: a nickname is collected first, then a phone number
 * is sent to get an SMS code, the code is checked, and finally a password is set and handed back
 * to the caller. The regFlag field records the stage and decides what btnRegister does on each
 * click. Every server reply, timer tick and phone-change request becomes a Message whose arg1
 * selects a branch in mHandler, which owns the stage changes and view updates. A java.util.Timer
 * ticks once a second while the SMS code is awaited, driving a countdown on the resend button.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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

/**
 * 注册账号
 */
public class RegisterNormalActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 验证码倒计时定时器
     */
    private Timer timer = null;
    /**
     * Both are null whenever no countdown runs; stopTimer cancels and clears them, and startTimer
     * creates them together.
     */
    private TimerTask timertask = null;
    /**
     * Seconds left before the resend button unlocks; reset to TIME by both startTimer and
     * stopTimer and lowered by one per tick in mHandler.
     */
    private int captchasTime;
    /**
     * Length of the SMS countdown in seconds, also quoted in the warning shown when the server
     * reports an earlier pending registration.
     */
    private final int TIME = 300;
    /**
     * 0代表输入手机号并获取验证码，1代表提交验证码验证，2代表设置密码
     */
    private String regFlag;

    /**
     * 全局控件
     */
    private TextView tvTitle, tvUpdatephone, tvPhone, tvWarn;
    /**
     * 手机号、验证码、昵称输入框
     */
    private EditText etPhone, etCaptchas, etName;
    /**
     * 验证码、密码、已填手机号布局
     */
    private LinearLayout layCaptchas, layPwd, layHasphone;
    /**
     * 确定密码跟注册密码
     */
    private EditText etPwd, etAgainPwd;
    /**
     * 注册点击，再次获取验证码
     */
    private Button btnCaptchas, btnRegister, btnXia;
    /**
     * strPhone is the trimmed number captured when stage 0 is submitted; later requests, the
     * resend button and the returned result reuse it rather than rereading etPhone. strName is
     * captured by btnXia and only sent with the code check.
     */
    private String strPhone, strName;
    /**
     * Extra labels revealed together with the phone field once a nickname is accepted.
     */
    private TextView youq, tishi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_normal);
        // Views must be bound before initView attaches listeners to them.
        findViewById();
        initView();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void findViewById() {
        layCaptchas = (LinearLayout) findViewById(R.id.layCaptchas);
        layPwd = (LinearLayout) findViewById(R.id.layPwd);
        layHasphone = (LinearLayout) findViewById(R.id.layHasphone);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etName = (EditText) findViewById(R.id.etName);
        etCaptchas = (EditText) findViewById(R.id.etCaptchas);
        etPwd = (EditText) findViewById(R.id.etPwd);
        etAgainPwd = (EditText) findViewById(R.id.etAgainPwd);

        tvWarn = (TextView) findViewById(R.id.tvWarn);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvUpdatephone = (TextView) findViewById(R.id.tvUpdatephone);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        youq = (TextView) findViewById(R.id.youq);
        tishi = (TextView) findViewById(R.id.tishi);

        btnCaptchas = (Button) findViewById(R.id.btnCaptchas);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        btnXia = (Button) findViewById(R.id.btnXia);
    }

    @Override
    protected void initView() {
        // Each visit starts in stage 0, where btnRegister requests an SMS code.
        regFlag = "0";
        btnRegister.setOnClickListener(this);
        tvUpdatephone.setOnClickListener(this);
        btnCaptchas.setOnClickListener(this);
        btnXia.setOnClickListener(this);
        tvTitle.setText("注册账号");
    }

    /**
     * Stops the countdown first, so its background thread stops posting ticks to mHandler once the
     * screen is closed through AppManager.
     */
    public void onBackBtn(View view) {
        stopTimer();
        AppManager.getInstance().killActivity(RegisterNormalActivity.this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Nickname step: an empty name keeps the user here; a non-empty one is stored and swaps
        // the name input for the phone input and the register button.
        if (id == R.id.btnXia) {
            if (!StringUtils.isEmpty(etName.getText().toString())) {
                strName = etName.getText().toString();
                etName.setVisibility(View.GONE);
                btnXia.setVisibility(View.GONE);
                etPhone.setVisibility(View.VISIBLE);
                btnRegister.setVisibility(View.VISIBLE);
                youq.setVisibility(View.VISIBLE);
                tishi.setVisibility(View.VISIBLE);
            } else {
                CommonTools.showShortToast(RegisterNormalActivity.this, "请输入您的昵称");
            }
        } else if (id == R.id.btnRegister) {
            if (regFlag.equals("0")) {// 点击注册就获取验证码
                // Stored before validation, so strPhone holds the last typed value even when the
                // number is rejected.
                strPhone = etPhone.getText().toString().trim();
                if (!StringUtils.isEmpty(strPhone)) {
                    if (PhoneUtil.isMobileNO(etPhone.getText().toString())) {
                        // 获取验证码
                        requestGetsms();
                    } else {
                        CommonTools.showShortToast(RegisterNormalActivity.this, "请输入正确的手机号");
                    }
                } else {
                    CommonTools.showShortToast(RegisterNormalActivity.this, "请输入您的手机号");
                }
            } else if (regFlag.equals("1")) {// 提交验证码验证
                if (!StringUtils.isEmpty(etCaptchas.getText().toString().trim())) {
                    // The countdown is cancelled and the resend button reactivated before
                    // checking, so a new code can be requested if the check reports a wrong or
                    // expired code.
                    stopTimer();
                    btnCaptchas.setText("再次获取");
                    btnCaptchas.setBackgroundResource(R.drawable.hs_login_btn_bg);
                    btnCaptchas.setEnabled(true);
                    // 验证验证码
                    requestChecksms();
                } else {
                    CommonTools.showShortToast(RegisterNormalActivity.this, "请填写验证码");
                }

            } else if (regFlag.equals("2")) {// 提交新的密码
                // Checks run in order and return at the first failure: empty password, empty
                // confirmation, then a mismatch of the trimmed values.
                if (StringUtils.isEmpty(etPwd.getText().toString().trim())) {
                    CommonTools.showShortToast(RegisterNormalActivity.this, "请输入密码");
                    return;
                }
                if (StringUtils.isEmpty(etAgainPwd.getText().toString().trim())) {
                    CommonTools.showShortToast(RegisterNormalActivity.this, "请输入确定密码");
                    return;
                }
                if (!etAgainPwd.getText().toString().trim().equals(etPwd.getText().toString().trim())) {
                    CommonTools.showShortToast(RegisterNormalActivity.this, "两次密码不一致，请检查");
                    return;
                }

                // 更新用户密码
                requestUpdatepwd();
            }
        } else if (id == R.id.tvUpdatephone) {// 改变手机号
            // Cancelling the timer keeps countdown ticks from arriving after case 4 has reset the
            // screen to phone entry.
            stopTimer();
            Message msg = new Message();
            msg.arg1 = 4;
            mHandler.sendMessage(msg);
        } else if (id == R.id.btnCaptchas) {// 再次获取
            // Resends to the stored strPhone; the button is disabled by startTimer and only
            // re-enabled when the countdown ends or a code is submitted.
            requestGetsms();
        }
    }

    public void startTimer() {
        // stopTimer below cancels any running timer, so two timers never tick together, which
        // would lower captchasTime twice per second.
        captchasTime = TIME;
        btnCaptchas.setEnabled(false);
        stopTimer();
        timertask = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, so it only posts code 2 and leaves view
                // changes to mHandler.
                Message message = new Message();
                message.arg1 = 2;
                mHandler.sendMessage(message);
            }
        };
        timer = new Timer();
        // Delay 0 makes the first tick fire at once; with TIME 300 the button shows 300 down to 1
        // over 300 ticks, and the 301st tick, finding 0, unlocks it about five minutes after
        // start.
        timer.schedule(timertask, 0, 1000);
    }

    /**
     * Works when no timer exists, since each field is null-checked before cancelling; captchasTime
     * returns to TIME for the next run.
     */
    public void stopTimer() {
        captchasTime = TIME;
        if (timertask != null) {
            timertask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        timertask = null;
        timer = null;
    }

    /**
     * Built when the activity is constructed on the main thread, so its messages run there; arg1
     * codes: 1 SMS request reply, 2 countdown tick, 3 code check reply, 4 phone change, 5 password
     * saved.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.arg1) {
                case 1: // 获取验证码
                    // obj carries the server's data content; null means no content, "-1" an
                    // earlier request still pending, "1" the SMS was sent, and any other value
                    // leaves the screen unchanged.
                    if (message.obj == null) {
                        CommonTools.showShortToast(RegisterNormalActivity.this, "注册失败，请稍后重试");
                    } else {
                        if (message.obj.equals("-1")) {
                            tvWarn.setVisibility(View.VISIBLE);
                            tvWarn.setText("已经提交过注册申请，请在" + TIME + "s后重新注册");
                        } else if (message.obj.equals("1")) {
                            tvWarn.setVisibility(View.VISIBLE);
                            tvWarn.setText("已向" + strPhone + "发生了验证码短信，请收到后请填写在下面验证码中进行验证");

                            etPhone.setVisibility(View.GONE);
                            layHasphone.setVisibility(View.VISIBLE);
                            layCaptchas.setVisibility(View.VISIBLE);
                            btnCaptchas.setBackgroundResource(R.drawable.hs_login_btn_bg_gray);
                            tvPhone.setText(strPhone);
                            etCaptchas.setText(null);
                            etCaptchas.setHint("验证码");
                            btnCaptchas.setText("再次获取\n(" + captchasTime + "s)");
                            btnRegister.setText("提交验证码");

                            // Switching to stage 1 here means the next btnRegister click submits
                            // the code.
                            regFlag = "1";
                            startTimer();
                        }
                    }
                    break;

                case 2: // 倒计时
                    // Each tick shows the current value and then lowers it, so the label never
                    // shows 0; the tick that finds 0 ends the countdown.
                    if (captchasTime == 0) {
                        stopTimer();
                        btnCaptchas.setText("再次获取");
                        btnCaptchas.setBackgroundResource(R.drawable.hs_login_btn_bg);
                        btnCaptchas.setEnabled(true);
                    } else {
                        btnCaptchas.setText("再次获取\n(" + captchasTime + "s)");
                        captchasTime = captchasTime - 1;
                    }
                    break;

                case 3: // 验证码验证情况
                    if (message.obj == null) {
                        CommonTools.showShortToast(RegisterNormalActivity.this, "验证码验证失败，请稍后重试");
                    } else {
                        // "0" (wrong code) and "-1" (expired) keep stage 1 so the user can retry;
                        // only "1" moves to the password stage.
                        if (message.obj.equals("0")) {
                            tvWarn.setVisibility(View.VISIBLE);
                            tvWarn.setText("验证码错误");
                        } else if (message.obj.equals("-1")) {
                            tvWarn.setVisibility(View.VISIBLE);
                            tvWarn.setText("验证码已过期请重新获取");
                        } else if (message.obj.equals("1")) {
                            tvWarn.setVisibility(View.VISIBLE);
                            tvWarn.setText("注册成功，请设置密码");
                            layCaptchas.setVisibility(View.GONE);
                            layPwd.setVisibility(View.VISIBLE);
                            etPwd.setText(null);
                            etPwd.setHint("输入密码");
                            etAgainPwd.setText(null);
                            etAgainPwd.setHint("确认密码");
                            btnRegister.setText("提交密码");
                            regFlag = "2";
                        }
                    }
                    break;

                case 4: // 更换手机号
                    // Resets to stage 0 with an empty phone field; the nickname step is not
                    // repeated, so strName is kept.
                    tvWarn.setVisibility(View.GONE);
                    layCaptchas.setVisibility(View.GONE);
                    layPwd.setVisibility(View.GONE);
                    layHasphone.setVisibility(View.GONE);
                    etPhone.setVisibility(View.VISIBLE);
                    btnRegister.setText("立即注册");
                    etPhone.setText(null);
                    etPhone.setHint("请输入您的手机号");
                    regFlag = "0";
                    etPhone.setEnabled(true);
                    break;

                case 5: // 密码设置完成，返回账号和密码
                    // The intent that started this screen is reused as the result, carrying the
                    // phone number as user_id and the trimmed password.
                    getIntent().putExtra("user_id", strPhone);
                    getIntent().putExtra("password", etPwd.getText().toString().trim());
                    setResult(RESULT_OK, getIntent());
                    finish();
                    break;
            }
        }
    };

    /**
     * 获取验证码
     */
    public void requestGetsms() {
        RequestParams params = new RequestParams();
        // Uses strPhone, not etPhone, so the resend button in stage 1 sends to the number accepted
        // in stage 0.
        params.add("phone", strPhone);
        HttpClientUtil.asyncPost("http://www.school-service.example:8091/rest/session/register/getsms", params,
                new GenericResponseHandler(RegisterNormalActivity.this, new LoadDatahandler() {
                    @Override
                    public void onSuccess(PssGenericResponse data) {
                        // Forwarded to mHandler as code 1, where the stage change and countdown
                        // start happen.
                        Message message = new Message();
                        message.arg1 = 1;
                        message.obj = data.getDataContent();
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        // A failure only shows the message; regFlag and any countdown stay as they
                        // were.
                        tvWarn.setVisibility(View.VISIBLE);
                        tvWarn.setText(errorMsg);
                    }
                }, true));
    }

    /**
     * 验证
     */
    public void requestChecksms() {
        RequestParams params = new RequestParams();
        // Sends the nickname kept from btnXia together with the phone and the trimmed code.
        params.add("name", strName);
        params.add("phone", strPhone);
        params.add("captchas", etCaptchas.getText().toString().trim());

        HttpClientUtil.asyncPost("http://www.school-service.example:8091/rest/session/register/checksms1",
                params, new GenericResponseHandler(RegisterNormalActivity.this, new LoadDatahandler() {
                    @Override
                    public void onSuccess(PssGenericResponse data) {
                        Message message = new Message();
                        message.arg1 = 3;
                        message.obj = data.getDataContent();
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        CommonTools.showShortToast(RegisterNormalActivity.this, errorMsg);
                        tvWarn.setVisibility(View.VISIBLE);
                        tvWarn.setText(errorMsg);
                    }
                }, true));
    }

    /**
     * 更新密码
     */
    public void requestUpdatepwd() {
        RequestParams params = new RequestParams();
        params.add("phone", strPhone);
        // The password is trimmed here and again when returned in case 5, so the server and the
        // caller get the same value.
        params.add("pwd", etPwd.getText().toString().trim());
        HttpClientUtil.asyncPost("http://www.school-service.example:8091/rest/session/register/updatepwd",
                params, new GenericResponseHandler(RegisterNormalActivity.this, new LoadDatahandler() {
                    @Override
                    public void onSuccess(PssGenericResponse data) {
                        Message message = new Message();
                        // Case 5 ignores obj: any successful reply finishes the screen with the
                        // credentials.
                        message.arg1 = 5;
                        message.obj = data.getDataContent();
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        tvWarn.setVisibility(View.VISIBLE);
                        tvWarn.setText(errorMsg);
                    }
                }, true));
    }

}
