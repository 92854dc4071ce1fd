/*
 * Shows preview categories in a grid and opens a category screen for the tapped item. getData asks
 * RequestCenter for the list with the session id. Its callbacks post message 1 with the response,
 * or message 2 on failure, to handler. The handler parses the JSON text into PreViewEntity objects
 * and gives them to the adapter, or shows a toast. The grid starts empty and fills only after a
 * successful, non-empty response.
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

/**
 * 预习管理界面
 */

public class PreViewActivity extends BaseActivity {
    private GridView gridview;
    private TextView tvTitle;
    private SearchClassificationAdapter adapter;
    private List<PreViewEntity> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_layout);
        findViewById();
        initView();
    }

    /**
     * Views are looked up in initView instead, so this stays empty.
     */
    @Override
    protected void findViewById() {

    }

    @Override
    protected void initView() {
        gridview = (GridView) findViewById(R.id.gridview);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The adapter gets the screen width in pixels along with the list.
        adapter = new SearchClassificationAdapter(PreViewActivity.this, datas, dm.widthPixels);
        gridview.setAdapter(adapter);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("预习管理");
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(PreViewActivity.this, LessonPreManagerCateActivity.class);
                // Reads the id from datas, which handler replaces on each load, so taps use the
                // most recently parsed list; the id goes out as the "id" extra.
                intent.putExtra("id", datas.get(position).getId());
                startActivity(intent);

            }
        });
        getData();
    }

    public void onBackBtn(View view) {
        finish();
    }

    /**
     * 获取数据
     */
    private void getData() {
        RequestCenter.preViewDatas(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // Message.obtain takes a pooled message with this handler as target, what 1 and
                // the response as obj.
                Message message = Message.obtain(handler, 1, responseObj);
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Object reasonObj) {
                // what 2 carries no payload; the handler only shows a toast for it.
                Message message = Message.obtain(handler, 2);
                handler.sendMessage(message);
            }
        }, baseApplication.getSessionId());
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The response is cast to String, so it must arrive as JSON text. An empty text
                // leaves the grid as it was.
                if (!StringUtils.isEmpty((String) msg.obj)) {
                    datas = JSONArray.parseArray((String) msg.obj, PreViewEntity.class);
                    adapter.setDatas(datas);
                }
            } else if (msg.what == 2) {
                // A failed request keeps whatever the grid already shows and only reports the
                // abort.
                CommonTools.showLongToast(PreViewActivity.this, StringUtils.getText(PreViewActivity.this, R.string.requestwasaborted));
            }
        }
    };
}
