/*
 * Lists homework for the current child's class in pages of ten, with pull to refresh and pull to
 * load more on an XListView. initView builds the row adapter over datas and makes the first
 * refresh request. A refresh asks for startpage 0, hands the rows to setDatas and sets pageIndex
 * to 1. A load more sends the current pageIndex, hands the rows to addDatas and increments it.
 * Tapping a row opens the detail screen with the entry's fields as extras.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.CommonAdapter;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.LessonHomeworkEntity;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class LessonHomeworkActivity extends BaseActivity implements XListView.IXListViewListener {
    private TextView tvTitle;
    private XListView listview;
    private CommonAdapter<LessonHomeworkEntity> adapter;
    /**
     * The page number a load more requests next. Only a successful reply changes it, so a failed
     * load retries the same page.
     */
    private int pageIndex = 0;
    private List<LessonHomeworkEntity> datas = new ArrayList<LessonHomeworkEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_homework);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        listview = (XListView)findViewById(R.id.listview);
        // This activity receives both the refresh and the load-more callbacks, which call the two
        // request methods.
        listview.setXListViewListener(this);
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);
        tvTitle.setText("课后作业");
    }

    public void onBackBtn(View view) {
        finish();
    }


    @Override
    protected void initView() {
        adapter = new CommonAdapter<LessonHomeworkEntity>(this, datas, R.layout.list_item_homework) {
            @Override
            public void convert(ViewHolder helper, final LessonHomeworkEntity lessonHomeworkEntity) {
                helper.setText(R.id.item_subject, lessonHomeworkEntity.getHomework_subject());
                helper.setText(R.id.item_sender, lessonHomeworkEntity.getHomework_content());
                // homework_date must contain a space. The part after it goes to view two and the
                // part before it to time; with no space, index 1 throws.
                helper.setText(R.id.two, lessonHomeworkEntity.getHomework_date().split(" ")[1]);
                helper.setText(R.id.time, lessonHomeworkEntity.getHomework_date().split(" ")[0]);
                LinearLayout layoutholidays = (LinearLayout) helper.getView(R.id.kk_dd);
                // The listener is set each time a row is bound, so it carries the entry that row
                // currently shows.
                layoutholidays.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen gets each field as a separate extra, including the id
                        // under the key homeword_id.
                        Intent intent = new Intent(LessonHomeworkActivity.this, LessonHomeworkDetailActivity.class);
                        intent.putExtra("subject", lessonHomeworkEntity.getHomework_subject());
                        intent.putExtra("datetime", lessonHomeworkEntity.getHomework_date());
                        intent.putExtra("content", lessonHomeworkEntity.getHomework_content());
                        intent.putExtra("empname", lessonHomeworkEntity.getEmpName());
                        intent.putExtra("image", lessonHomeworkEntity.getHomework_image());
                        intent.putExtra("voice", lessonHomeworkEntity.getHomework_voices());
                        intent.putExtra("homeword_id", lessonHomeworkEntity.getHomework_id());
                        startActivity(intent);
                    }
                });
            }
        };

        listview.setAdapter(adapter);
        getRefreshHttpResponse();

    }

    /**
     * Reloads the first page; count 10 sets the page size.
     */
    public void getRefreshHttpResponse() {
        RequestParams params = new RequestParams();
        params.add("s_id", baseApplication.getSessionId());
        params.add("gc_id", BaseApplication.currentChild.getGcId());
        params.add("startpage", "0");
        params.add("count", "10");
        params.add("nursery_id", BaseApplication.currentChild.getNurseryId());
        HttpClientUtil.asyncPost("http://server.example:8091/rest/query/homework/bygcid", params, new GenericResponseHandler(LessonHomeworkActivity.this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                // Example: after a refresh pageIndex is 1, so the next load more sends startpage 1
                // and moves it to 2 on success.
                pageIndex = 1;
                // fastjson parses the dataContent string into LessonHomeworkEntity objects.
                List<LessonHomeworkEntity> lessonHomeworkEntities = JSONArray.parseArray(response.getDataContent(), LessonHomeworkEntity.class);
                adapter.setDatas(lessonHomeworkEntities);
                listview.stopRefresh();
            }

            @Override
            public void onFailure(String statusCode, String errMsg) {
                // The refresh indicator is stopped on failure too, so the list leaves its loading
                // state.
                listview.stopRefresh();
                CommonTools.showShortToast(LessonHomeworkActivity.this, errMsg);
            }
        }, true));
    }

    /**
     * Requests the page at pageIndex with the same parameters as a refresh.
     */
    public void getLoadHttpResponse() {
        RequestParams params = new RequestParams();
        params.add("s_id", baseApplication.getSessionId());
        params.add("gc_id", BaseApplication.currentChild.getGcId());
        params.add("startpage", pageIndex + "");
        params.add("count", "10");
        params.add("nursery_id", BaseApplication.currentChild.getNurseryId());
        HttpClientUtil.asyncPost("http://server.example:8091/rest/query/homework/bygcid", params, new GenericResponseHandler(LessonHomeworkActivity.this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                pageIndex++;
                List<LessonHomeworkEntity> lessonHomeworkEntities = JSONArray.parseArray(response.getDataContent(), LessonHomeworkEntity.class);
                adapter.addDatas(lessonHomeworkEntities);
                listview.stopLoadMore();
            }

            @Override
            public void onFailure(String statusCode, String errMsg) {
                listview.stopLoadMore();
                CommonTools.showShortToast(LessonHomeworkActivity.this, errMsg);
            }
        }, true));
    }

    @Override
    public void onRefresh() {
        getRefreshHttpResponse();
    }

    @Override
    public void onLoadMore() {
        getLoadHttpResponse();
    }
}
