/*
 * Shows one event's detail list, fetched ten entries at a time from the share-query endpoint, with
 * a sign-up or purchase button and a popup for adding a micro-video or a share. Launch extras fill
 * the fields and set the button state. Every list request goes through getHttpResponse, whose
 * success and failure callbacks both post arg1 1 to mHandler; the handler stops the pull
 * indicators, appends rows and advances page. The shared fields page and type drive every request:
 * page is the start page sent, and type is the list state. A case-2 message changes type and
 * reloads from page 0, and child screens that return RESULT_OK also reload from page 0.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.ASSignupContentAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.dialog.ParentChildPopWindows;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.text.SimpleDateFormat;

import org.androidannotations.annotations.UiThread;

/**
 * 赛事内容
 */
public class ASBabysingupContentActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView lsMain;
    private Button btnOk;
    private TextView tvTitle;
    private Button btnSign;
    private ASSignupContentAdapter adapter = null;
    /**
     * Chooses in onRefresh between reloading and only stopping the indicators; this class only
     * ever assigns it true, so pull-to-refresh always reloads.
     */
    private boolean refustOrMore = true;
    /**
     * Start page for the next request, incremented once for each reply that carries data: after
     * the first load it is 1, so load-more asks for page "1".
     */
    private int page = 0;
    /**
     * Page size, sent as count with every list request.
     */
    private final int COUNT = 10;
    /**
     * Parsed from the activity_signup extra, falling back to 0 when that extra is missing or not a
     * number; it is handed to the adapter.
     */
    private Integer signupnum;
    // 活动ID
    private String mainid;
    // 活动类型
    private String activityType;
    // 列表状态
    private String type;
    private String activityTitle;
    private String activityDate;
    private String activityUrl;
    private String activityPrice;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private String activitySummary;
    private String visitors;
    private String signnum;
    private String payednum;
    /**
     * Days remaining for the event, or -1 when the extra is absent or unparsable; any value of 0
     * or less greys the sign button, ignores sign-up clicks and blocks the popup.
     */
    private int activitDaynum;
    private ParentChildPopWindows windows;
    private String bgdata;
    private String endata;
    private String rightshare;
    /**
     * Makes the visit report go out once per activity instance, on the first list reply, whether
     * that reply succeeded or failed.
     */
    private boolean visitorsAdded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asbabysignup_content);
        findViewById();
        initView();

    }

    @Override
    protected void findViewById() {
        lsMain = (XListView) findViewById(R.id.lsMain);
        btnOk = (Button) findViewById(R.id.btnOk);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnSign = (Button) findViewById(R.id.btnSign);
    }

    @Override
    protected void initView() {
        tvTitle.setText(StringUtils.getText(this, R.string.eventdetails));
        btnOk.setText(StringUtils.getText(this, R.string.slideshow));


        // Initial list state "0"; case-2 messages may replace it, and state "2" makes requests
        // also send the app number.
        type = "0";
        activityType = getIntent().getStringExtra("activity_type");
        mainid = getIntent().getStringExtra("activity_id");
        activityTitle = getIntent().getStringExtra("activity_title");
        activityDate = getIntent().getStringExtra("activity_date");
        activityUrl = getIntent().getStringExtra("activity_url");
        activityPrice = getIntent().getStringExtra("activity_price");
        activitySummary = getIntent().getStringExtra("summary");
        visitors = getIntent().getStringExtra("visitors");
        signnum = getIntent().getStringExtra("signupnum");
        bgdata = getIntent().getStringExtra("bgdata");
        endata = getIntent().getStringExtra("endata");
        payednum = getIntent().getStringExtra("payednum");
        if(getIntent().hasExtra("rightshare"))
            rightshare = getIntent().getStringExtra("rightshare");
        // This default survives if parsing throws: a null extra makes parseInt throw
        // NumberFormatException, leaving -1, so the event is treated as having no days left.
        activitDaynum = -1;
        try {
            activitDaynum = Integer.parseInt(getIntent().getStringExtra("activity_daynum"));
        } catch (Exception e) {

        }
        try {
            signupnum = Integer.parseInt(getIntent().getStringExtra("activity_signup"));
        } catch (Exception e) {
            signupnum = 0;
        }
        // activityType is dereferenced without a null check, so the activity_type extra must be
        // present. Types 1 and 2 get the sign-up texts and type 3 the purchase texts, each with
        // the normal background only while days remain; any other type hides the button.
        if (activityType.equals("1") || activityType.equals("2")) {
            if (activitDaynum > 0) {
                btnSign.setVisibility(View.VISIBLE);
                btnSign.setBackgroundResource(R.drawable.hs_login_btn_bg);
                btnSign.setText(StringUtils.getText(this, R.string.iwanttosignup));
            } else {
                btnSign.setVisibility(View.VISIBLE);
                btnSign.setBackgroundResource(R.drawable.hs_login_btn_bg_gray);
                btnSign.setText(StringUtils.getText(this, R.string.signup));
            }
        } else if (activityType.equals("3")) {
            btnSign.setVisibility(View.VISIBLE);
            if (activitDaynum > 0) {
                btnSign.setBackgroundResource(R.drawable.hs_login_btn_bg);
                btnSign.setText(StringUtils.getText(this, R.string.purchase));
            } else {
                btnSign.setBackgroundResource(R.drawable.hs_login_btn_bg_gray);
                btnSign.setText(StringUtils.getText(this, R.string.thegoodshavebeenlaiddown));
            }
        } else {
            btnSign.setVisibility(View.GONE);
        }

        // mHandler is shared only with the adapter here, along with the event extras and the
        // current type used to render the rows.
        adapter = new ASSignupContentAdapter(R.layout.list_item_signupcontent,
                this,
                baseApplication,
                mHandler,
                activityTitle,
                activityDate,
                signupnum,
                activityUrl,
                mainid,
                options,
                type,
                activitySummary,
                visitors,
                signnum,
                payednum,
                activityType,
                bgdata,
                endata);
        lsMain.setAdapter(adapter);
        // 设置监听事件
        lsMain.setXListViewListener(this);
        // 设置可以加载更多
        lsMain.setPullLoadEnable(true);
        // 设置可下拉刷新
        lsMain.setPullRefreshEnable(true);
        // Image loading keeps running during both scrolling and flinging, because both pause flags
        // are false.
        lsMain.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
                false, false));
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // An expired or unknown day count shows a toast instead of opening the popup.
                if (activitDaynum <= 0) {
                    CommonTools.showShortToast(ASBabysingupContentActivity.this, StringUtils.getText(ASBabysingupContentActivity.this, R.string.fotheendnotslideshow));
                } else {
                    windows = new ParentChildPopWindows(ASBabysingupContentActivity.this);
                    windows.setOnClickListener(new ParentChildPopWindows.FriendsCirclePopwindos() {
                        @Override
                        public void ClickbBtn_livevideo() {
                            // 窗口消失
                            windows.dismiss();
                            Intent intent = new Intent(ASBabysingupContentActivity.this, ASBabyVideoActivity.class);
                            intent.putExtra("mainid",mainid);
                            // Request code 1000 makes onActivityResult reload the list from page 0
                            // on RESULT_OK.
                            startActivityForResult(intent,1000);
                        }

                        @Override
                        public void ClickBtn_video() {
                            // 窗口消失
                            windows.dismiss();
                            //点击分享
                            Intent intent = new Intent(ASBabysingupContentActivity.this, ASAddSignupShareActivity.class);
                            intent.putExtra("mainid", mainid);
                            // Request code 1 likewise reloads the list from page 0 when the share
                            // screen returns RESULT_OK.
                            startActivityForResult(intent, 1);
                        }

                        @Override
                        public void ClickBtn_cancel() {
                            // 点击取消
                        }
                    });
                    // 显示窗口
                    windows.showAtLocation((View) findViewById(R.id.tvTitle), //
                            Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置

                }

            }
        });
        btnSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing once the days have run out, even though the button stays
                // visible.
                if (activitDaynum > 0) {
                    Intent intent;
                    intent = new Intent(ASBabysingupContentActivity.this, ASBabynewsignupActivity.class);
                    intent.putExtra("activity_type", activityType);
                    intent.putExtra("activity_id", mainid);
                    intent.putExtra("activity_price", activityPrice);
                    // Request code 101 sets rightshare to "1" on RESULT_OK; the list is not
                    // reloaded.
                    startActivityForResult(intent, 101);
                }
            }
        });
        page = 0;
        // First load starts at page 0 with no app number, because type is "0" at this point.
        getHttpResponse("" + page, "" + COUNT, "");
    }

    @Override
    public void onRefresh() {
        // Because refustOrMore is always true here, this branch always clears the adapter and
        // reloads; the onLoad branch would only stop the indicators.
        if (refustOrMore) {
            refustOrMore = true;
            refreshListViewInBackground();
        } else {
            onLoad();
        }
    }

    /**
     * Clears the rows and restarts at page 0, sending the app number only while type is "2"; the
     * handler clears the rows again when the first page arrives.
     */
    @UiThread
    void refreshListViewInBackground() {
        // 清空数据
        adapter.clear();
        // 重置startIndex
        page = 0;
        // 获取网络数据
        getHttpResponse(page + "", "" + COUNT, "2".equals(type) ? baseApplication.getAppnum() : "");
    }

    @Override
    public void onLoadMore() {
        Log.d("ItemClick", "onloadmore");
        // Load-more does not reset anything; it reuses the page counter that the handler advanced
        // after the last reply.
        loadMoreInBackground();

    }

    /**
     * Asks for the page after the last one received; if the previous reply failed, page is
     * unchanged and the same page is requested again.
     */
    @UiThread
    void loadMoreInBackground() {
        getHttpResponse(page + "", "" + COUNT, "2".equals(type) ? baseApplication.getAppnum() : "");
    }

    /**
     * Stops both the pull-down and load-more spinners and sets the refresh label; called on every
     * list reply.
     */
    private void onLoad() {
        lsMain.stopRefresh();
        lsMain.stopLoadMore();
        lsMain.setRefreshTime(StringUtils.getText(this, R.string.refresh));
    }

    /**
     * Posts one page query tagged with the event id, list state and current child's nursery id.
     * The reply always reaches mHandler as arg1 1, carrying the data content on success and no
     * object on failure, so the indicators stop in both cases.
     */
    public void getHttpResponse(String startpage, String count, String appnum) {
        RequestParams params = new RequestParams();
        params.add("mainid", mainid);
        params.add("state", "" + type);
        params.add("startpage", startpage);
        params.add("count", "" + count);
        params.add("appnum", appnum);
        // getCurrentChild() is dereferenced directly, so a current child must be set before any
        // list request.
        params.add("ouid",BaseApplication.getCurrentChild().getNurseryId());
        HttpClientUtil.asyncPost("http://server.example:8091/rest/pubactivity/nk/query/share", params, new GenericResponseHandler(this, new LoadDatahandler() {

            @Override
            public void onSuccess(PssGenericResponse genericResponse) {
                Message msg = new Message();
                msg.arg1 = 1;
                msg.obj = genericResponse.getDataContent();
                mHandler.sendMessage(msg);

            }

            @Override
            public void onFailure(String errorCode, String returnInfo) {
                Message msg = new Message();
                msg.arg1 = 1;
                mHandler.sendMessage(msg);
            }
        }, true));
    }

    /**
     * Reports a visit to this event along with the session id; both callbacks ignore the outcome.
     */
    public void addVisitors() {
        RequestParams params = new RequestParams();
        params.add("mainid", mainid);
        params.add("sid", baseApplication.getSessionId());
        HttpClientUtil.asyncPost("http://server.example:8091/rest/pubactivity/update/visitors", params, new GenericResponseHandler(this, new LoadDatahandler() {

            @Override
            public void onSuccess(PssGenericResponse genericResponse) {
            }

            @Override
            public void onFailure(String errorCode, String returnInfo) {
            }
        }, false));
    }

    /**
     * Created together with the activity, so it handles messages on the main thread, where the
     * adapter and views can be updated.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1:
                    onLoad();
                    if (!visitorsAdded) {
                        visitorsAdded = true;
                        addVisitors();
                    }
                    // A failed reply carries no object, so the rows and page stay as they were and
                    // only the indicators stop.
                    if (msg.obj != null) {
                        //清除数据
                        if (page == 0) {
                            // A first-page reply replaces the rows. This also covers reloads from
                            // onActivityResult, which reset page without clearing: after two pages
                            // page is 2, a share returns OK, page becomes 0, and the reply clears
                            // and then fills the list, leaving page at 1.
                            adapter.clear();
                        }
                        // The data content is parsed as a JSON array and appended using the
                        // current type; page then advances so the next load-more asks for the
                        // following page.
                        adapter.setListViewData(JSONArray.parseArray(msg.obj.toString()), type);
                        adapter.notifyDataSetChanged();
                        page++;
                    }
                    break;
                // Switches the list state to the message's value and reloads from page 0; state
                // "2" adds the app number to the query, and any other state sends an empty one.
                case 2:
                    if (msg.obj != null) {
                        type = msg.obj.toString();
                        adapter.clear();
                        refustOrMore = true;
                        page = 0;
                        if("2".equals(type)) {
                            getHttpResponse(page + "", "" + COUNT, baseApplication.getAppnum());
                        }else {
                            getHttpResponse(page + "", "" + COUNT, "");
                        }
                    }
                    break;

                case -1:
                    break;
                default:
            }
        }

        ;
    };

    public void onBackBtn(View view) {
        finish();
    }

    /**
     * Only requests 1 and 1000 reload, and only on RESULT_OK; the rows are swapped when the page-0
     * reply arrives, not here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {//分享
            if (RESULT_OK == resultCode) {//确定
                page = 0;
                getHttpResponse(page + "", "" + COUNT, "2".equals(type) ? baseApplication.getAppnum() : "");
            }
        }else if(requestCode == 1000) {//微视频
            if(resultCode == Activity.RESULT_OK) {
                page = 0;
                getHttpResponse(page + "", "" + COUNT, "2".equals(type) ? baseApplication.getAppnum() : "");
            }
        }else if(requestCode == 101){//报名
            if(resultCode == Activity.RESULT_OK) {
                rightshare = "1";
            }
        }
    }
}
