/*
 * Shows the activities the signed-in user registered for in a pull-to-refresh, load-more list,
 * fetched page by page over HTTP. getHttpResponse posts the session id, the page index and a page
 * size of 10. Its callbacks and its offline check do not touch views directly. Instead they post
 * Messages to mHandler, which ends the loading state through onLoad and updates the adapter. page
 * and refustOrMore are the shared state: page advances only when a response carries data, and
 * refustOrMore blocks a second refresh or load-more while one is running. Tapping a row opens
 * BabysingupContentActivity with that row's fields as string extras.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.adapter.MySignupAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.pay.PayResult;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView.IXListViewListener;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.text.SimpleDateFormat;

import org.androidannotations.annotations.UiThread;

/**
 * 我报名的活动
 */
public class ActivityMyActivity extends BaseActivity implements
        IXListViewListener {

    private XListView lsMain;
    private MySignupAdapter adapter;
    private TextView tvTitle;

    /**
     * Zero-based page index sent as startpage; reset to 0 on refresh and raised by one after every
     * response that carries data.
     */
    private int page;// 用于加载更多的时候，显示第几页的内容
    /**
     * Starts true, so pull gestures are ignored until the first load started in initView finishes;
     * onLoad is the only place that sets it back to false.
     */
    private boolean refustOrMore = true;// 正在刷新或加载时为true
    /**
     * Sent as count on every list request.
     */
    private final int COUNT = 10; // 一页的内容数量
    /**
     * Formats the start and end dates for the activity_date extra, giving a range in the form
     * yyyy.MM.dd-yyyy.MM.dd.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activitymy);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        lsMain = (XListView) findViewById(R.id.lsMain);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
    }

    @Override
    protected void initView() {
        tvTitle.setText(StringUtils.getText(ActivityMyActivity.this, R.string.ihaveregisteredfor));
        // mHandler is handed to the adapter; the pay (2) and delete (3) messages handled below are
        // not sent from this class, and case 2 reads the adapter's paySignupId.
        adapter = new MySignupAdapter(this, imageLoader, headOptions, mHandler, baseApplication);
        lsMain.setAdapter(adapter);
        lsMain.setXListViewListener(this);
        lsMain.setPullLoadEnable(true);// 允许加载更多
        lsMain.setPullRefreshEnable(true);// 允许下拉
        // With both flags false, image loading keeps running during scroll and fling.
        lsMain.setOnScrollListener(new PauseOnScrollListener(
                ImageLoader.getInstance(), false, false));

        lsMain.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(ActivityMyActivity.this,
                        BabysingupContentActivity.class);
                // List positions run one ahead of the data array, so tapping position 1 reads
                // element 0.
                intent.putExtra("activity_id", adapter.getDatas()
                        .getJSONObject(position - 1).getString("mainid"));
                intent.putExtra("activity_title", adapter.getDatas()
                        .getJSONObject(position - 1).getString("maintitle"));
                intent.putExtra("activity_url", adapter.getDatas()
                        .getJSONObject(position - 1).getString("mainimg"));
                intent.putExtra("activity_signup", "" + adapter.getDatas()
                        .getJSONObject(position - 1).getInteger("mainsignupnum"));
                intent.putExtra("visitors", adapter.getDatas()
                        .getJSONObject(position - 1).getString("mainvisitors"));
                intent.putExtra("activity_type", adapter.getDatas()
                        .getJSONObject(position - 1).getString("maintype"));
                intent.putExtra("activity_daynum", adapter.getDatas()
                        .getJSONObject(position - 1).getString("maindayno"));
                intent.putExtra("rightshare", adapter.getDatas()
                        .getJSONObject(position - 1).getInteger("rightshare") + "");

                // An absent mainprice yields the int 0, which the conditional promotes to float,
                // so the extra becomes "0.0"; a present value such as 12.5 gives "12.5".
                intent.putExtra(
                        "activity_price",
                        ""
                                + (adapter.getDatas().getJSONObject(
                                position - 1).containsKey("mainprice") ? adapter
                                .getDatas().getJSONObject(position - 1)
                                .getFloat("mainprice") : 0));

                // Each end of the range falls back to "--.--.--" when its key is missing or its
                // value is null, so a row with only a start date yields that date, a hyphen and
                // then "--.--.--".
                intent.putExtra(
                        "activity_date",
                        ((adapter.getDatas().getJSONObject(position - 1)
                                .containsKey("mainbgdate") && adapter
                                .getDatas().getJSONObject(position - 1)
                                .getDate("mainbgdate") != null) ? dateFormat
                                .format(adapter.getDatas()
                                        .getJSONObject(position - 1)
                                        .getDate("mainbgdate")) : "--.--.--")
                                + "-"
                                + ((adapter.getDatas().getJSONObject(
                                position - 1).containsKey("mainenddate") && adapter
                                .getDatas().getJSONObject(position - 1)
                                .getDate("mainenddate") != null) ? dateFormat
                                .format(adapter.getDatas()
                                        .getJSONObject(position - 1)
                                        .getDate("mainenddate")) : "--.--.--"));

                startActivity(intent);
            }
        });

        // refustOrMore is still true here, so onRefresh and onLoadMore do nothing until this first
        // request reports back.
        page = 0;
        getHttpResponse();
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Ignored while a request is running; otherwise marks one as running before starting it.
        if (!refustOrMore) {
            refustOrMore = true;
            refreshListViewInBackground();
        }
    }

    @UiThread
    void refreshListViewInBackground() {
        // Clearing before the request leaves the list empty until page 0 returns, and resetting
        // page makes startpage restart from 0.
        adapter.getDatas().clear();
        page = 0;
        getHttpResponse();
    }


    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        Log.d("ItemClick", "onloadmore");
        loadMoreInBackground();
    }

    @UiThread
    void loadMoreInBackground() {
        // Unlike refresh, this keeps the existing data and page, so the request asks for the page
        // index reached so far.
        if (!refustOrMore) {
            refustOrMore = true;
            getHttpResponse();
        }
    }

    /**
     * 停止 刷新/加载更多
     */
    private void onLoad() {
        // Called on success, failure and no network alike, so the list's indicators always stop
        // and new pulls are accepted again.
        refustOrMore = false;
        lsMain.stopRefresh();
        lsMain.stopLoadMore();
        lsMain.setRefreshTime("刚刚");
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 selects the action: getHttpResponse sends 1 and 6, while 2 and 3 come from
            // outside this class.
            switch (msg.arg1) {

                case 1: {
                    onLoad();
                    // A failure sends no obj, so page and data stay unchanged; with data, page
                    // advances so the next load-more asks for the following page.
                    if (msg.obj != null) {
                        page++;
                        adapter.setDatas(JSONArray.parseArray(msg.obj.toString()));
                        adapter.notifyDataSetChanged();
                    }
                }
                break;

                case 2: {// 支付
                    // msg.obj must be the payment result String. Only status "9000" counts as
                    // paid, and then the server is told which signup, taken from the adapter, was
                    // paid.
                    if (TextUtils.equals(new PayResult((String) msg.obj).getResultStatus(), "9000")) {
                        requestPaySuccess(adapter.paySignupId);
                    } else {
                        CommonTools.showShortToast(ActivityMyActivity.this, "支付失败");
                    }
                }
                break;

                case 3: {// 删除
                    // arg2 carries the index of the row to drop from the adapter's array.
                    adapter.getDatas().remove(msg.arg2);
                    adapter.notifyDataSetChanged();
                    CommonTools.showShortToast(ActivityMyActivity.this, StringUtils.getText(ActivityMyActivity.this, R.string.deletesuccess));
                }
                break;

                case 6: {// 无网络
                    onLoad();
                }
                break;

                default:
                    break;
            }
        }
    };

    public void getHttpResponse() {
        // Being offline is routed through the handler as arg1 6, so the pull indicators stop the
        // same way as after a response.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            Message m = new Message();
            m.arg1 = 6;
            mHandler.sendMessage(m);
            return;
        }
        RequestParams params = new RequestParams();
        params.add("sid", baseApplication.getSessionId());
        params.add("startpage", "" + page);
        params.add("count", "" + COUNT);
        HttpClientUtil.asyncPost(
                "http://www.gardenapp.example:8091/rest/pubactivity/query/signup",
                params,
                new GenericResponseHandler(this, new LoadDatahandler() {
                    @Override
                    public void onSuccess(PssGenericResponse result) {
                        Message m = new Message();
                        m.arg1 = 1;
                        // The data content travels as obj, and the handler parses it as a JSON
                        // array.
                        m.obj = result.getDataContent();
                        mHandler.sendMessage(m);
                    }

                    @Override
                    public void onFailure(String returnCode, String returnMsg) {
                        // A failure still uses arg1 1 but with no obj, so only onLoad runs.
                        Message m = new Message();
                        m.arg1 = 1;
                        mHandler.sendMessage(m);
                    }
                }, true));
    }

    /**
     * Reports a completed payment for signupId. On success the list reloads from page 0 so the row
     * shows its new state; on failure the server's message is shown as a toast.
     */
    public void requestPaySuccess(String signupId) {
        RequestParams params = new RequestParams();
        params.add("sid", baseApplication.getSessionId());
        params.add("signupid", signupId);
        HttpClientUtil.asyncPost(
                "http://www.gardenapp.example:8091/rest/pubactivity/update/pay",
                params,
                new GenericResponseHandler(this, new LoadDatahandler() {
                    @Override
                    public void onSuccess(PssGenericResponse result) {
                        CommonTools.showShortToast(ActivityMyActivity.this, StringUtils.getText(ActivityMyActivity.this, R.string.paymentsuccess));
                        refreshListViewInBackground();
                    }

                    @Override
                    public void onFailure(String returnCode, String returnMsg) {
                        CommonTools.showShortToast(ActivityMyActivity.this, returnMsg);
                    }
                }, true));
    }

    public void onBackBtn(View v) {
        finish();
    }

}
