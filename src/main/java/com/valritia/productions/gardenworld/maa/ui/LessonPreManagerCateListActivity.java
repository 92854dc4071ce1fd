/*
 * Lists the courses of one category, filters them with the search box and, on a tap, either plays
 * the course or opens its episode list. getData requests the courses for the "cate_id" extra. The
 * network callbacks post Messages to handler, which parses the course JSON (what 1), shows a
 * failure toast (2) or routes the episode response (3). A row click first stores that course's
 * url, image, name and category name in fields, then calls getReasource. Case 3 reads those stored
 * fields, so they must be set before the request goes out.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.valritia.productions.gardenworld.maa.adapter.CommonAdapter;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.CourseListEntity;
import com.valritia.productions.gardenworld.maa.entity.LessonPreManagerCateListEntity;
import com.valritia.productions.gardenworld.maa.okhttp3.listener.DisposeDataListener;
import com.valritia.productions.gardenworld.maa.okhttp3.request.RequestCenter;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.ui.exo.PlayerActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.ArrayList;
import java.util.List;

public class LessonPreManagerCateListActivity extends BaseActivity {
    private EditText sourch;
    private TextView tvTitle;
    private ListView listview;

    private CommonAdapter<CourseListEntity> adapter;
    private String cateId;
    /**
     * Set by a row click and read by handler case 3 when the course has no episodes.
     */
    private String url = "";
    private String strImg;
    private String strName;
    private String strNote;
    /**
     * Full, unfiltered course list. Search results are built as new lists from it, and an empty
     * query restores it. It is replaced as a whole when a new course response arrives.
     */
    private List<CourseListEntity> datas = new ArrayList<>();
    // 1: course list loaded, 2: request failed, 3: episode list of the clicked course loaded
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Log.d("tag", (String) msg.obj);
                // An empty response leaves the adapter and datas unchanged.
                if (!StringUtils.isEmpty((String) msg.obj)) {
                    datas = JSONArray.parseArray((String) msg.obj, CourseListEntity.class);
                    adapter.setDatas(datas);
                }
            } else if (msg.what == 2) {
                CommonTools.showShortToast(LessonPreManagerCateListActivity.this, "请求失败");
            } else if (msg.what == 3) {
                if (!StringUtils.isEmpty((String) msg.obj)) {
                    List<LessonPreManagerCateListEntity> lessonPreManagerCateListData = JSONArray.parseArray((String) msg.obj, LessonPreManagerCateListEntity.class);
                    // With no episodes the course itself is played from the stored url. Otherwise
                    // the episode JSON goes to the details screen, which parses it again.
                    if (lessonPreManagerCateListData.size() == 0) {
                        Intent intent = PlayerActivity.newIntent(LessonPreManagerCateListActivity.this).setData(Uri.parse(url)).putExtra("extension", "mp4").setAction("com.google.android.exoplayer.demo.action.VIEW");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(LessonPreManagerCateListActivity.this, LessonPreManagerCateDetailsActivity.class);
                        // Passes the raw response string rather than the parsed list; the details
                        // screen reads it as "stringDatas".
                        intent.putExtra("stringDatas", (String) msg.obj);
                        intent.putExtra("name", strName);
                        intent.putExtra("note", strNote);
                        intent.putExtra("img", strImg);
                        startActivity(intent);
                    }
                }


            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lessonpremanagercatelist_layout);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        sourch = (EditText) findViewById(R.id.sourch);
        listview = (ListView) findViewById(R.id.listview);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("预习列表");
        // cateId is read here, before getData runs at the end of this method.
        cateId = getIntent().getStringExtra("cate_id");

        sourch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Case-sensitive substring match on the name, for example the query "ab" keeps
                // "Cabin" but not "ABC".
                if (!StringUtils.isEmpty(s.toString())) {
                    List<CourseListEntity> list = new ArrayList<>();
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).getName().contains(s.toString())) {
                            list.add(datas.get(i));
                        }
                    }
                    // Hands the adapter a new list so that datas stays complete for later queries.
                    adapter.setDatas(list);
                } else {
                    adapter.setDatas(datas);
                }

            }
        });

        adapter = new CommonAdapter<CourseListEntity>(LessonPreManagerCateListActivity.this, datas, R.layout.item_courselist_layout) {
            @Override
            public void convert(ViewHolder holder, final CourseListEntity t) {
                LinearLayout ll = (LinearLayout) holder.getView(R.id.ll);
                ImageView ivImg = (ImageView) holder.getView(R.id.iv_img);
                // Course image paths are relative and are joined to the DOWNLOAD_IMG prefix. The
                // same joined string is stored in strImg on click.
                Glide.with(context).load(UrlConstants.DOWNLOAD_IMG+t.getImg()).placeholder(R.color.white).error(R.color.white).into(ivImg);
                holder.setText(R.id.tv_name, t.getName());
                holder.setText(R.id.tv_note, t.getCate_name());
                // The listener is attached on every bind and captures that row's final t, so a
                // recycled row always acts on the course it currently shows.
                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        url = t.getUrl();
                        strImg = UrlConstants.DOWNLOAD_IMG+t.getImg();
                        strName = t.getName();
                        strNote = t.getCate_name();
                        // The course id is the key for the episode request, whose reply returns as
                        // handler case 3.
                        getReasource(t.getId());

                    }
                });
            }
        };
        listview.setAdapter(adapter);

        // Called only after the adapter exists, because handler case 1 calls adapter.setDatas.
        getData();
    }

    @Override
    protected void initView() {

    }

    public void onBackBtn(View v) {
        finish();
    }

    private void getData() {
        // Sends the session id and category id. Both callbacks go through handler instead of
        // touching views directly.
        RequestCenter.preViewManagerCatelistDatas(new DisposeDataListener() {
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
        }, baseApplication.getSessionId(), cateId);
    }

    private void getReasource(String reCateId) {
        // A failed episode request shares message 2 and the same toast as a failed course list.
        RequestCenter.preViewManagerCatelistDetailsDatas(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                Message msg = Message.obtain(handler, 3, responseObj);
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Object reasonObj) {
                Message msg = Message.obtain(handler, 2);
                handler.sendMessage(msg);
            }
        }, baseApplication.getSessionId(), reCateId);
    }
}
