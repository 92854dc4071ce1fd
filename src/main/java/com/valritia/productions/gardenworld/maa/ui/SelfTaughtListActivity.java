/*
 * Shows a paged list of stories tagged "zxcc" and opens a detail screen for a tapped row. It runs
 * in one of two modes chosen from the starting intent: by category id, or by selected label ids
 * plus a typed name, each with its own endpoint. Both request methods post their result to
 * mHandler, which appends parsed rows, advances currentNum and ends the list's refresh or
 * load-more animation. Pull-to-refresh restarts at page 1 and load-more asks for currentNum, with
 * refustOrMore keeping a second request from starting while one is pending.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.adapter.SelfTaughtListAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.common.io.input.SqlConds;
import com.valritia.productions.gardenworld.maa.common.io.input.SqlQuery;
import com.valritia.productions.gardenworld.maa.common.io.input.SqlSorts;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.UiThread;

/**
 * 自学成才列表
 */
public class SelfTaughtListActivity extends BaseActivity implements XListView.IXListViewListener {

    private AutoCompleteTextView atvSearch;
    private LinearLayout layNewmail;
    private TextView tvSearchCond;

    private XListView lvStory;
    private SelfTaughtListAdapter adapter;
    private List<HashMap<String, Object>> dataList;


    private String cateId;

    /**
     * Comma-separated ids taken from the intent in label mode, e.g. "3,7". It is reused unchanged
     * for every later page and refresh.
     */
    private String searchLabelIds = "";//已选标签的ids
    /**
     * Next page to request, counting from 1. It is reset to 1 before a fresh search and increased
     * only after a page arrives with rows, so an empty or failed page is asked for again on the
     * next load-more.
     */
    private int currentNum = 1;

    /**
     * Holds CATETAG or LABELTAG and decides which of the two request methods refresh and load-more
     * call.
     */
    private String intentTag = "";

    private final String COUNT = "10";
    private final String FIRSTNUM = "1";

    private final String CATETAG = "StoryCateActivity";
    private final String LABELTAG = "StoryLabelActivity";

