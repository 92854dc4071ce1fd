/*
 * Lists the cards passed in the "cardNumber" extra, which holds a JSON array of
 * BindCardListEntity, showing each card id in a row. An empty or missing extra hides the list. The
 * add button opens BindingCardActivity and forwards this intent's extras.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.adapter.CommonAdapter;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.entity.BindCardListEntity;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.List;

public class BIndingCardListActivity extends BaseActivity {

    ListView listview;
    TextView tvTitle;
    TextView add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindingcardlist_layout);
        findViewById();
        initView();
    }
    @Override
    protected void findViewById() {
        listview=(ListView)findViewById(R.id.listview);
        tvTitle=(TextView) findViewById(R.id.tvTitle);
        add=(TextView)findViewById( R.id.add);
        tvTitle.setText("绑定列表");
        // Despite its name, the extra is a JSON array string and not a single number.
        String cardNumber=getIntent().getStringExtra("cardNumber");
        if (StringUtils.isEmpty(cardNumber)){
            listview.setVisibility(View.GONE);
        }else{
            List<BindCardListEntity>  list2= JSONArray.parseArray(cardNumber, BindCardListEntity.class);
            CommonAdapter adapter=new CommonAdapter<BindCardListEntity>(this,list2, R.layout.item_bindcardlist_layout) {
                @Override
                public void convert(ViewHolder helper, BindCardListEntity item) {
                    // Each row shows only getCardid() in the name field.
                    helper.setText(R.id.name,item.getCardid());
                }
            };
            listview.setAdapter(adapter);
        }

    }

    @Override
    protected void initView() {
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(BIndingCardListActivity.this,BindingCardActivity.class);
                // Copies every extra of this intent, including cardNumber, into the binding
                // screen's intent.
                intent.putExtras(getIntent());
                startActivity(intent);
            }
        });

    }
    public void onBackBtn(View view) {
        finish();
    }
}
