/*
 * Shows a pull-to-refresh, paged list of city service posts. getHttpRequest sets status and starts
 * a thread that issues a GET with page number and size. Its success callback parses the JSON with
 * Gson, stores the total in maxCount and posts the rows to mHandler with arg1 2, while failure
 * posts arg1 3. The handler appends rows to listall, creates the adapter once, and calls onLoad to
 * clear status and stop the indicators. onRefresh clears listall and restarts at page 0.
 * onLoadMore advances currentPage until listall reaches maxCount. Tapping a row opens
 * SameCityWebViewActivity with that post's url and title.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.adapter.CommonAdapter;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.SameCityEntity;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class TheSameCityActivity extends BaseActivity implements XListView.IXListViewListener {
    private String TAG = "sun";
    private TextView tvTitle;
    private XListView listView;
    /**
     * Zero-based page index sent as pageNumber. It is reset to 0 by refresh and incremented by
     * load-more.
     */
    private int currentPage = 0;//当前页数
    private final int COUNT = 10;//每页显示的数量
    /**
     * True from the start of getHttpRequest until a response arrives or onLoad runs. onRefresh and
     * onLoadMore return early while it is set, so only one page request is in flight.
     */
    private boolean status;//状态（是否正在请求）
    /**
     * The total reported by the server. Load-more stops requesting once listall holds this many
     * rows.
     */
    private int maxCount = 0;//展示帖子总条数
    private List<SameCityEntity.SameCityList1> list = new ArrayList<>();
    /**
     * list holds only the last page received, while listall accumulates every page and backs the
     * adapter.
     */
    private List<SameCityEntity.SameCityList1> listall = new ArrayList<>();
    private CommonAdapter<SameCityEntity.SameCityList1> adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payprint);

        findViewById();

        initView();
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        listView = (XListView) findViewById(R.id.listView);
    }

    @Override
    protected void initView() {
        showProgressDialog();
        tvTitle.setText("同城服务");
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        currentPage = 0;
        getHttpRequest("" + currentPage, "" + COUNT);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), SameCityWebViewActivity.class);
                // listall is indexed by the row id passed to the listener, converted to int
                // through a string, not by position.
                String url = listall.get(Integer.parseInt(id + "")).getUrl();
                String title = listall.get(Integer.parseInt(id + "")).getTitle();
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                startActivity(intent);

            }
        });
    }

    @Override
    public void onRefresh() {
        // Ignored while a request is running, so a refresh cannot interleave with a page load.
        if (status) return;
        // Old rows are cleared and the view notified before the request, so they disappear at
        // once. The handler then appends the page 0 rows to the empty list.
        listall.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        currentPage = 0;
        getHttpRequest("" + currentPage, "" + COUNT);
    }

    @Override
    public void onLoadMore() {
        // Example: with maxCount 25 and COUNT 10, pages 0, 1 and 2 leave 25 rows in listall. A
        // further pull only calls onLoad to close the footer and sends no request.
        if (listall.size() >= maxCount) {
            onLoad();
        } else {
            // The size check comes first, so the footer still closes when everything is loaded
            // even if a request is running.
            if (status) return;
            currentPage++;
            getHttpRequest("" + currentPage, "" + COUNT);
        }
    }

    public void onLoad() {
        status = false;
        listView.stopLoadMore();
        listView.stopRefresh();
        // The refresh header shows the time of this call as HH:mm:ss, for example 14:05:09.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        String date = format.format(new Date(System.currentTimeMillis()));
        listView.setRefreshTime(date);
    }


    /**
     * Created with the activity on the main thread, so the list and adapter updates below run
     * there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 2:
                    Log.d(TAG, "handleMessage: msg.obj.toString():" + msg.obj.toString());
                    list = (ArrayList<SameCityEntity.SameCityList1>) msg.obj;
                    Log.d(TAG, "handleMessage: msg.obj.toString():-----" + list.toString());
                    // Rows are appended, so a refresh depends on onRefresh having already cleared
                    // listall.
                    listall.addAll(list);
                    // The adapter is built once over listall; later pages only need a notify
                    // because they land in the same list.
                    if (adapter == null) adapter = new CommonAdapter<SameCityEntity.SameCityList1>(TheSameCityActivity.this, listall, R.layout.item_samecitys) {
                        @Override
                        public void convert(ViewHolder helper, SameCityEntity.SameCityList1 item) {
                            helper.setText(R.id.tvname, item.getTitle());
                            helper.setText(R.id.tvtime, item.getCreateTime());
                            helper.setText(R.id.tvnote, item.getDescribe());

                            ImageView imageView = helper.getView(R.id.ivMain);
                            Glide.with(TheSameCityActivity.this)
                                    .load(UrlConstants.DOWNLOAD_IMG + item.getPhoto())
                                    .placeholder(R.drawable.defaulting)
                                    .into(imageView);

                        }
                    };

                    // Page 0 (first load or refresh) attaches the adapter; any later page only
                    // notifies it.
                    if (currentPage == 0) {
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    onLoad();
                    break;
                case 3:
                    // A failed request only stops the indicators and resets status; the rows
                    // already shown stay.
                    onLoad();
                    break;
            }
        }
    };

    private void getHttpRequest(String pageNow, String pageSize) {
        showProgressDialog();
        // Set before the thread starts, so a refresh or load-more arriving in the meantime is
        // rejected.
        status = true;
        new Thread() {
            @Override
            public void run() {
                RequestParams params = new RequestParams();
                params.put("pageNumber", pageNow);
                params.put("pageSize", pageSize);
                AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        dismissProgressDialog();
                        status = false;
                        Gson gson = new Gson();
                        SameCityEntity baseMyinfo = gson.fromJson(responseBody, SameCityEntity.class);
                        // total arrives as a string and is parsed; a non-numeric total throws
                        // NumberFormatException inside this callback.
                        maxCount = Integer.parseInt(baseMyinfo.getTotal());
                        Message msg = new Message();
                        msg.arg1 = 2;
                        // The handler does not read arg2; it uses the maxCount field set just
                        // above.
                        msg.arg2 = Integer.parseInt(baseMyinfo.getTotal());
                        msg.obj = baseMyinfo.getRows();
                        Log.d(TAG, "onSuccess: responseBody:" + msg.arg1);
                        ArrayList<SameCityEntity.SameCityList1> rows = (ArrayList<SameCityEntity.SameCityList1>) msg.obj;
                        // Only logs the first row, and only when the page is non-empty.
                        if (rows != null && !rows.isEmpty()) {
                            Log.d(TAG, "onSuccess: responseBody:" + rows.get(0));
                        }
                        // The rows go to mHandler so the list changes happen on the main thread.
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        dismissProgressDialog();
                        // Clearing status lets later refresh and load-more calls proceed after a
                        // failure.
                        status = false;
                        Message msg = new Message();
                        msg.arg1 = 3;
                        mHandler.sendMessage(msg);
                    }
                };
                HttpClientUtil.asyncGet("http://www.kindergarten-api.example:8091/rest/cityService/getcity", params, handler);
                // Logs the request URI right after the request is queued.
                Log.d(TAG, "getHttpRequest: url:" + handler.getRequestURI());
            }
        }.start();
    }

    /**
     * 点击应用的返回按钮，关闭当前界面
     *
     * @param view
     */
    public void onBackBtn(View view) {
        // Closes through AppManager rather than calling finish directly.
        AppManager.getInstance().killActivity(this);
    }
}
