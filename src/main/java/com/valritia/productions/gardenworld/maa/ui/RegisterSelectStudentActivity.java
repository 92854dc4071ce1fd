/*
 * Lists the children found for the ouid and gcid passed in the intent and leads to the input
 * screen. Tapping a child passes its id, name, sex and a normalized birthday, so the input screen
 * locks those fields. The ss_btn button instead opens the input screen with an empty childid for a
 * new child. A static field exposes the live instance so the input screen can finish it after a
 * successful registration.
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
import com.valritia.productions.gardenworld.maa.entity.RegisterSelectStudentEntity;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 選択老生
 *
 */
public class RegisterSelectStudentActivity extends BaseActivity {
    private TextView tvtitle, ss_btn;
    private ListView select_list;
    private CommonAdapter<RegisterSelectStudentEntity> adapter;
    private List<RegisterSelectStudentEntity> list = new ArrayList<RegisterSelectStudentEntity>();
    /**
     * Assigned in onCreate and cleared in onDestroy only while it still refers to this instance.
     */
    static Activity RegisterSelectStudentActivity_2;

    private String ouid = "";
    private String gcid = "";
    /**
     * The same yyyy-MM-dd pattern both parses and reformats the birthday handed to the input
     * screen.
     */
    SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectstudent);
        RegisterSelectStudentActivity_2 = this;
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        ouid = getIntent().getStringExtra("ouid");
        gcid = getIntent().getStringExtra("gcid");
        tvtitle = (TextView) findViewById(R.id.tvTitle);
        ss_btn = (TextView) findViewById(R.id.ss_btn);
        tvtitle.setText(R.string.pleaseselectstudents);
        select_list = (ListView) findViewById(R.id.select_list);
        select_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RegisterSelectStudentActivity.this, RegisterSelectInputActivity.class);
                intent.putExtra("childid", list.get(position).getChild_id());
                // A birthday with text after the date, such as a time part, parses from its start
                // and is reduced to yyyy-MM-dd. If parsing fails, the raw string is passed
                // unchanged.
                Date date = null;
                try {
                    date = fm.parse(list.get(position).getChild_birthday());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                intent.putExtra("child_birthday", date != null ? fm.format(date) : list.get(position).getChild_birthday());
                intent.putExtra("child_sex", list.get(position).getChild_sex());
                intent.putExtra("child_name", list.get(position).getChild_name());
                intent.putExtra("gcid", gcid);
                intent.putExtra("ouid", ouid);
                startActivity(intent);
            }
        });
        // Built over the empty list so rows can be shown as soon as the reply replaces the data.
        adapter = new CommonAdapter<RegisterSelectStudentEntity>(RegisterSelectStudentActivity.this, list, R.layout.item_select_school) {
            @Override
            public void convert(ViewHolder helper, RegisterSelectStudentEntity item) {
                helper.setText(R.id.item_select, item.getChild_name());
            }
        };
        select_list.setAdapter(adapter);
        // Called after the adapter is attached, because the success callback hands the parsed list
        // to this adapter.
        getOnLoadToDoTaskList();
    }

    public void onBackBtn(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (RegisterSelectStudentActivity_2 == this) {
            RegisterSelectStudentActivity_2 = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initView() {
        ss_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //新建并登录部分
                Intent intent = new Intent(RegisterSelectStudentActivity.this, RegisterSelectInputActivity.class);
                // An empty childid makes the input screen leave name, birthday and sex editable
                // and register a new child.
                intent.putExtra("childid", "");
                intent.putExtra("gcid", gcid);
                intent.putExtra("ouid", ouid);
                startActivity(intent);
            }
        });
    }

    public void getOnLoadToDoTaskList() {
        RequestParams params = new RequestParams();
        params.add("ouid", ouid);
        params.add("gcid", gcid);
        HttpClientUtil
                .asyncPost(
                        "http://www.kinderapp.example:8091/rest/account/query/child",
                        params,
                        new GenericResponseHandler(RegisterSelectStudentActivity.this,
                                new LoadDatahandler() {

                                    @Override
                                    public void onSuccess(
                                            PssGenericResponse pssResponse) {
                                        // The field is reassigned to the parsed list that the
                                        // adapter shows, so positions from item clicks index the
                                        // same rows.
                                        list = JSONArray.parseArray(pssResponse.getDataContent(), RegisterSelectStudentEntity.class);
                                        adapter.setDatas(list);

                                    }

                                    @Override
                                    public void onFailure(String statusCode,
                                                          String errorMsg) {
                                        CommonTools.showLongToast(RegisterSelectStudentActivity.this, errorMsg);
                                    }

                                }, true));
    }

}
