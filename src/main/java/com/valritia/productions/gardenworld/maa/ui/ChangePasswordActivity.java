/*
 * Lets the signed-in user change their password. onCreate inflates the layout, binds the views and
 * wires the confirm and cancel buttons to onClick. Confirm checks the three trimmed fields locally
 * and only then posts the session id with the old and new password. On a success response it hands
 * the new password back to the calling activity as the "password" extra with RESULT_OK and closes;
 * cancel just finishes without setting a result.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {


    private EditText old_pw = null;
    private EditText new_pw = null;
    private EditText new_pw_s = null;
    private Button confirm = null;
    private Button cancel = null;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar has to be removed before setContentView, because window features cannot be
        // requested once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_changepassword);
        // Views must be bound before initView, which calls methods on tvTitle and both buttons.
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        old_pw = (EditText) this.findViewById(R.id.old_pw);
        new_pw = (EditText) this.findViewById(R.id.new_pw);
        confirm = (Button) this.findViewById(R.id.confirm);
        cancel = (Button) this.findViewById(R.id.cancel);
        new_pw_s = (EditText) this.findViewById(R.id.new_pw_s);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

    }

    @Override
    protected void initView() {
        tvTitle.setText(StringUtils.getText(this,R.string.modifypassword));
        //确认、取消的监听。
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the clicked view's id picks the action; a click
        // from any other view does nothing.
        int id = v.getId();
        if (id == R.id.confirm) {
            confirm(v);
        } else if (id == R.id.cancel) {
            this.finish();
        }

    }

    //修改密码
    public void confirm(View v) {

        // Inputs are trimmed, so surrounding spaces never reach the server and a field holding
        // only spaces counts as empty.
        String strOldPw = old_pw.getText().toString().trim();
        String strNewPw = new_pw.getText().toString().trim();
        String strNewPwS = new_pw_s.getText().toString().trim();

        if (strOldPw.length() == 0 || strNewPw.length() == 0 || strNewPwS.length() == 0) {
            CommonTools.showShortToast(this,StringUtils.getText(this,R.string.pleaseentertheoriginalpasswordnewpasswordandconfirmpassword));

        } else {
            // Checks run in a fixed order: any empty field, then new equal to old, then a
            // mismatched confirmation. Each failure shows one toast and sends nothing; for
            // example, old "abc" with new "abc" stops here even when the confirmation matches.
            if (strNewPw.equals(strOldPw)) {
                CommonTools.showShortToast(this,StringUtils.getText(this,R.string.thenewpasswordcannotbethesameastheoriginalpassword));
            } else {
                if (strNewPwS.equals(strNewPw)) {
                    RequestParams params=new RequestParams();
                    params.add("sid",baseApplication.getSessionId());
                    params.add("oldpass",strOldPw);
                    params.add("newpass",strNewPw);
                    HttpClientUtil.asyncPost("http://server.example:8091/rest/session/pass", params, new GenericResponseHandler(this, new LoadDatahandler() {
                        @Override
                        public void onSuccess(PssGenericResponse response) {
                            CommonTools.showShortToast(ChangePasswordActivity.this, StringUtils.getText(ChangePasswordActivity.this,R.string.modifysuccess));
                            Intent intent=new Intent();
                            // The caller gets the password read again from the field when the
                            // response arrives, trimmed the same way as the value that was sent.
                            intent.putExtra("password",new_pw.getText().toString().trim());
                            ChangePasswordActivity.this.setResult(Activity.RESULT_OK,intent);
                            ChangePasswordActivity.this.finish();
                        }

                        @Override
                        public void onFailure(String code, String error) {
                            // The server's error text is shown as it is, and the screen stays open
                            // so the user can try again.
                            CommonTools.showShortToast(ChangePasswordActivity.this, error);
                        }
                    }));
                } else {
                    CommonTools.showShortToast(this,StringUtils.getText(this,R.string.thetwonewpasswordentryisdifferentpleasereenter));
                }
            }
        }


    }
    /**
     * Bound from the layout; it closes the screen through AppManager instead of calling finish().
     */
    public void onBackBtn(View view){
        AppManager.getInstance().killActivity(this);
    }

}
