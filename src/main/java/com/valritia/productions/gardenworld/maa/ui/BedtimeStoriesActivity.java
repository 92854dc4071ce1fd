/*
 * Shows a grid of story categories loaded from the server and opens other screens from it.
 * onCreate sets the layout, then findViewById binds the views and sizes the grid from the screen
 * width. initView then creates the adapter and list, wires the click listeners and calls
 * requestPss. The asynchronous reply is posted as a Message to mHandler, which turns the JSON
 * array into maps keyed cate_id, name and img and hands them to the adapter. Tapping a cell sends
 * that row's name and cate_id to BedtimeStoriesListActivity, and the search icon opens
 * BedtimeStoriesLabelActivity.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.adapter.BedtimeStoriesAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.common.io.input.SqlConds;
import com.valritia.productions.gardenworld.maa.common.io.input.SqlQuery;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 繪本故事類別
 *
 */
public class BedtimeStoriesActivity extends BaseActivity {

    private TextView tvTitle;
    private LinearLayout layNewmail, ll_baby, gvStoryLinearLayout;
    private GridView gvStorycate;
    private ImageView mail_new;
    private BedtimeStoriesAdapter adapter;
    /**
     * Rows shown in the grid, one map per category; created in initView and refilled in place on
     * each successful reply rather than replaced.
     */
    private List<HashMap<String, String>> dataList;


    /**
     * Receives results from the requestPss callbacks: arg1 is 1 for success, with the JSON array
     * text in obj, or -1 for failure, with a message string in obj. It is built with the
     * no-argument constructor while the activity is being constructed, so it handles messages on
     * the main thread, where view updates are allowed.
     */
    private Handler mHandler =  new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1:
                    Object o = msg.obj;
                    if (null != o) {
                        // Clearing first means a repeated reply replaces the earlier rows instead
                        // of appending duplicates.
                        dataList.clear();
                        JSONArray jsonArray = JSONArray.parseArray(msg.obj.toString());
                        int size = jsonArray.size();
                        for (int i = 0; i < size; i++) {
                            HashMap<String, String> map2 = new HashMap<String, String>();
                            // The server field id is stored under cate_id, which is the key the
                            // item click listener reads back.
                            map2.put("cate_id", jsonArray.getJSONObject(i).getString("id"));
                            map2.put("name", jsonArray.getJSONObject(i).getString("name"));
                            map2.put("img", jsonArray.getJSONObject(i).getString("img"));
                            dataList.add(map2);
                        }
                        adapter.setDataList(dataList);
                    }
                    break;
                case -1:
                    // The text shown here is the msg argument passed to LoadDatahandler.onFailure.
                    CommonTools.showShortToast(BedtimeStoriesActivity.this, (String) msg.obj);
                    break;

            }
        }

        ;
    };


    /**
     * 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storycate);
        // The order matters because initView uses the views bound in findViewById.
        findViewById();
        initView();
    }


    /**
     * 获取控件
     */
    @Override
    protected void findViewById() {
        gvStorycate = (GridView) findViewById(R.id.gvStorycate);
        tvTitle = (TextView) this.findViewById(R.id.tvTitle);
        layNewmail = (LinearLayout) this.findViewById(R.id.layNewmail);
        mail_new = (ImageView) this.findViewById(R.id.mail_new);
        mail_new.setImageResource(R.drawable.search);
        gvStoryLinearLayout = (LinearLayout) findViewById(R.id.gvStoryLinearLayout);
        // width is inherited from BaseActivity and the spacing scales with it; for example, width
        // 1080 gives 25 px left padding, 10 px right padding and 24 px vertical spacing.
        gvStoryLinearLayout.setPadding(width / 43, 0, width / 100, 0);
        gvStorycate.setVerticalSpacing(width / 45);
        ll_baby = (LinearLayout) findViewById(R.id.ll_baby);
        ll_baby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BedtimeStoriesActivity.this, BearBabyActivity.class);
                BedtimeStoriesActivity.this.startActivity(intent);
            }
        });

    }

    /**
     * 设置监听器
     */
    @Override
    protected void initView() {
        tvTitle.setText(getResources().getString(R.string.bedtimestory));
        adapter = new BedtimeStoriesAdapter(this);
        // The adapter and dataList must exist before requestPss runs, because mHandler uses both
        // when the reply arrives.
        dataList = new ArrayList<HashMap<String, String>>();
        gvStorycate.setAdapter(adapter);
        layNewmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BedtimeStoriesActivity.this, BedtimeStoriesLabelActivity.class);
                BedtimeStoriesActivity.this.startActivity(intent);
            }
        });
        gvStorycate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent1 = new Intent(BedtimeStoriesActivity.this, BedtimeStoriesListActivity.class);
                // The row is read from the adapter's list so that the position matches what the
                // grid displays.
                intent1.putExtra("name", adapter.getDataList().get(position).get("name"));
                intent1.putExtra("cate_id", adapter.getDataList().get(position).get("cate_id"));
                // This extra tells the list screen that it was opened from a category rather than
                // from a label search.
                intent1.putExtra("activity", "StoryCateActivity");
                BedtimeStoriesActivity.this.startActivity(intent1);
            }
        });

        requestPss();
    }

    /**
     * 点击back键关闭当前activity
     */
    public void onBackBtn(View view) {
        AppManager.getInstance().killActivity(this);
    }


    /**
     * 请求故事类别数据
     */
    public void requestPss() {
        SqlQuery query = new SqlQuery();
        query.setTable("StoryCate");
        SqlConds sqlConds = new SqlConds();
        // Limits the categories to rows whose tag equals wsgs; the label screen uses the same
        // filter.
        sqlConds.add("tag", "wsgs");
        query.addCond(sqlConds);
        RequestParams rp = new RequestParams();
        rp.add("searchcontent", query.toJsonString());
        // Posts the query JSON as the form field searchcontent. The callbacks only build Messages,
        // so all parsing and view work happens in mHandler.
        HttpClientUtil.asyncPost("http://www.storyserver.example:8091/rest/story/query/storycate", rp, new GenericResponseHandler(BedtimeStoriesActivity.this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse pssGenericResponse) {
                String dataContent = pssGenericResponse.getDataContent();
                Message msg = new Message();
                msg.arg1 = 1;
                msg.obj = dataContent;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(String errorcode, String msg) {
                Message m = new Message();
                m.arg1 = -1;
                m.obj = msg;
                mHandler.sendMessage(m);
            }
        }, true));
    }


}
