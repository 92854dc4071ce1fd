/*
 * Lets the user type a card number and sends it, together with the session id and the child and
 * nursery ids from the launching intent, to bind the card; the result is shown in a toast.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.okhttp3.listener.DisposeDataListener;
import com.valritia.productions.gardenworld.maa.okhttp3.request.RequestCenter;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;

/**
 * Description :绑定卡片
 */
public class BindingCardActivity extends BaseActivity {
    private TextView tvTitle;
    private EditText et_card;
    private Button button;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindingcard_layout);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        et_card = (EditText) findViewById(R.id.et_card);
        button = (Button) findViewById(R.id.button);
    }

    @Override
    protected void initView() {
        tvTitle.setText("绑定卡片");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty card number shows a prompt toast and sends no request.
                if(et_card.getText().toString().length()==0){
                    CommonTools.showShortToast(BindingCardActivity.this,"请输入卡号");
                }else{
                    getBindCard(et_card.getText().toString());
                }

            }
        });

    }



    /**
     * 返回按钮点击事件
     * @param view
     */
    public void onBackBtn(View view) {
        // Closes this screen without any request.
        this.finish();
    }



    public void getBindCard(String cardNo) {
        DisposeDataListener listener = new DisposeDataListener(){

            @Override
            public void onSuccess(Object responseObj) {
                Log.e("fffff","ffff"+responseObj);
                // Only a response equal to the string "1" counts as success; any other value,
                // including null, shows the failure toast.
                if("1".equals((String) responseObj)){
                    CommonTools.showShortToast(BindingCardActivity.this,"绑卡成功");
                }else{
                    CommonTools.showShortToast(BindingCardActivity.this,"绑卡失败");
                }

            }

            @Override
            public void onFailure(Object error) {
                Log.e("fffff","ffff"+error);
                CommonTools.showShortToast(BindingCardActivity.this,"绑卡失败");
            }

        };
        // The child_id and _nurseryid extras are read as given by the launching intent and can be
        // null if it set none.
        String sid = baseApplication.getSessionId();
        String bid = getIntent().getStringExtra("child_id");
        String nid = getIntent().getStringExtra("_nurseryid");
        RequestCenter.bildBindingCard(listener, sid, bid,nid, cardNo);
    }
}