    /**
     * True while a refresh or load-more request is outstanding; it is set in onRefresh and
     * onLoadMore and cleared by each branch of mHandler.
     */
    private boolean refustOrMore = false;

    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bedlist);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        atvSearch = (AutoCompleteTextView) findViewById(R.id.atvSearch);
        layNewmail = (LinearLayout) findViewById(R.id.layNewmail);
        tvSearchCond = (TextView) findViewById(R.id.tvSearchCond);
        lvStory = (XListView) findViewById(R.id.lvStory);
    }

    @Override
    protected void initView() {
        lvStory.setXListViewListener(SelfTaughtListActivity.this);
        lvStory.setPullLoadEnable(true);
        lvStory.setPullRefreshEnable(true);
        lvStory.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));

        // Only the category mode reads this; requestPss closes the screen when it is empty.
        cateId = getIntent().getStringExtra("cate_id");
        atvSearch.setHint("请输入查找的自学成才");
        layNewmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(atvSearch.getText().toString())) {
                    CommonTools.showShortToast(SelfTaughtListActivity.this, getResources().getString(R.string.pleaseentersearchkeywords));
                } else {
                    // A typed search always switches to label mode and starts over at page 1,
                    // keeping the labels chosen earlier. The list is emptied first so the new
                    // results are not appended to the old ones.
                    currentNum = 1;
                    intentTag = LABELTAG;
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                    requestPss_02(searchLabelIds, atvSearch.getText().toString(), FIRSTNUM, COUNT);
                }
            }
        });

        adapter = new SelfTaughtListAdapter(SelfTaughtListActivity.this);
        dataList = new ArrayList<HashMap<String, Object>>();
        lvStory.setAdapter(adapter);

        lvStory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long arg3) {
                Intent intentTubanInfo = new Intent(SelfTaughtListActivity.this, SelfTaughtinfoActivity.class);
                // Every extra reads adapter row position - 1, so list row 0 is taken not to be an
                // adapter item and row 1 maps to the first story.
                intentTubanInfo.putExtra("name", (String) adapter.getDataList().get(position - 1).get("name"));
                intentTubanInfo.putExtra("info_id", (String) (adapter.getDataList().get(position - 1).get("id")));
                intentTubanInfo.putExtra("sets", (String) (adapter.getDataList().get(position - 1).get("number")));
                intentTubanInfo.putExtra("img", (String) (adapter.getDataList().get(position - 1).get("img")));
                intentTubanInfo.putExtra("author", (String) (adapter.getDataList().get(position - 1).get("author")));
                intentTubanInfo.putExtra("ages", (String) (adapter.getDataList().get(position - 1).get("ages")));
                intentTubanInfo.putExtra("playtimes", (String) (adapter.getDataList().get(position - 1).get("playtimes")));
                // createtime is stored as a Date, unlike the other string fields, so it is
                // formatted here; a missing date sends an empty string.
                intentTubanInfo.putExtra("createtime", adapter.getDataList().get(position - 1).get("createtime") == null ? "" : dateFormat.format(adapter.getDataList().get(position - 1).get("createtime")) );
                intentTubanInfo.putExtra("note", (String) (adapter.getDataList().get(position - 1).get("note")));
                intentTubanInfo.putExtra("type", (String) (adapter.getDataList().get(position - 1).get("type")));
                intentTubanInfo.putExtra("tag","zxcc");
                startActivity(intentTubanInfo);
            }
        });

        // The label screen sends "StoryLabelActivity" in this extra; any other value falls into
        // category mode.
        if (getIntent().getStringExtra("activity").equals(LABELTAG)) {
            intentTag = LABELTAG;
            tvSearchCond.setVisibility(View.VISIBLE);
            tvSearchCond.setText(getIntent().getStringExtra("labelName"));
            searchLabelIds = getIntent().getStringExtra("labelIds");
            atvSearch.setText(getIntent().getStringExtra("name"));
            requestPss_02(searchLabelIds, atvSearch.getText().toString(), FIRSTNUM, COUNT);//按标签和名字查询
        } else {
            intentTag = CATETAG;
            tvSearchCond.setVisibility(View.VISIBLE);
            tvSearchCond.setText(getIntent().getStringExtra("name"));
            // Category mode starts at page 1; FIRSTNUM is parsed because requestPss takes an int.
            requestPss(Integer.parseInt(FIRSTNUM));
        }
    }

    /**
     * 按分类查找故事
     */
    public void requestPss(int currentNum) {
        // Without a category id no query can be built, so the screen closes instead of sending a
        // request.
        if (StringUtils.isEmpty(cateId)) {
            AppManager.getInstance().killActivity(SelfTaughtListActivity.this);
            return;
        }
        SqlQuery sqlQuery = new SqlQuery();
        sqlQuery.setTable("StoryInfo");
        SqlConds sqlConds = new SqlConds();
        sqlConds.add("cate_id", cateId);
        sqlConds.add("tag", "zxcc");
        sqlQuery.addCond(sqlConds);
        SqlSorts sqlSorts = new SqlSorts();
        sqlSorts.addDesc("createtime");
        sqlQuery.addOrder(sqlSorts);
        // The page number goes to the pager as given, starting at 1, with COUNT rows per page;
        // rows come newest first by createtime.
        sqlQuery.setPager(currentNum, Integer.parseInt(COUNT));

        RequestParams params = new RequestParams();
        params.add("searchcontent", sqlQuery.toJsonString());
        HttpClientUtil.asyncPost("http://www.storyservice.example:8091/rest/story/query/storyinfo",
                params, new GenericResponseHandler(this,
                        new LoadDatahandler() {
                            @Override
                            public void onSuccess(PssGenericResponse pssGenericResponse) {
                                Message message = new Message();
                                message.arg1 = 1;
                                message.obj = pssGenericResponse.getDataContent();
                                mHandler.sendMessage(message);
                            }

                            @Override
                            public void onFailure(String statusCode, String message) {
                                Message msg = new Message();
                                msg.arg1 = -1;
                                msg.obj = message;
                                mHandler.sendMessage(msg);
                            }
                        }, true));
    }

    /**
     * 按标签和名字查询
     *
     * @param label_ids
     * @param name
     * @param pagenum
     * @param count
     */
    public void requestPss_02(String label_ids, String name, String pagenum, String count) {
        RequestParams params = new RequestParams();
        params.add("label_ids", label_ids);
        params.add("name", name);
        // This endpoint takes a page counted from 0, so the 1-based page is shifted: FIRSTNUM "1"
        // is sent as "0", and currentNum 3 as "2".
        params.add("pagenum", (Integer.parseInt(pagenum) - 1) + "");
        params.add("count", count);
        params.add("tag", "zxcc");
        HttpClientUtil.asyncPost("http://www.storyservice.example:8091/rest/story/query/storybylabelandname",
                params, new GenericResponseHandler(this,
                        new LoadDatahandler() {
                            @Override
                            public void onSuccess(PssGenericResponse pssGenericResponse) {
                                Message message = new Message();
                                message.arg1 = 1;
                                message.obj = pssGenericResponse.getDataContent();
                                mHandler.sendMessage(message);
                            }

                            @Override
                            public void onFailure(String statusCode, String message) {
                                Message msg = new Message();
                                msg.arg1 = -1;
                                msg.obj = message;
                                mHandler.sendMessage(msg);
                            }
                        }, true));
    }


    /**
     * 返回标志
     *
     * @param view
     */
    public void onBackBtn(View view) {
        AppManager.getInstance().killActivity(SelfTaughtListActivity.this);
    }

    /**
     * Bound to the Looper of the thread constructing the activity. Both request methods send it
     * arg1 1 with the data content, or -1 with the error message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case -1:// 失败
                    // A failure on the first page empties the list and reports no results; on a
                    // later page the rows already shown stay. Either way the flag is cleared and
                    // the list's indicators are stopped so the next pull can run.
                    if (currentNum == 1) {
                        CommonTools.showShortToast(SelfTaughtListActivity.this, "没有查到自学成才");
                        adapter.getDataList().clear();
                        adapter.notifyDataSetChanged();
                    } else {
                        CommonTools.showShortToast(SelfTaughtListActivity.this, getResources().getString(R.string.loadeinto));
                    }
                    refustOrMore = false;
                    onLoad();
                    break;
                case 1:// 获取故事列表信息成功
                    // A null payload is treated like an empty array. An empty first page clears
                    // the list, and an empty later page reports that all rows are loaded, with
                    // currentNum left unchanged.
                    JSONArray listArray = msg.obj == null ? null : JSONArray.parseArray(msg.obj.toString());
                    if (listArray == null || listArray.size() == 0) {
                        if (currentNum == 1) {
                            adapter.getDataList().clear();
                            adapter.notifyDataSetChanged();
                            CommonTools.showShortToast(SelfTaughtListActivity.this, "没有查到自学成才");
                        } else {
                            CommonTools.showShortToast(SelfTaughtListActivity.this, getResources().getString(R.string.loadedcompleted));
                        }
                        refustOrMore = false;
                        onLoad();
                        return;
                    }


                    // Rows are appended to dataList, so pages accumulate until a refresh or new
                    // search clears it.
                    for (int k = 0; k < listArray.size(); k++) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("id", listArray.getJSONObject(k).getString("id"));
                        map.put("img", listArray.getJSONObject(k).getString("img"));
                        map.put("name", listArray.getJSONObject(k).getString("name"));
                        map.put("author", listArray.getJSONObject(k).getString("author"));
                        map.put("ages", listArray.getJSONObject(k).getString("ages"));
                        map.put("number", listArray.getJSONObject(k).getString("number"));
                        map.put("playtimes", listArray.getJSONObject(k).getString("playtimes"));
                        // The date is read from the "createTime" key in the JSON but stored under
                        // "createtime", which the item click handler reads.
                        map.put("createtime", listArray.getJSONObject(k).getDate("createTime"));
                        map.put("note", listArray.getJSONObject(k).getString("note"));
                        map.put("type", listArray.getJSONObject(k).getString("type"));
                        dataList.add(map);
                    }
                    adapter.setDataList(dataList);
                    // Advancing only here ties the page counter to pages that actually returned
                    // rows; after page 1 loads, load-more asks for page 2.
                    currentNum++;
                    refustOrMore = false;
                    onLoad();
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        // If text is in the search box but nothing is listed, the box is cleared, so a label-mode
        // request that follows searches by labels alone.
        if (!StringUtils.isEmpty(atvSearch.getText().toString()) && dataList.size() == 0) {
            atvSearch.setText("");
        }
        // A pull that arrives while a request is pending is dropped; the flag is cleared in
        // mHandler.
        if (refustOrMore)
            return;
        else
            refustOrMore = true;
        refreshListViewInBackground();
    }

    @Override
    public void onLoadMore() {
        if (!StringUtils.isEmpty(atvSearch.getText().toString()) && dataList.size() == 0) {
            atvSearch.setText("");
        }
        if (refustOrMore)
            return;
        else
            refustOrMore = true;
        loadMoreInBackground();
    }

    @UiThread
    void refreshListViewInBackground() {
        // Clears the shown rows and resets currentNum before re-requesting page 1 through the
        // endpoint matching intentTag.
        dataList.clear();
        adapter.notifyDataSetChanged();
        currentNum = 1;
        if (intentTag.equals(CATETAG)) {
            requestPss(Integer.parseInt(FIRSTNUM));
        } else {
            requestPss_02(searchLabelIds, atvSearch.getText().toString(), FIRSTNUM, COUNT);
        }
    }

    @UiThread
    void loadMoreInBackground() {

        // Load-more requests currentNum, the page after the last one that returned rows;
        // requestPss_02 receives it as a string and shifts it down by one.
        if (intentTag.equals(CATETAG)) {
            requestPss(currentNum);
        } else {
            requestPss_02(searchLabelIds, atvSearch.getText().toString(), currentNum + "", COUNT);
        }
    }

    /**
     * Ends both the pull-down and load-more animations whichever one finished, and sets the
     * last-refreshed label to the text meaning "just now".
     */
    private void onLoad() {
        lvStory.stopRefresh();
        lvStory.stopLoadMore();
        lvStory.setRefreshTime("刚刚");
    }
}
