/*
 * Wallet registration screen: the user enters a name, phone number, SMS verification code and
 * payment password. The send button requests a code for the phone number and starts a background
 * thread that posts a tick each second. The shared handler counts these ticks in `index`, shows
 * the seconds left on the button and re-enables it once the count ends. Commit checks that all
 * four fields are non-empty, then posts the registration. Both requests report back through the
 * same handler using arg1 codes 1 to 4, and a success result closes this screen and opens
 * QianbaoActivity.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

/**
 *
 *钱包注册界面
 *
 */
public class QianbaozhuceActivity extends BaseActivity {

    private EditText name;
    private EditText phone;
    private EditText code;
    private EditText paypwd;
    private Button send;
    private Button commit;
    private TextView tvTitle;
    private ImageView pwdhide;

    /**
     * Countdown counter shared by the countdown thread and the handler: it runs 0 to 60 while
     * ticking, and the value -1 means the countdown has ended.
     */
    private int index = 0;
    /**
     * 0 while the payment password is masked, 1 while it is shown in plain text.
     */
    private int pwdstate = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qianbaozhuce);
        initViews();
        initEvents();
    }

    protected void initViews() {
        name = findViewById(R.id.name);
        phone = findViewById(R.id.phone);
        code = findViewById(R.id.code);
        paypwd = findViewById(R.id.paypwd);
        send = findViewById(R.id.send);
        commit = findViewById(R.id.commit);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("钱包注册");
        pwdhide = findViewById(R.id.pwdhide);
        pwdhide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pwdstate == 0){
                    // Visible-password input type shows the characters as typed. The icon switches
                    // so the next tap masks them again.
                    paypwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pwdstate = 1;
                    pwdhide.setImageResource(R.mipmap.pwdunhide);
                }else if(pwdstate == 1){
                    paypwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pwdstate = 0;
                    pwdhide.setImageResource(R.mipmap.pwdhide);
                }
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty phone field gets a toast, with no SMS request and no countdown.
                if(phone.getText().toString()!= null && !phone.getText().toString().isEmpty()){
                    getHttpResponse();
                    // Reset before the thread starts, so a new countdown always begins at 60
                    // seconds.
                    index=0;
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // The thread only reads `index`, and the handler increments it on each
                            // tick. After 60 ticks, or once a send failure sets it to 60, the else
                            // branch marks it -1 and posts one last tick so the handler restores
                            // the button.
                            while (index != -1) {
                                // 计数到 60 时结束倒计时线程
                                if (index < 60){
                                    try {
                                        sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    Message msg2 = new Message();
                                    msg2.what = 1;
                                    handler.sendMessage(msg2);
                                } else {
                                    index = -1;
                                    Message msg = new Message();
                                    msg.what =1;
                                    handler.sendMessage(msg);
                                    break;
                                }
                            }

                        }
                    }.start();

                    // The button stays disabled and gray until the handler sees the count reach 60
                    // or -1.
                    send.setClickable(false);
                    send.setTextColor(getResources().getColor(R.color.gray));
                }else{
                    CommonTools.showShortToast(QianbaozhuceActivity.this, "请填写手机号码");
                }

            }
        });


    }


    @Override
    protected void findViewById() {

    }

    @Override
    protected void initView() {

    }

    protected void initEvents() {

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(name.getText().toString()!= null && !name.getText().toString().isEmpty()){
                    if(phone.getText().toString()!= null && !phone.getText().toString().isEmpty()){
                        if(code.getText().toString()!= null && !code.getText().toString().isEmpty()){
                            if(paypwd.getText().toString()!= null && !paypwd.getText().toString().isEmpty()){
                                getHttpRegist();
                            }else{
                                CommonTools.showShortToast(QianbaozhuceActivity.this, "请填写支付密码");
                            }
                        }else{
                            CommonTools.showShortToast(QianbaozhuceActivity.this, "请填写验证码");
                        }
                    }else{
                        CommonTools.showShortToast(QianbaozhuceActivity.this, "请填写手机号码");
                    }
                }else{
                    CommonTools.showShortToast(QianbaozhuceActivity.this, "请填写姓名");
                }





            }
        });

    }

    public void onBackBtn(View v) {
        this.finish();
    }


    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Countdown ticks carry what 1 and arg1 0, while network results carry arg1 with what
            // 0, so each message reaches only its own branch. Tick example: index 0 shows "(60)"
            // and becomes 1, and index 59 shows "(1)" and becomes 60.
            if(msg.what == 1){
                if(index >= 60 || index == -1){
                    send.setText("发送验证码");
                    send.setClickable(true);
                    send.setTextColor(getResources().getColor(R.color.tab_yellow));

                }else{
                    send.setText("(" + (60 - (index++)) + ")秒后重新发送");
                }
            }

            if(msg.arg1 == 1){
            }else if(msg.arg1 == 2){
                CommonTools.showShortToast(QianbaozhuceActivity.this, "验证码发送失败");
                // A failed send forces the count to its end, so the thread's next check stops it
                // and the button becomes usable again.
                index = 60;
            }

            if(msg.arg1 == 3){
                // The registration result string decides the outcome: "0" means a wrong code, "-1"
                // an expired code and "1" success. Any other value shows nothing.
                if("0".equals(msg.obj.toString())){
                    CommonTools.showShortToast(QianbaozhuceActivity.this, "验证码错误");
                }
                if("-1".equals(msg.obj.toString())){
                    CommonTools.showShortToast(QianbaozhuceActivity.this, "验证码失效");
                }
                if("1".equals(msg.obj.toString())){
                    CommonTools.showShortToast(QianbaozhuceActivity.this, "注册成功");
                    // This screen finishes before the wallet screen starts, so back navigation
                    // from the wallet does not return to registration.
                    QianbaozhuceActivity.this.finish();
                    Intent intent = new Intent(QianbaozhuceActivity.this,QianbaoActivity.class);
                    startActivity(intent);
                }
            }else if(msg.arg1 == 4){
                CommonTools.showShortToast(QianbaozhuceActivity.this, "注册失败，请重试");
            }
        }
    };


    public void getHttpResponse() {

        // 请求参数
        RequestParams params = new RequestParams();
        params.add("sid", baseApplication.getSessionId()); // sessionId
        // The phone number is read when the button is tapped, so the code goes to the number shown
        // at that moment.
        params.add("phone", phone.getText().toString());
        HttpClientUtil.asyncPost(
                "http://api.walletapp.example:8091/rest/wallet/sendsms", params,
                new GenericResponseHandler(this, new LoadDatahandler() {
                    @Override
                    public void onSuccess(PssGenericResponse pssResponse) {
                        Message msg = new Message();
                        msg.obj = pssResponse.getDataContent();
                        msg.arg1 =1;
                        handler.sendMessage(msg);

                    }
                    @Override
                    public void onFailure(String arg0, String responseString) {
                        Message msg = new Message();
                        msg.arg1 =2;
                        handler.sendMessage(msg);
                        responseString.toString();
                    }
                }));
    }



    public void getHttpRegist() {

        // 请求参数
        RequestParams params = new RequestParams();
        params.add("sid", baseApplication.getSessionId()); // sessionId
        // The field values are sent exactly as typed, apart from the empty checks in initEvents.
        params.add("captchas", code.getText().toString());
        params.add("name", name.getText().toString());
        params.add("phone", phone.getText().toString());
        params.add("password", paypwd.getText().toString());
        HttpClientUtil.asyncPost(
                "http://api.walletapp.example:8091/rest/wallet/reg", params,
                new GenericResponseHandler(this, new LoadDatahandler() {
                    @Override
                    public void onSuccess(PssGenericResponse pssResponse) {
                        Message msg = new Message();
                        msg.obj = pssResponse.getDataContent();
                        msg.arg1 =3;
                        handler.sendMessage(msg);

                    }
                    @Override
                    public void onFailure(String arg0, String responseString) {
                        Message msg = new Message();
                        msg.arg1 =4;
                        handler.sendMessage(msg);
                        responseString.toString();
                    }
                }));
    }


    /**
     * Countdown runnable over the same shared `index` and handler. Unlike the loop in the send
     * listener, its tick condition is index <= 60, so it also sleeps and ticks when the count is
     * exactly 60.
     */
    private Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
            while (index != -1) {
                if (index <= 60){
                    try {
                        thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message msg2 = new Message();
                    msg2.what = 1;
                    handler.sendMessage(msg2);
                } else {
                    index = -1;
                    Message msg = new Message();
                    msg.what =1;
                    handler.sendMessage(msg);
                    break;
                }
            }
        }
    });

}
