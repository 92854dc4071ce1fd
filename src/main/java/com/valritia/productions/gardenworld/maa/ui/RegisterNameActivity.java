/*
 * Drives a three-step phone sign-up screen: submit a phone number to get an SMS code, submit that
 * code, then set a password. The regFlag string records the current step, and onClick reads it to
 * decide which check and request the register button runs. Each request's success callback posts a
 * Message whose arg1 selects a branch in mHandler, which switches the visible layouts and advances
 * regFlag. A Timer posts arg1 2 once a second to count down the resend delay. Arg1 4 resets the
 * form to the first step, and arg1 5 hands the phone and password back to the caller.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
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
 * 用户名注册
 *
 */
public class RegisterNameActivity extends BaseActivity implements OnClickListener {

    /**
     * Rows shown or hidden as the steps change: the code row, the password rows, and the row that
     * shows the phone number already entered.
     */
    private LinearLayout layCaptchas, layPwd, layHasphone;
    private EditText etPhone, etCaptchas, etPwd, etAgainPwd;
    private TextView tvWarn, tvPhone, tvUpdatephone, tvTitle;
    private Button btnCaptchas, btnRegister;

    /**
     * Set only from the trimmed phone field in step 0; every later request and the result intent
     * reuse this value.
     */
    private String strPhone; // 用户名

