/*
 * Lists the classes for the ouid passed in by the starting intent and opens
 * RegisterSelectStudentActivity for the tapped class. The list is requested as soon as views are
 * bound, parsed from a JSON array into SelectClassEntity items and swapped into both the list
 * field and the adapter. A static field exposes the live instance to other code and is cleared
 * when that instance is destroyed.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.adapter.CommonAdapter;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.SelectClassEntity;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册选择班级
 */
public class RegisterSelectClassActivity extends BaseActivity {

    /**
     * Set in onCreate; onDestroy clears it only if it still points at this instance, so a newer
     * instance keeps its reference.
     */
    static Activity RegisterSelectClassActivity_2;
    private ListView select_list;
    private TextView tvtitle;
    /**
     * Replaced wholesale by each successful load; the item click handler reads it by position, so
     * it must hold the same items the adapter shows.
     */
    private List<SelectClassEntity> list = new ArrayList<SelectClassEntity>();
    private CommonAdapter<SelectClassEntity> adapter;
    private String ouid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectclass);
        RegisterSelectClassActivity_2 = this;
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        // Read before the request below, which sends it; it is also forwarded to the student
        // screen.
        ouid = getIntent().getStringExtra("ouid");
        tvtitle = (TextView) findViewById(R.id.tvTitle);
        tvtitle.setText(R.string.pleaseselectclass);
        select_list = (ListView) findViewById(R.id.select_list);
        select_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RegisterSelectClassActivity.this, RegisterSelectStudentActivity.class);
                intent.putExtra("ouid", ouid);
                // position indexes list, which matches the adapter rows because onSuccess gives
                // both the same parsed list.
                intent.putExtra("gcid", list.get(position).getGc_id());
                startActivity(intent);
            }
        });
        adapter = new CommonAdapter<SelectClassEntity>(this, list, R.layout.item_select_school) {
            @Override
            public void convert(ViewHolder helper, SelectClassEntity item) {
                helper.setText(R.id.item_select, item.getGc_name());
            }
        };
        select_list.setAdapter(adapter);
        // Loading starts here, so initView has nothing left to do.
        getOnLoadToDoTaskList();
    }

    @Override
    protected void initView() {

    }

    public void onBackBtn(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (RegisterSelectClassActivity_2 == this) {
            RegisterSelectClassActivity_2 = null;
        }
        super.onDestroy();
    }

    /**
     * 请求班级列表
     */
    public void getOnLoadToDoTaskList() {
        RequestParams params = new RequestParams();
        params.add("ouid", ouid);
        HttpClientUtil.asyncPost("http://www.school-service.example:8091/rest/session/select/gradeclass", params,
                new GenericResponseHandler(RegisterSelectClassActivity.this, new LoadDatahandler() {
                    @Override
                    public void onSuccess(PssGenericResponse data) {
                        // The parsed list replaces the field instead of filling it, then goes to
                        // the adapter to redraw the rows.
                        list = JSONArray.parseArray(data.getDataContent(), SelectClassEntity.class);
                        adapter.setDatas(list);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        // On failure the list keeps its previous contents, empty on the first
                        // load.
                        CommonTools.showLongToast(RegisterSelectClassActivity.this, errorMsg);
                    }
                }, true));
    }
}
