/*
 * Shows the preview categories under the id passed in the launching intent as a grid, and opens
 * the list screen for a tapped category. getData asks RequestCenter for the categories, and its
 * callbacks forward the outcome to handler as a Message. The handler parses a successful JSON
 * array into PreViewEntity objects and gives them to the adapter, or shows a toast on failure. The
 * datas field is shared by the adapter and the click listener, so a tapped position indexes the
 * same list that is on screen.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.adapter.SearchClassificationAdapter;
import com.valritia.productions.gardenworld.maa.entity.PreViewEntity;
import com.valritia.productions.gardenworld.maa.okhttp3.listener.DisposeDataListener;
import com.valritia.productions.gardenworld.maa.okhttp3.request.RequestCenter;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.ArrayList;
import java.util.List;

public class LessonPreManagerCateActivity extends BaseActivity {

    private GridView gridview;
    /**
     * Starts empty so the adapter can be built before the response arrives. A successful response
     * replaces the whole list.
     */
    private List<PreViewEntity> datas = new ArrayList<PreViewEntity>();
    private SearchClassificationAdapter adapter;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lessonpremanagercate_layout);
        findViewById();
        initView();
    }

    /**
     * Left empty because initView looks up the views itself.
     */
    @Override
    protected void findViewById() {

    }

    @Override
    protected void initView() {
        gridview = (GridView) findViewById(R.id.gridview);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("预习分类");
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The screen width in pixels is passed so the adapter can size the grid cells.
        adapter = new SearchClassificationAdapter(this, datas, dm.widthPixels);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(LessonPreManagerCateActivity.this, LessonPreManagerCateListActivity.class);
                intent.putExtra("cate_id", datas.get(position).getId());
                startActivity(intent);
            }
        });
        // The request runs only after the adapter and click listener are set up, so a quick
        // response always has an adapter to fill.
        getData(getIntent().getStringExtra("id"));
    }

    public void onBackBtn(View view) {
        finish();
    }

    //请求数据
    private void getData(String id) {
        // Both callbacks only post a message, so the parsing and adapter update run on the
        // handler's thread.
        RequestCenter.preViewManagerCateDatas(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                Message msg = Message.obtain(handler, 1, responseObj);
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Object reasonObj) {
                Message msg = Message.obtain(handler, 2);
                handler.sendMessage(msg);
            }
        }, baseApplication.getSessionId(), id);
    }

    /**
     * Built while the activity is constructed, so it runs on the UI thread. what 1 carries the
     * response string, and an empty string leaves the grid unchanged; what 2 means failure and
     * shows the request-aborted text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String datasStr = (String) msg.obj;
                if (!StringUtils.isEmpty(datasStr)) {
                    datas = JSONArray.parseArray(datasStr, PreViewEntity.class);
                    adapter.setDatas(datas);
                }
            } else if (msg.what == 2) {
                CommonTools.showLongToast(LessonPreManagerCateActivity.this, StringUtils.getText(LessonPreManagerCateActivity.this, R.string.requestwasaborted));
            }
        }
    };
}
