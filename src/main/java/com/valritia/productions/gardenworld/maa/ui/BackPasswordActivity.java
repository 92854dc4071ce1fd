/*
 * Runs a two-step password reset driven by one button. In mode 1 the phone number is checked and
 * posted to request an SMS code. The reply carries an account id, a message and a countdown in
 * seconds; these switch the screen to mode 2, reveal the reset fields and start a one-second
 * timer. In mode 2 the code and a matching new password are posted along with that account id.
 * Network callbacks and timer ticks all post Messages to mHandler, whose arg1 selects the UI
 * update, so confirmflag, accid and totaltime change only inside the handler.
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

public class BackPasswordActivity extends BaseActivity {

    private EditText etphone, etverification;
    private EditText etnewpwd,etchecknewpwd;
    private Button btnagain, btnconfirm;
    private TextView tvresult, tvTitle;
    private LinearLayout layresetpwd;

    /**
     * Account id taken from the code request's reply and sent back as acc_id when checking the
     * code. It is an empty string if the reply lacks it, and null until the first successful
     * reply.
     */
    private String accid;

    private Timer timer;
    /**
     * Countdown state: -1 before any code has been requested, counting down from the server's
     * value while the timer runs, and 0 once resending is allowed.
     */
    private int totaltime=-1;

    //按钮状态标识，1表示获取验证码，2表示验证修改
    private int confirmflag = 1;

    /**
     * 布局显示
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backpassword);

        findViewById();
        initView();
    }

    /**
     * findviewid
     */
    @Override
    protected void findViewById() {
        layresetpwd = (LinearLayout) findViewById(R.id.layresetpwd);
        etphone = (EditText) findViewById(R.id.etphone);
        etverification = (EditText) findViewById(R.id.etverification);
        etnewpwd = (EditText) findViewById(R.id.etnewpwd);
        etchecknewpwd = (EditText) findViewById(R.id.etchecknewpwd);
        btnagain = (Button) findViewById(R.id.btnagain);
        btnconfirm = (Button) findViewById(R.id.btnconfirm);
        tvresult = (TextView) findViewById(R.id.tvresult);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
    }

    /**
     * 初始化标题和按钮事件
     */
    @Override
    protected void initView() {

        tvTitle.setText("重置密码");

        // Every visit starts in mode 1, where the button requests a code.
        confirmflag = 1;

        //验证按钮
        btnconfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // confirmflag picks the step: 1 validates the phone and requests a code, 2
                // validates the code and passwords and submits them, and any other value does
                // nothing.
                switch (confirmflag) {
                    case 1:

                        if(StringUtils.isEmpty(etphone.getText().toString())){
                            CommonTools.showShortToast(BackPasswordActivity.this,"请输入手机号");
                        }else {

                            // An empty number gets its own toast before the format check, so each
                            // kind of rejection shows a distinct message.
                            if(PhoneUtil.isMobileNO(etphone.getText().toString())){
                                requestgetsms();
                            }else {
                                CommonTools.showShortToast(BackPasswordActivity.this,"请输入正确的手机号");
                            }
                        }

                        break;

                    case 2:

                        if(StringUtils.isEmpty(etverification.getText().toString())){
                            CommonTools.showShortToast(BackPasswordActivity.this,"请输入验证码");
                        }else {

                            // Checks run in the order code, new password, confirmation, then
                            // equality, so only the first problem is reported. requestchecksms is
                            // sent only when all of them pass.
                            if(StringUtils.isEmpty(etnewpwd.getText().toString())){
                                CommonTools.showShortToast(BackPasswordActivity.this,"请输入新密码");
                            }else {

                                if(StringUtils.isEmpty(etchecknewpwd.getText().toString())){
                                    CommonTools.showShortToast(BackPasswordActivity.this,"请输入再次输入密码");
                                }else {

                                    if(etnewpwd.getText().toString().equals(etchecknewpwd.getText().toString())){
                                        requestchecksms();
                                    }else {
                                        CommonTools.showShortToast(BackPasswordActivity.this,"两次输入的密码不一致，请重新输入");
                                    }
                                }
                            }

                        }

                        break;

                    default:
                        break;
                }



            }
        });


        btnagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 倒计时结束后才能重新获取
                if(totaltime==0) {

                    if (StringUtils.isEmpty(etphone.getText().toString())) {
                        CommonTools.showShortToast(BackPasswordActivity.this, "请输入手机号");
                    } else {
                        // The gray background marks the button as waiting; case 2 of the handler
                        // restores the normal background when the countdown ends.
                        btnagain.setBackgroundResource(R.drawable.hs_login_btn_bg_gray);
                        requestgetsms();
                    }

                }

            }
        });



    }

    //Handler更新数据
    private Handler mHandler = new Handler() {
        // Runs on the thread that created the activity, so the replies from requestgetsms and
        // requestchecksms and the timer's ticks all touch views here. arg1 is 1 for the code
        // reply, 2 for a tick, 3 for the check reply and -1 for a failed request, and in that last
        // case arg2 tells which request failed (1 or 2).
        public void handleMessage(Message msg) {
            switch (msg.arg1) {

                case 1://获取验证码
                    if (msg.obj != null) {
                        JSONObject mjsonobj = JSONObject.parseObject(msg.obj.toString());

                        // A non-empty apart value marks a successful code request; without it only
                        // the failure toast is shown and the mode is unchanged.
                        if (mjsonobj.containsKey("apart") && !StringUtils.isEmpty(mjsonobj.getString("apart"))){
                            accid = mjsonobj.containsKey("accid") && !StringUtils.isEmpty(mjsonobj.getString("accid")) ? mjsonobj.getString("accid") : "";

                            String mstr = mjsonobj.containsKey("msg") && !StringUtils.isEmpty(mjsonobj.getString("msg")) ? mjsonobj.getString("msg") : "";

                            layresetpwd.setVisibility(View.VISIBLE);

                            initControl();

                            btnconfirm.setText("验证修改");
                            confirmflag = 2;

                            tvresult.setText(mstr);

                            // apart is read as whole seconds. A non-numeric value makes parseInt
                            // throw here, after the button has already switched to mode 2.
                            totaltime=Integer.parseInt(mjsonobj.getString("apart"));

                            // Cancelling the previous timer keeps two timers from decrementing
                            // totaltime at once when a code is requested again.
                            if (timer != null) {
                                timer.cancel();
                            }
                            timer = new Timer();
                            // The task runs on the Timer's own thread and only posts arg1 = 2
                            // through this handler's sendMessage, leaving all view changes to the
                            // handler.
                            TimerTask task = new TimerTask() {
                                @Override
                                public void run() {
                                    Message m = new Message();
                                    m.arg1 = 2;
                                    sendMessage(m);
                                }
                            };
                            // The first tick fires at once. With apart 60 the button shows 59
                            // immediately and counts down to 1; the 60th tick, about 59 seconds
                            // later, reaches 0 and re-enables resending.
                            timer.schedule(task, 0, 1000);// 每隔1000ms发送一条消息

                        }else {
                            CommonTools.showShortToast(BackPasswordActivity.this, "获取验证码失败F003");
                        }

                    } else {
                        CommonTools.showShortToast(BackPasswordActivity.this, "获取验证码失败F002");
                    }

                    break;

                case 2:
                    totaltime -= 1;// 倒计时总数减1
                    // Clamping to exactly 0 matters because the resend button acts only when
                    // totaltime equals 0.
                    if (totaltime <= 0 && timer != null) {
                        timer.cancel();
                        totaltime = 0;
                        btnagain.setBackgroundResource(R.drawable.hs_login_btn_bg);
                        btnagain.setText("获取验证码");
                    } else {
                        btnagain.setText(totaltime + "s后重新获取");
                    }
                    break;

                case 3://验证修改

                    // The check reply's data content is compared as text. "1" means the reset is
                    // done. "-1" means no code request is on record, so the screen returns to mode
                    // 1. Anything else is treated as a wrong code, and the fields stay open for a
                    // retry.
                    if (msg.obj != null && msg.obj.toString().equals("1")) {
                        CommonTools.showShortToast(BackPasswordActivity.this, "重置成功");
                        if(timer!=null){
                            timer.cancel();
                        }
                        // The timer is cancelled first so that no more ticks are posted for a
                        // screen that is closing.
                        finish();
                    } else if(msg.obj != null && msg.obj.toString().equals("-1")){

                        CommonTools.showShortToast(BackPasswordActivity.this, "未提交验证码申请");

                        layresetpwd.setVisibility(View.GONE);

                        btnconfirm.setText("重置申请");
                        tvresult.setText("如果没有预留手机号则无法重置密码");
                        confirmflag=1;

                        if(timer!=null){
                            timer.cancel();
                        }
                    } else {
                        CommonTools.showShortToast(BackPasswordActivity.this, "验证码错误，请重新输入");
                    }
                    break;

                case -1://请求失败

                    // arg2 identifies which request failed, so the fallback toast matches that
                    // request when no message text came back.
                    switch (msg.arg2) {

                        case 1:
                            if (msg.obj == null) {
                                CommonTools.showShortToast(BackPasswordActivity.this, "获取验证码失败F001");
                            } else {
                                CommonTools.showShortToast(BackPasswordActivity.this, msg.obj.toString());
                            }
                            break;


                        case 2:
                            if (msg.obj == null) {
                                CommonTools.showShortToast(BackPasswordActivity.this, "验证码错误F001");
                            } else {
                                CommonTools.showShortToast(BackPasswordActivity.this, msg.obj.toString());
                            }
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * 发送验证短信
     */
    public void requestgetsms(){

        // The callbacks only wrap results into Messages for mHandler: success carries the data
        // content with arg1 = 1, and failure carries the message text with arg1 = -1 and arg2 = 1.
        LoadDatahandler dataHandler = new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse jo) {
                Message msg = new Message();
                msg.arg1 = 1;
                msg.obj = jo.getDataContent();
                mHandler.sendMessage(msg);
            }
            @Override
            public void onFailure(String resultCode, String msgInfo) {
                Message msg = new Message();
                msg.arg1 = -1;
                msg.arg2 = 1;
                msg.obj = msgInfo;
                mHandler.sendMessage(msg);
            }
        };

        RequestParams mParams = new RequestParams();
        mParams.add("phone", etphone.getText().toString());
        // Only the phone number is sent; the countdown and the account id come back in the reply,
        // which case 1 handles.
        HttpClientUtil.asyncPost("http://api.server.example:8091/rest/session/resetpwd", mParams, new GenericResponseHandler(BackPasswordActivity.this, dataHandler));

    }


    /**
     * 判断验证情况
     */
    public void requestchecksms(){

        LoadDatahandler dataHandler = new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse jo) {
                Message msg = new Message();
                msg.arg1 = 3;
                msg.obj = jo.getDataContent();
                mHandler.sendMessage(msg);
            }
            @Override
            public void onFailure(String resultCode, String msgInfo) {
                Message msg = new Message();
                msg.arg1 = -1;
                msg.arg2 = 2;
                msg.obj = msgInfo;
                mHandler.sendMessage(msg);
            }
        };

        RequestParams mParams = new RequestParams();
        // accid comes from the earlier code request, so this call depends on case 1 having run.
        // The reply arrives as case 3, or as case -1 with arg2 = 2.
        mParams.add("acc_id", accid);
        mParams.add("captchas", etverification.getText().toString());
        mParams.add("newpwd", etnewpwd.getText().toString());
        HttpClientUtil.asyncPost("http://api.server.example:8091/rest/session/checksmstosetpwd", mParams,new GenericResponseHandler(BackPasswordActivity.this, dataHandler,true));



    }

    /**
     * Empties the three reset fields and sets their hints each time a new code arrives, so old
     * input is not resubmitted with a fresh code.
     */
    public void initControl(){

        etverification.setText(null);
        etverification.setHint("验证码");
        etnewpwd.setText(null);
        etnewpwd.setHint("请输入新密码");
        etchecknewpwd.setText(null);
        etchecknewpwd.setHint("请再次输入新密码");


    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer here stops ticks from being posted after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Closes the screen through AppManager rather than by calling finish() directly.
     */
    public void onBackBtn(View view) {
        AppManager.getInstance().killActivity(this);
    }

}
