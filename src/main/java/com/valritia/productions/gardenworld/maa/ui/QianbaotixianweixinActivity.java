/*
 * Collects a withdrawal request whose payee account goes with a "weixin" type parameter. The
 * balance comes from the "jine" intent extra and is checked against the typed amount on every edit
 * and again on submit. A valid submit hides the keyboard and opens a PasswordView, and completing
 * the password posts the request asynchronously. Results travel back through the handler field,
 * which closes the dialog, resets the pad, and either finishes the screen or shows the error.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.utils.paypwd.OnPasswordInputFinish;
import com.valritia.productions.gardenworld.maa.utils.paypwd.PasswordView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

/** 微信提现
 * 
 * */
public class QianbaotixianweixinActivity extends BaseActivity {

    private TextView tvTitle,yue,quanbu;
    private EditText jine,zhifubao,zhifubaomingzi;
    private Button btn;
    private PasswordView pwdView;
    /**
     * Balance written only in initView from the comma-stripped extra, or 0 when the extra is
     * missing or empty. The watcher, the fill-all click and the submit checks all compare against
     * it.
     */
    private float money;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_qianbaotixianweixin);
        initViews();
    }

    /**
     * initView needs every widget field filled, so the lookups in findViewById must happen before
     * it runs.
     */
    protected void initViews() {
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        yue= (TextView) findViewById(R.id.yue);
        jine=(EditText)findViewById(R.id.jine);
        zhifubao=(EditText)findViewById(R.id.zhifubao);
        zhifubaomingzi=(EditText)findViewById(R.id.zhifubaomingzi);
        btn=(Button)findViewById(R.id.btn);
        quanbu=(TextView) findViewById(R.id.quanbu);
        pwdView = (PasswordView) findViewById(R.id.pwd_view);
    }

    @Override
    protected void initView() {
        // Any tap on one of the three inputs collapses the password pad, putting the form back in
        // front for editing.
        zhifubaomingzi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwdView.setVisibility(View.GONE);
            }
        });
        zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwdView.setVisibility(View.GONE);
            }
        });
        jine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwdView.setVisibility(View.GONE);
            }
        });
        // A missing or empty extra leaves money at 0 and hides the fill-all link while keeping its
        // space. Otherwise "2,500" loses its comma and parses to 2500.0, which the label then
        // shows. Text that still isn't numeric after stripping makes parseFloat throw.
        if (getIntent().getStringExtra("jine")==null||getIntent().getStringExtra("jine").isEmpty()){
            money=0;
            quanbu.setVisibility(View.INVISIBLE);
        }else {
            quanbu.setVisibility(View.VISIBLE);
            money=Float.parseFloat(getIntent().getStringExtra("jine").replace(",", ""));
        }
        tvTitle.setText("提现");
        yue.setText("可用余额"+money+"元");
        jine.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluated on each change. Cleared text resets the black balance label, a
                // parsed amount greater than money shows the red warning, and an equal or smaller
                // amount resets the label. For example, with money 2500, typing 2500 stays black
                // and 2501 turns red.
                if (s.toString().isEmpty()||s.toString()==null){
                    yue.setText("可用余额"+money+"元");
                    yue.setTextColor(Color.BLACK);
                }else {
                    if (money<StringUtils.parseAmount(s.toString())){
                        yue.setText("金额已超过可提现余额");
                        yue.setTextColor(Color.RED);
                    }else {
                        yue.setText("可用余额"+money+"元");
                        yue.setTextColor(Color.BLACK);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        quanbu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the full balance text, such as "2500.0", into the amount field. The watcher
                // then fires and leaves the label black because the amount is not above money.
                jine.setText(money+"");
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation stops at the first failure, in this order: payee name, account, empty
                // amount, over-balance, then range. The request path below is reached only when
                // all five checks pass.
                if (zhifubaomingzi.getText().toString().isEmpty()||zhifubaomingzi.getText().toString()==null){
                    CommonTools.showShortToast(QianbaotixianweixinActivity.this,"请输入收款人姓名");
                }else {
                    if (zhifubao.getText().toString().isEmpty()||zhifubao.getText().toString()==null){
                        CommonTools.showShortToast(QianbaotixianweixinActivity.this,"请输入收款人微信账号");
                    }else {
                        if (jine.getText().toString().isEmpty()||jine.getText().toString()==null){
                            CommonTools.showShortToast(QianbaotixianweixinActivity.this,"请输入金额");
                        }else {
                            if (money<StringUtils.parseAmount(jine.getText().toString())){
                                CommonTools.showShortToast(QianbaotixianweixinActivity.this,"金额已超过可提现余额");
                            }else {
                                // 100 and 10000 are accepted and anything outside them is refused.
                                // Because the over-balance test comes first, a balance of 80 means
                                // every non-empty amount is refused by that test before this one.
                                if (StringUtils.parseAmount(jine.getText().toString())<100||StringUtils.parseAmount(jine.getText().toString())>10000){
                                    CommonTools.showShortToast(QianbaotixianweixinActivity.this,"请在规定范额内转账（100元-10000元）");
                                }else {
                                    // The soft keyboard for the amount field is dismissed before
                                    // the password pad becomes visible.
                                    InputMethodManager manager = ((InputMethodManager)getSystemService(
                                            Context.INPUT_METHOD_SERVICE));
                                    manager.hideSoftInputFromWindow(jine.getWindowToken(),0);
                                    pwdView.getCancelImageView();
                                    pwdView.setVisibility(View.VISIBLE);
                                    // Completing the password shows the progress dialog and sends
                                    // the request. Only handleMessage dismisses that dialog. A new
                                    // listener is set each time submit passes validation.
                                    pwdView.setOnFinishInput(new OnPasswordInputFinish() {
                                        @Override
                                        public void inputFinish() {
                                            Log.e("fff", "fff2222222222222222");
                                            showProgressDialog();
                                            getHttpResponse();
                                        }
                                    });
                                    // Cancelling hides the pad and wipes the entered password, so
                                    // a later submit begins with none.
                                    pwdView.getCancelImageView().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            pwdView.setVisibility(View.GONE);
                                            pwdView.clean();

                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    protected void initEvents() {

    }

    /**
     * Closes this screen with finish().
     */
    public void onBackBtn(View view) { // 返回按钮点击事件
        finish();
    }

    /**
     * Builds the request from the field contents and the password as they stand when the password
     * is completed, plus the session id from baseApplication. The extra "type" entry with value
     * "weixin" routes this withdrawal.
     */
    public void getHttpResponse() {
        Log.e("fff","fffvvvvvvvv");
        RequestParams params = new RequestParams();
        params.add("sid", baseApplication.getSessionId());
        params.add("amt", jine.getText().toString()+"");
        params.add("name", zhifubaomingzi.getText().toString());
        params.add("account", zhifubao.getText().toString());
        params.add("password", pwdView.getStrPassword()); //交易密码
        params.add("type", "weixin"); //提现到微信


        // Neither callback touches views. Success sends arg1 1 with the response data, and failure
        // sends arg1 2 with the error message, both through the handler.
        HttpClientUtil.asyncPost("http://www.walletservice.example:8091/rest/wallet/transfer", params,
                new GenericResponseHandler(this, new LoadDatahandler() {
                    @Override
                    public void onSuccess(PssGenericResponse pssGenericResponse) {
                        Log.e("vvv","vvvv"+pssGenericResponse.getDataContent());
                        Log.e("fff","fff3333333");
                        Message msg = new Message();
                        msg.obj = pssGenericResponse.getDataContent();
                        msg.arg1=1;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(String statusCode, String errorMsg) {
                        Message msg = new Message();
                        msg.arg1=2;
                        msg.obj = errorMsg;
                        handler.sendMessage(msg);
                        errorMsg.toString();
                    }
                }));
    }

    /**
     * Its Looper is the one of the thread that constructs the activity, so message handling
     * happens on that thread regardless of where the callbacks fire.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for success and failure alike: the pad is hidden and cleared and the dialog
            // dismissed. Then arg1 1 shows the success toast and finishes the screen, and any
            // other value shows msg.obj as text.
            pwdView.setVisibility(View.GONE);
            dismissProgressDialog();
            pwdView.clean();
            if (msg.arg1 == 1) {
                CommonTools.showShortToast(QianbaotixianweixinActivity.this, "转账成功");
                finish();
            } else {
                CommonTools.showShortToast(QianbaotixianweixinActivity.this, msg.obj + "");
            }
        }
    };
}
