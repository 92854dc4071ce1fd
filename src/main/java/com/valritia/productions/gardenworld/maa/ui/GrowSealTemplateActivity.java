/*
 * Shows the templates for one category in a grid and opens GrowSealBackGroundActivity for the
 * template the user taps. initView reads the category "id" that GrowthSealDetailActivity forwards
 * and binds the adapter to a list that starts empty. It then calls getDatas, which posts the
 * session id and the category to the model-list query. On success the response's data content is
 * parsed into GrowSealTemplateEntity objects, which replace both datas and the adapter's list. On
 * failure the server message is shown as a toast.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.adapter.GrowthSealTemplateAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.GrowSealTemplateEntity;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 *@Description: 成长印记模板选择
 */
public class GrowSealTemplateActivity extends BaseActivity{
    private TextView tvTitle;
    private GridView gridview;
    /**
     * Starts empty so the adapter has a list to show before the request returns; the click handler
     * reads templates from this field by position.
     */
    private List<GrowSealTemplateEntity> datas = new ArrayList<>();
    private GrowthSealTemplateAdapter infoAdapter;
    private ImageView img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growsealtemplate_layout);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        gridview  = (GridView)findViewById(R.id.gridview);
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        img = (ImageView)findViewById(R.id.img);
    }

    @Override
    protected void initView() {
        tvTitle.setText(getResources().getString(R.string.typeselection));
        // Category id from the previous screen, sent as the "cate" parameter.
        String id =  getIntent().getStringExtra("id");
        infoAdapter = new GrowthSealTemplateAdapter(GrowSealTemplateActivity.this,datas,width);
        gridview.setAdapter(infoAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(GrowSealTemplateActivity.this, GrowSealBackGroundActivity.class);
                        // The key is spelled "modleid" and must match what
                        // GrowSealBackGroundActivity reads.
                        intent.putExtra("modleid", datas.get(position).getId());
                        startActivity(intent);
            }
        });
        // Runs after the adapter is attached, so the async response always has an adapter to
        // update.
        getDatas(id);
    }

    public void getDatas(String cate) {
        RequestParams params = new RequestParams();
        // Every query carries the current session id from the application object.
        params.add("sid", baseApplication.getSessionId());
        params.add("cate",cate);
        HttpClientUtil.asyncPost("http://www.photoservice.example:8091/rest/photo/query/modellist", params, new GenericResponseHandler(GrowSealTemplateActivity.this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse baseZBResponseEntity) {
                List<GrowSealTemplateEntity> tmpDatas = JSONArray.parseArray(baseZBResponseEntity.getDataContent(), GrowSealTemplateEntity.class);
                // datas is reassigned along with the adapter's list so the positions in
                // onItemClick match the cells on screen.
                datas = tmpDatas;
                infoAdapter.setDatas(tmpDatas);
            }
            @Override
            public void onFailure(String erorcode, String msg) {
                // Only the server message is shown; the error code is ignored.
                CommonTools.showShortToast(GrowSealTemplateActivity.this, msg);
            }
        }, true));
    }
    public void onBackBtn(View view) {
        finish();
    }
}
