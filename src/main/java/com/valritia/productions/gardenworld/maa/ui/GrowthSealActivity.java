/*
 * Shows the growth seal categories in a list and opens GrowthSealDetailActivity for the one the
 * user taps. initView attaches the adapter to an empty list and then calls getDatas. getDatas
 * posts the session id to the print-category query. On success it parses the data content into
 * GrowthSealEntity objects and puts them in both datas and the adapter. On failure the server's
 * message is shown as a toast.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.adapter.GrowthSealAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.GrowthSealEntity;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 *@Description: 成长印记
 */
public class GrowthSealActivity extends BaseActivity{
    private TextView tvTitle;
    /**
     * A ListView bound to R.id.listview, despite the field name.
     */
    private ListView gridview;
    /**
     * Starts empty so the list can be drawn before the response arrives; the click handler looks
     * up entities here by position.
     */
    private List<GrowthSealEntity> datas = new ArrayList<>();
    private GrowthSealAdapter infoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growth_seal_layout);
        findViewById();
        initView();
    }
    @Override
    protected void findViewById() {
        tvTitle  = (TextView)findViewById(R.id.tvTitle);
        gridview  = (ListView)findViewById(R.id.listview);
    }

    @Override
    protected void initView() {
        tvTitle.setText(getResources().getString(R.string.typeselection));
        infoAdapter = new GrowthSealAdapter(GrowthSealActivity.this,datas);
        gridview.setAdapter(infoAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(GrowthSealActivity.this,GrowthSealDetailActivity.class);
                        // GrowthSealDetailActivity loads "url" into its WebView and forwards "id"
                        // to GrowSealTemplateActivity.
                        intent.putExtra("id",datas.get(position).getId());
                        intent.putExtra("url",datas.get(position).getUrl());
                        startActivity(intent);
            }
        });
        // Called after the adapter is set, so the success callback always finds infoAdapter set.
        getDatas();
    }

    public void onBackBtn(View view){
        finish();
    }

    public void getDatas(){
        RequestParams params = new RequestParams();
        params.add("sid", baseApplication.getSessionId());
        // The only request parameter is the session id; the category list does not depend on any
        // intent extra.
        HttpClientUtil.asyncPost("http://www.photoservice.example:8091/rest/photo/query/printcate", params, new GenericResponseHandler(GrowthSealActivity.this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse baseZBResponseEntity) {
                List<GrowthSealEntity> tmpDatas = JSONArray.parseArray(baseZBResponseEntity.getDataContent(), GrowthSealEntity.class);
                // Replaced together with the adapter's list so click positions stay aligned with
                // the rows shown.
                datas = tmpDatas;
                infoAdapter.setDatas(tmpDatas);
            }
            @Override
            public void onFailure(String erorcode, String msg) {
                CommonTools.showShortToast(GrowthSealActivity.this, msg);
            }
        }, true));
    }
}