    /**
     * Each tick of this timer posts arg1 2 to mHandler, so the countdown view is updated by the
     * handler and not by the timer thread.
     */
    private Timer timer = null; // 倒计计数
    private TimerTask timertask = null; // 倒计计数
    /**
     * Counts down from TIME to 0 in the arg1 2 branch; both startTimer and stopTimer reset it to
     * TIME.
     */
    private int captchasTime; // 验证码获取倒计时计数
    /**
     * Seconds before the resend button is enabled again, at one tick per second.
     */
    private final int TIME = 300;    // 获取验证码间隔时间
    /**
     * Only "0", "1" and "2" are acted on; any other value makes the register button do nothing.
     */
    private String regFlag; // 提交逻辑判断 0：提交手机号、1：提交验证码、2：提交密码


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_normal);
        // The views must be looked up before initView, because initView attaches listeners to
        // them.
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        layCaptchas = (LinearLayout) findViewById(R.id.layCaptchas);
        layPwd = (LinearLayout) findViewById(R.id.layPwd);
        layHasphone = (LinearLayout) findViewById(R.id.layHasphone);

        etPhone = (EditText) findViewById(R.id.etPhone);
        etCaptchas = (EditText) findViewById(R.id.etCaptchas);
        etPwd = (EditText) findViewById(R.id.etPwd);
        etAgainPwd = (EditText) findViewById(R.id.etAgainPwd);
        tvWarn = (TextView) findViewById(R.id.tvWarn);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvUpdatephone = (TextView) findViewById(R.id.tvUpdatephone);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnCaptchas = (Button) findViewById(R.id.btnCaptchas);
        btnRegister = (Button) findViewById(R.id.btnRegister);
    }

    @Override
    protected void initView() {
        // Starts on the phone-number step.
        regFlag = "0";
        btnRegister.setOnClickListener(this);
        tvUpdatephone.setOnClickListener(this);
        btnCaptchas.setOnClickListener(this);
        tvTitle.setText("注册账号");
    }

    /**
     * Cancels the countdown before closing so that no more ticks are posted to the handler of a
     * closed screen.
     */
    public void onBackBtn(View view) {
        stopTimer();
        AppManager.getInstance().killActivity(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnRegister) {
            if (regFlag.equals("0")) {
                // Saved here because the sms handler shows it later, and the next requests send it
                // as the phone parameter.
                strPhone = etPhone.getText().toString().trim();
                if (StringUtils.isEmpty(strPhone)) {
                    CommonTools.showShortToast(this, "请输入您的手机号");
                    return;
                }

                // The SMS request is sent only when this format check passes; a failing number
                // only shows a toast.
                if (PhoneUtil.isMobileNO(etPhone.getText().toString())) {
                    requestGetsms();
                } else {
                    CommonTools.showShortToast(this, "请输入正确的手机号");
                }
            } else if (regFlag.equals("1")) {
                if (StringUtils.isEmpty(etCaptchas.getText().toString().trim())) {
                    CommonTools.showShortToast(this, "请填写验证码");
                    return;
                }
                // Submitting a code ends the countdown and turns the resend button back on, so a
                // wrong code can be followed at once by a new request.
                stopTimer();
                btnCaptchas.setText("再次获取");
                btnCaptchas.setBackgroundResource(R.drawable.hs_login_btn_bg);
                btnCaptchas.setEnabled(true);
                requestChecksms();
            } else if (regFlag.equals("2")) {
                if (StringUtils.isEmpty(etPwd.getText().toString().trim())) {
                    CommonTools.showShortToast(this, "请输入密码");
                    return;
                }
                if (StringUtils.isEmpty(etAgainPwd.getText().toString().trim())) {
                    CommonTools.showShortToast(this, "请输入确定密码");
                    return;
                }
                // Both fields are compared after trimming, so entries that differ only in outer
                // spaces count as a match.
                if (!etAgainPwd.getText().toString().trim().equals(etPwd.getText().toString().trim())) {
                    CommonTools.showShortToast(this, "两次密码不一致，请检查");
                    return;
                }

                // When the server accepts the password, arg1 5 returns the result to the caller
                // and closes this screen.
                requestUpdatepwd();
            }
        } else if (id == R.id.tvUpdatephone) { // 修改手机号
            stopTimer();

            // Routed through the handler so that the reset uses the same arg1 4 branch as any
            // other message.
            Message msg_updatephone = new Message();
            msg_updatephone.arg1 = 4;
            mHandler.sendMessage(msg_updatephone);
        } else if (id == R.id.btnCaptchas) { // 重新获取验证码
            // Sends the number saved in strPhone again, not the current text of the phone field.
            requestGetsms();
        }
    }

    /**
     * 倒计时
     */
    public void startTimer() {
        captchasTime = TIME;
        btnCaptchas.setEnabled(false);
        // Cancels any running countdown so that only one timer posts ticks. It also resets
        // captchasTime to TIME again.
        stopTimer();
        timertask = new TimerTask() {
            @Override
            public void run() {
                Message msg_error = new Message();
                msg_error.arg1 = 2;
                mHandler.sendMessage(msg_error);
            }
        };
        timer = new Timer();
        // Zero delay and a 1000 ms period, so the first tick comes at once and shows the full 300
        // s.
        timer.schedule(timertask, 0, 1000);
    }

    /**
     * 停止计时器
     */
    public void stopTimer() {
        // Putting the count back to TIME means the next startTimer, or a manual enable, does not
        // continue an old count.
        captchasTime = TIME;

        if (timertask != null) timertask.cancel();
        if (timer != null) timer.cancel();

        timertask = null;
        timer = null;
    }

    /**
     * This Handler is created during field setup on the thread that builds the activity, so
     * handleMessage runs there. That is why the timer and network callbacks post messages to it
     * instead of changing views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg_handler) {
            switch (msg_handler.arg1) {
            case 1: // 获取验证码
                // A null data content from the server is treated as a failure and leaves the form
                // on the phone step.
                if (msg_handler.obj == null) {
                    CommonTools.showShortToast(RegisterNameActivity.this, "注册失败，请稍后重试");

                } else {
                    // The server returns "-1" when a sign-up for this number is already pending;
                    // in that case the step does not change.
                    if (msg_handler.obj.equals("-1")) {
                        tvWarn.setVisibility(View.VISIBLE);
                        tvWarn.setText("已经提交过注册申请，请在300s后重新注册");

                    } else if (msg_handler.obj.equals("1")) {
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
                        // The phone field is hidden and the code row is shown, and only now does
                        // the register button start submitting codes.
                        regFlag = "1";
                        startTimer();
                    }
                }
                break;
            case 2: // 验证码获取计时器倒计时
                // Worked example: the tick at 0 s shows 300 and sets 299, and the tick at 299 s
                // shows 1 and sets 0. The tick at 300 s finds 0, stops the timer and enables
                // resend.
                if (captchasTime == 0) {
                    stopTimer();
                    btnCaptchas.setText("再次获取");
                    btnCaptchas.setBackgroundResource(R.drawable.hs_login_btn_bg);
                    btnCaptchas.setEnabled(true);
                } else {
                    btnCaptchas.setText("再次获取\n(" + captchasTime + "s)");
                    // The count is lowered after the label is drawn, so the button shows the value
                    // from before this tick.
                    captchasTime--;
                }
                break;
            case 3: // 验证码提交验证
                if (msg_handler.obj == null) {
                    CommonTools.showShortToast(RegisterNameActivity.this, "验证码验证失败，请稍后重试");

                } else {
                    // A "0" (wrong code) or "-1" (expired code) reply keeps regFlag at "1", so the
                    // user can try again or ask for a new code.
                    if (msg_handler.obj.equals("0")) {
                        tvWarn.setVisibility(View.VISIBLE);
                        tvWarn.setText("验证码错误");

                    } else if (msg_handler.obj.equals("-1")) {
                        tvWarn.setVisibility(View.VISIBLE);
                        tvWarn.setText("验证码已过期请重新获取");

                    } else if (msg_handler.obj.equals("1")) {
                        tvWarn.setVisibility(View.VISIBLE);
                        tvWarn.setText("注册成功，请设置密码");
                        layCaptchas.setVisibility(View.GONE);
                        layPwd.setVisibility(View.VISIBLE);
                        etPwd.setText(null);
                        etPwd.setHint("输入密码");
                        etAgainPwd.setText(null);
                        etAgainPwd.setHint("确认密码");
                        btnRegister.setText("提交密码");
                        // On to the password step; the code row is hidden and both password fields
                        // are cleared.
                        regFlag = "2";
                    }
                }
                break;
            case 4: // 修改手机号
                // Every step-specific view is hidden and the warning is cleared, which leaves only
                // the phone entry, as on first launch.
                tvWarn.setVisibility(View.GONE);
                layCaptchas.setVisibility(View.GONE);
                layPwd.setVisibility(View.GONE);
                layHasphone.setVisibility(View.GONE);
                etPhone.setVisibility(View.VISIBLE);

                btnRegister.setText("立即注册");
                etPhone.setText(null);
                etPhone.setHint("请输入您的手机号");
                // strPhone is left as it was; it is replaced the next time the register button is
                // pressed on step 0.
                regFlag = "0";
                etPhone.setEnabled(true);
                break;
            case 5: // 成功
                // The password is read from the field again here, trimmed, just as it was when it
                // was sent to the server.
                getIntent().putExtra("user_id", strPhone);
                getIntent().putExtra("password", etPwd.getText().toString().trim());
                // The caller receives the intent that started this screen, with user_id and
                // password added.
                setResult(Activity.RESULT_OK, getIntent());
                finish();
                break;
            }
        }
    };

    // 验证码获取
    public void requestGetsms() {
        RequestParams params = new RequestParams();
        // Both this request and the later ones identify the user only by the saved phone number.
        params.add("phone", strPhone);

        HttpClientUtil.asyncPost("http://register-service.example:8091/rest/session/register/getsms", params, new GenericResponseHandler(this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                Message msg_getsms = new Message();
                msg_getsms.arg1 = 1;
                // The data content reaches the arg1 1 branch, which compares it with "1" and "-1".
                msg_getsms.obj = response.getDataContent();
                mHandler.sendMessage(msg_getsms);
            }

            @Override
            public void onFailure(String strCode, String strMsg) {
                // Transport or server errors only show the message; the step and the countdown
                // stay as they are.
                tvWarn.setVisibility(View.VISIBLE);
                tvWarn.setText(strMsg);
            }
        }, true));
    }

    // 验证码验证
    public void requestChecksms() {
        RequestParams params = new RequestParams();
        params.add("phone", strPhone);
        // Sends the code trimmed, matching the empty-field check in onClick.
        params.add("captchas", etCaptchas.getText().toString().trim());

        HttpClientUtil.asyncPost("http://register-service.example:8091/rest/session/register/checksms", params, new GenericResponseHandler(this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                Message msg_checksms = new Message();
                msg_checksms.arg1 = 3;
                msg_checksms.obj = response.getDataContent();
                mHandler.sendMessage(msg_checksms);
            }

            @Override
            public void onFailure(String strCode, String strMsg) {
                // Shows the error both as a toast and in the warning line.
                CommonTools.showShortToast(RegisterNameActivity.this, strMsg);
                tvWarn.setVisibility(View.VISIBLE);
                tvWarn.setText(strMsg);
            }
        }, true));
    }

    // 更改密码
    public void requestUpdatepwd() {
        RequestParams params = new RequestParams();
        params.add("phone", strPhone);
        params.add("pwd", etPwd.getText().toString().trim());

        HttpClientUtil.asyncPost("http://register-service.example:8091/rest/session/register/updatepwd", params, new GenericResponseHandler(this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                Message msg_updatepwd = new Message();
                // The success message uses arg1 5; the data content goes into obj, but the arg1 5
                // branch never reads it.
                msg_updatepwd.arg1 = 5;
                msg_updatepwd.obj = response.getDataContent();
                mHandler.sendMessage(msg_updatepwd);
            }

            @Override
            public void onFailure(String strCode, String strMsg) {
                tvWarn.setVisibility(View.VISIBLE);
                tvWarn.setText(strMsg);
            }
        }, true));
    }

}
