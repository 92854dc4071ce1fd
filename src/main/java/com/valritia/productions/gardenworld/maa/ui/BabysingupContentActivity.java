/*
 * Shows the shared posts for one event whose details arrive as Intent extras, and sets the sign-up
 * button by the event type and remaining day count. Pages of posts are fetched with async POSTs,
 * and both callbacks post a message with arg1 = 1 to mHandler. That message stops the list
 * animations, reports a visit once, and appends any data while advancing page. mHandler is also
 * given to the adapter, and a message with arg1 = 2 carrying a new order restarts loading from
 * page 0. Results from the screens started here either reload the list from page 0 or unlock the
 * slideshow action.
 */
package com.valritia.productions.gardenworld.maa.ui;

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
import com.valritia.productions.gardenworld.maa.adapter.SignupContentAdapter;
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
 * Acts as the XListView pull listener, so onRefresh and onLoadMore are driven by the list's pull
 * gestures.
 */
public class BabysingupContentActivity extends BaseActivity implements XListView.IXListViewListener {

    private SignupContentAdapter adapter = null;
    /**
     * Starts true and is set false by onLoad after each response; onRefresh only reloads while it
     * is false, so a pull during the first load just stops the animation.
     */
    private boolean refustOrMore = true;
    /**
     * Zero-based index sent as startpage; it grows only when a response carries data, so a failed
     * page is requested again on the next load-more.
     */
    private int page = 0;
    /**
     * Page size sent as count, as a string, on every list request.
     */
    private final int COUNT = 10;
    private XListView lsMain ;
    private Button btnOk ;
    private Button btnSign ;
    /**
     * Sort order sent as the order parameter; it starts as "0" and is replaced by handler case 2.
     */
    private String type ;
    private String activityType;
    private TextView tvTitle ;
    private String mainid ;
    private ParentChildPopWindows windows;
    private String activityTitle ;
    private String activityDate ;
    private String activityUrl ;
    private String activityPrice ;
    private String activitySummary ;
    private String visitors ;
    private String signnum ;
    private String payednum ;
    /**
     * Only the value "1" lets the slideshow button open the popup; it is also set after a
     * successful sign-up result.
     */
    private String rightshare ;
    /**
     * Falls back to 0 when the extra is missing or not a number.
     */
    private Integer signupnum ;
    /**
     * Stays -1 when the day-count extra is missing or unparsable; only values above 0 enable
     * signing and the slideshow.
     */
    private int activitDaynum ;
    /**
     * Guards addVisitors so a visit is reported once per activity instance, on the first list
     * response.
     */
    private boolean visitorsAdded = false;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_babysignup_content);
        // Must run before initView, which uses the views looked up here.
        findViewById();
        initView();
    }
    protected void findViewById() {
        lsMain = (XListView ) findViewById(R.id.lsMain);
        btnOk = (Button)findViewById(R.id.btnOk);
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        btnSign = (Button)findViewById(R.id.btnSign);
    }

    protected void initView() {
        tvTitle.setText(StringUtils.getText(this, R.string.activityot));
        btnOk.setText(StringUtils.getText(this, R.string.slideshow));
        type ="0" ;
        activityType = this.getIntent().getStringExtra("activity_type");
        mainid = this.getIntent().getStringExtra("activity_id");
        activityTitle = this.getIntent().getStringExtra("activity_title");
        activityDate = this.getIntent().getStringExtra("activity_date");
        activityUrl = this.getIntent().getStringExtra("activity_url");
        activityPrice = this.getIntent().getStringExtra("activity_price");
        activitySummary = this.getIntent().getStringExtra("summary");
        visitors = this.getIntent().getStringExtra("visitors");
        signnum = this.getIntent().getStringExtra("signupnum");
        payednum = this.getIntent().getStringExtra("payednum");
        if(this.getIntent().hasExtra("rightshare")){
            rightshare = this.getIntent().getStringExtra("rightshare");
        }

        // Preset so a failed parse below leaves a value that counts as closed.
        activitDaynum = -1;

        try {
            activitDaynum = Integer.parseInt(this.getIntent().getStringExtra("activity_daynum"));
        }catch (Exception e){

        }

        try {
            signupnum = Integer.parseInt(this.getIntent().getStringExtra("activity_signup"));
        }catch (Exception e){
            signupnum = 0;
        }

        // Types 1 and 2 are sign-ups and type 3 is a purchase, for example type "1" with day count
        // 3 gets the active background and sign-up text, and day count -1 gets the gray one. Any
        // other type hides the button.
        if(activityType.equals("1")||activityType.equals("2")){
            if(activitDaynum>0){
                btnSign.setVisibility(View.VISIBLE);
                btnSign.setBackgroundResource(R.drawable.hs_login_btn_bg);
                btnSign.setText(StringUtils.getText(this, R.string.iwanttosignup));
            }else{
                // The gray button stays visible, but its click listener does nothing while the day
                // count is not above 0.
                btnSign.setVisibility(View.VISIBLE);
                btnSign.setBackgroundResource(R.drawable.hs_login_btn_bg_gray);
                btnSign.setText(StringUtils.getText(this, R.string.signup));
            }
        }else if(activityType.equals("3")){
            btnSign.setVisibility(View.VISIBLE);

            if(activitDaynum>0){
                btnSign.setBackgroundResource(R.drawable.hs_login_btn_bg);
                btnSign.setText(StringUtils.getText(this, R.string.purchase));
            }else{
                btnSign.setBackgroundResource(R.drawable.hs_login_btn_bg_gray);
                btnSign.setText(StringUtils.getText(this, R.string.thegoodshavebeenlaiddown));
            }
        }else{
            btnSign.setVisibility(View.GONE);
        }

        // Gets mHandler so messages sent to it reach this activity's handler, and gets the current
        // order type.
        adapter = new SignupContentAdapter(R.layout.list_item_signupcontent, this, baseApplication,mHandler,
                activityTitle,activityDate,signupnum,activityUrl,mainid,options,type,activitySummary,visitors,
                signnum,payednum,activityType);
        lsMain.setAdapter(adapter);
        lsMain.setXListViewListener(this);
        lsMain.setPullLoadEnable(true);
        lsMain.setPullRefreshEnable(true);
        // Image loading continues while scrolling and flinging, since both pause flags are false.
        lsMain.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup appears only for an open event whose user has rightshare "1";
                // otherwise a toast explains which condition failed.
                if(activitDaynum>0){
                    if(!StringUtils.isEmpty(rightshare)&&rightshare.equals("1")){
                        windows = new ParentChildPopWindows(BabysingupContentActivity.this);
                        windows.setOnClickListener(new ParentChildPopWindows.FriendsCirclePopwindos() {
                            @Override
                            public void ClickbBtn_livevideo() {
                                windows.dismiss();
                                Intent in = new Intent(BabysingupContentActivity.this,BabyVideoActivity.class);
                                in.putExtra("mainid",mainid);
                                // Request code 1000 makes onActivityResult reload the list when
                                // this screen returns RESULT_OK.
                                startActivityForResult(in, 1000);
                            }

                            @Override
                            public void ClickBtn_video() {
                                windows.dismiss();
                                Intent in = new Intent(BabysingupContentActivity.this,AddSignupShareActivity.class);
                                in.putExtra("mainid",mainid);
                                // Request code 1 triggers the same reload on RESULT_OK.
                                startActivityForResult(in, 1);
                            }

                            @Override
                            public void ClickBtn_cancel() {

                            }
                        });

                        windows.showAtLocation((View) findViewById(R.id.tvTitle),
                                Gravity.BOTTOM, 0, 0);
                    }else{
                        CommonTools.showShortToast(BabysingupContentActivity.this, StringUtils.getText(BabysingupContentActivity.this,R.string.didnotparticipateintheactivitieshow));
                    }
                }else{
                    CommonTools.showShortToast(BabysingupContentActivity.this, StringUtils.getText(BabysingupContentActivity.this,R.string.fotheendnotslideshow));
                }
            }
        });

        btnSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(activitDaynum>0){
                    Intent intent = new Intent(BabysingupContentActivity.this,BabynewsignupActivity.class);
                    intent.putExtra("activity_type",activityType);
                    intent.putExtra("activity_id", mainid);
                    intent.putExtra("activity_price",activityPrice);
                    // Request code 101 with RESULT_OK sets rightshare, unlocking the slideshow
                    // popup without a reload.
                    startActivityForResult(intent, 101);
                }
            }
        });

        // First load is page 0; its response also sets refustOrMore to false through onLoad.
        page = 0;
        getHttpResponse(page + "", COUNT + "");
    }

    @Override
    public void onRefresh() {
        // Example: after the first response, refustOrMore is false, so a pull sets it true, clears
        // the list and fetches page 0. The next response sets it false again.
        if (!refustOrMore) {
            refustOrMore = true;
            refreshListViewInBackground();
        } else {
            onLoad();
        }
    }

    @UiThread
    void refreshListViewInBackground() {
        // Clearing before the request keeps rows from the old first page from mixing with the new
        // ones.
        adapter.clear();
        page = 0;
        getHttpResponse(page + "", COUNT + "");
    }

    @Override
    public void onLoadMore() {
        Log.d("ItemClick", "onloadmore");
        // Asks for the current page, which the handler has already advanced past the last page
        // that arrived with data.
        loadMoreInBackground();
    }

    // 这里是异步刷新加载更多
    @UiThread
    void loadMoreInBackground() {
        getHttpResponse(page + "", COUNT + "");
    }

    // 这里是结束加载动画
    private void onLoad() {
        // Both animations are stopped, because the same handler path ends refreshes and load-mores
        // alike.
        lsMain.stopRefresh();
        lsMain.stopLoadMore();
        lsMain.setRefreshTime("刚刚");
        refustOrMore = false;
    }

    public void getHttpResponse(String startpage, String maxCount) {
        RequestParams params = new RequestParams();
        params.add("mainid", mainid);
        params.add("startpage",startpage);
        params.add("count", maxCount);
        params.add("order",type);
        // The account id goes with every page request, together with the event id, paging and
        // order.
        params.add("accid", baseApplication.getUseraccount());

        HttpClientUtil.asyncPost("http://www.api-server.example:8091/rest/pubactivity/query/sharelist1", params, new GenericResponseHandler(
                BabysingupContentActivity.this, new LoadDatahandler() {

            @Override
            public void onSuccess(PssGenericResponse response) {
                Message message = new Message();
                message.arg1 = 1;
                // The data content is parsed later as a JSON array in the handler.
                message.obj = response.getDataContent();
                mHandler.sendMessage(message);
            }
            @Override
            public void onFailure(String rspcode, String msg) {
                // Failure uses the same arg1 so the animations stop, but obj stays null, so no
                // rows are added and page is unchanged.
                Message message = new Message();
                message.arg1 = 1;
                mHandler.sendMessage(message);
            }
        }, true));
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            // Only arg1 is switched on; messages with other values fall through and are ignored.
            switch (message.arg1) {
                case 1:
                    onLoad();
                    if (!visitorsAdded) {
                        visitorsAdded = true;
                        addVisitors();
                    }
                    // A null obj comes from a failed request; the list is left as it is.
                    if(message.obj!=null){
                        // Rows are passed with the current order type, and page++ moves the next
                        // load-more to the following page.
                        adapter.setListViewData(JSONArray.parseArray(message.obj.toString()),type);
                        adapter.notifyDataSetChanged();
                        page++;
                    }
                    break;
                case -1:

                    break;
                case 2:
                    if (message.obj != null) {
                        // A new order restarts paging at 0 with a cleared adapter, and
                        // refustOrMore is set true as in a pull refresh.
                        type =  message.obj.toString();
                        adapter.clear();
                        refustOrMore = true;
                        page = 0;
                        getHttpResponse(page + "", COUNT + "");
                    }
                    break;
            }
        }
    };

    public void  addVisitors(){
        RequestParams params = new RequestParams();
        params.add("mainid",mainid);
        // Sends the session id, not the account id used by the list request.
        params.add("sid",baseApplication.getSessionId());

        HttpClientUtil.asyncPost("http://www.api-server.example:8091/rest/pubactivity/update/visitors", params, new GenericResponseHandler(
                BabysingupContentActivity.this, new LoadDatahandler() {

            // Both callbacks are empty, so the result of the visit report never changes the
            // screen.
            @Override
            public void onSuccess(PssGenericResponse response) {
            }
            @Override
            public void onFailure(String rspcode, String msg) {
            }
        }, false));
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode,
                                 final Intent intent) {
        // Return from the share screen (code 1) or the video screen (code 1000) reloads page 0 on
        // RESULT_OK, so new posts appear at the top.
        if (requestCode == 1) {
            if (RESULT_OK == resultCode) {
                page = 0;
                adapter.clear();
                getHttpResponse(page + "", COUNT + "");
            }
        }else if(requestCode == 1000){
            if (resultCode== RESULT_OK) {
                page = 0;
                adapter.clear();
                getHttpResponse(page + "", COUNT + "");
            }
        }else if(requestCode==101){
            if (resultCode== RESULT_OK) {
                // Sign-up success grants slideshow access for the rest of this activity's life.
                rightshare="1";
            }
        }
    }

    /**
     * Closes the screen; it takes a View so it can serve as a click handler.
     */
    public void onBackBtn(View view){
        finish();
    }
}
