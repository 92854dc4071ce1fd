/*
 * Shows a paged, pull-to-refresh list of campus news for the current child's nursery and opens a
 * tapped item in NewsInterfaceActivity. initView fetches page 1, onRefresh resets to page 1 and
 * onLoadMore advances the page, and each of them calls getHttpRequest. getHttpRequest posts the
 * request and passes the result to mHandler as a Message, with arg1 2 carrying the JSON data and
 * arg1 3 meaning failure. mHandler appends each parsed page to listall, which backs the one
 * adapter, then onLoad stops the indicators. The flag field blocks a new request while one is
 * outstanding. On creation deleteDot also posts the session id and a tag to a separate comment
 * endpoint.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.adapter.CommonAdapter;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.SchoolNewsEntity;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园新闻
 */

public class SchoolNewsActivity extends BaseActivity implements XListView.IXListViewListener {
    private XListView listView;
    private TextView tvTitle;
    private CommonAdapter<SchoolNewsEntity> adapter;
    /**
     * Number of the page requested last; starts at 1, and when a load-more request fails it is
     * stepped back by one.
     */
    private int currentPage = 1;// 开始页码
    /**
     * True while a list request is in flight; onRefresh and onLoadMore return early while it is
     * set, and the callbacks and onLoad clear it.
     */
    private boolean flag = false;
    private final int COUNT = 10;// 每页显示数
    /**
     * list holds only the page parsed last, while listall collects every page and is the list the
     * adapter shows, so listall must be changed in place, never replaced.
     */
    private List<SchoolNewsEntity> list = new ArrayList<SchoolNewsEntity>();
    private List<SchoolNewsEntity> listall = new ArrayList<SchoolNewsEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payprint);
        findViewById();
        initView();
        deleteDot();
    }

    @Override
    protected void findViewById() {
        listView = (XListView) findViewById(R.id.listView);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
    }

    @Override
    protected void initView() {
        tvTitle.setText(StringUtils.getText(this, R.string.campusnews));
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        currentPage = 1;
        getHttpRequest(currentPage + "", COUNT + "");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SchoolNewsActivity.this, NewsInterfaceActivity.class);
                // Positions are offset by one from listall indices: position 1 maps to
                // listall.get(0), so position 0 is not a news row here.
                intent.putExtra("id", listall.get(position - 1).getId());
                intent.putExtra("name", listall.get(position - 1).getName());
                startActivity(intent);
            }

        });
    }

    /**
     * 清除圆点
     */
    public void deleteDot() {
        LoadDatahandler handler = new LoadDatahandler() {

            @Override
            public void onSuccess(PssGenericResponse response) {
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                CommonTools.showShortToast(SchoolNewsActivity.this, errorMsg);
            }
        };

        RequestParams params = new RequestParams();
        // The response body is ignored; only a failure is shown, as a toast with the server
        // message.
        params.add("sid", baseApplication.getSessionId());
        params.add("tag", "xyxw");
        HttpClientUtil.asyncPost("http://api.nursery-portal.example:8091/rest/story/query/comment", params,
                new GenericResponseHandler(this, handler, false));

    }

    @Override
    public void onRefresh() {
        if (flag)
            return;
        // Clearing first and notifying the adapter empties the visible list at once; the page 1
        // result then refills listall.
        listall.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        currentPage = 1;
        getHttpRequest(currentPage + "", COUNT + "");
    }

    @Override
    public void onLoadMore() {
        if (flag)
            return;
        // Advanced before the request; case 3 in mHandler undoes this on failure, e.g. a failing
        // page 3 drops back to 2, so the next load-more asks for 3 again.
        currentPage = currentPage + 1;
        getHttpRequest(currentPage + "", COUNT + "");
    }

    private android.os.Handler mHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 2:
                    // msg.obj is the response data content, parsed as a JSON array of news items;
                    // pages are appended, so two pages of 10 give listall 20 entries.
                    list = JSONArray.parseArray(msg.obj.toString(), SchoolNewsEntity.class);
                    listall.addAll(list);
                    // The adapter is built once over listall and reused; later pages need only a
                    // change notification.
                    if (adapter == null) adapter = new CommonAdapter<SchoolNewsEntity>(SchoolNewsActivity.this, listall,
                            R.layout.item_schoolnews) {
                        @Override
                        public void convert(com.valritia.productions.gardenworld.maa.adapter.ViewHolder holder,
                                SchoolNewsEntity item) {
                            holder.setText(R.id.tvname, item.getName());
                            holder.setText(R.id.tvtime, item.getCrdate());
                            holder.setText(R.id.tvnumber, item.getRednum() + StringUtils.getText(SchoolNewsActivity.this, R.string.peoplehaveseen));
                            holder.setText(R.id.tvnote, item.getContent());
                            ImageView img = (ImageView) holder.getView(R.id.ivMain);
                            Glide.with(SchoolNewsActivity.this).load(UrlConstants.DOWNLOAD_IMG + item.getImg()).placeholder(R.drawable.defaulting).into(img);
                        }
                    };

                    // Page 1 (first load or refresh) attaches the adapter to the list; any other
                    // page just refreshes the existing rows.
                    if (currentPage == 1) {
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    onLoad();
                    break;
                case 3:
                    // Failure: undo the page advance, never going below 1, then stop the
                    // indicators.
                    if (currentPage > 1) currentPage--;
                    onLoad();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 停止刷新加载
     */
    private void onLoad() {
        // Ends both the refresh and the load-more animation, whichever gesture started the
        // request.
        flag = false;
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(StringUtils.getText(SchoolNewsActivity.this, R.string.refresh));
    }

    /**
     * 请求新闻列表
     *
     * @param startpage 页码
     * @param count 每页条数
     */
    private void getHttpRequest(String startpage, String count) {
        flag = true;
        RequestParams params = new RequestParams();
        params.add("ouid", baseApplication.getCurrentChild().getNurseryId());
        params.add("startpage", startpage);
        params.add("count", count);

        HttpClientUtil.asyncPost("http://api.nursery-portal.example:8091/rest/news/query/titlelist", params,
                new GenericResponseHandler(SchoolNewsActivity.this, new LoadDatahandler() {

                    @Override
                    public void onSuccess(PssGenericResponse response) {
                        // The callbacks only send a Message; list changes and indicator stops run
                        // in mHandler.handleMessage.
                        Message msg = new Message();
                        msg.arg1 = 2;
                        msg.obj = response.getDataContent();
                        mHandler.sendMessage(msg);
                        flag = false;
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        Message msg = new Message();
                        msg.arg1 = 3;
                        mHandler.sendMessage(msg);
                        flag = false;
                    }
                }, true));
    }

    public void onBackBtn(View v) {
        AppManager.getInstance().killActivity(this);
    }

}
