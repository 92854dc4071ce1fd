/*
 * Shows a paged, pull-to-refresh list of an activity's sign-up content and lets the user open the
 * sign-up screen. Activity details arrive as string arguments from getInstance and are read in
 * onActivityCreated. onActivityCreated builds the adapter and requests page 0. getHttpResponse
 * posts page, count and sort order to the server, and both its success and failure callbacks post
 * an arg1=1 message to mHandler, which appends rows and advances the page. The adapter holds the
 * same handler and can post arg1=2 with a new sort order, which clears the list and reloads from
 * page 0. A successful return from the sign-up screen also resets the list and reloads page 0.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.SignupContentAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.dialog.ParentChildPopWindows;
import com.valritia.productions.gardenworld.maa.ui.BabynewsignupActivity;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.text.SimpleDateFormat;

import org.androidannotations.annotations.UiThread;

/**
 * 报名内容
 */
public class BabySignupDetailsFragment extends Fragment implements XListView.IXListViewListener {
    //内容适配器
    private SignupContentAdapter adapter = null;
    private View view;
    private boolean refustOrMore = true;
    /**
     * Next page index to request. It is reset to 0 before every full reload and goes up by one
     * only after a load that returned data.
     */
    private int page = 0;
    /**
     * Page size, sent as the "count" parameter on every list request.
     */
    private final int COUNT = 10;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Handler mHandler;
    private ParentChildPopWindows windows;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;
    protected DisplayImageOptions headOptions;
    private TextView tvTitle;
    private String activityType;
    private String mainid;
    private String activityTitle;
    private String activityDate;
    private String activityUrl;
    private String activityPrice;
    private String type;
    private String activitySummary;
    private String visitors;
    private String signnum;
    private String payednum;
    private Button btnSign;
    private String rightshare;
    private int activitDaynum;
    private XListView lsMain;
    private Button btnOk;
    private Integer signupnum;
    /**
     * Makes addVisitors run once per fragment instance, on the first load callback, whether that
     * load succeeded or failed.
     */
    private boolean visitorsAdded = false;


    /**
     * Every value travels as a String under a fixed key that onActivityCreated reads back. The
     * numeric ones ("activity_daynum", "activity_signup") are parsed only there.
     */
    public static BabySignupDetailsFragment getInstance(String activityype, String mainid, String activity_title, String activity_date,
                                                        String activity_url, String activity_price, String summary, String visitors, String signupnum, String
                                                                payednum, String rightshare, String activity_daynum, String activity_signup) {
        BabySignupDetailsFragment fragment = new BabySignupDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("activity_type", activityype);
        bundle.putString("activity_id", mainid);
        bundle.putString("activity_title", activity_title);
        bundle.putString("activity_date", activity_date);
        bundle.putString("activity_url", activity_url);
        bundle.putString("activity_price", activity_price);
        bundle.putString("summary", summary);
        bundle.putString("visitors", visitors);
        bundle.putString("signupnum", signupnum);
        bundle.putString("payednum", payednum);
        bundle.putString("rightshare", rightshare);
        bundle.putString("activity_daynum", activity_daynum);
        bundle.putString("activity_signup", activity_signup);
        fragment.setArguments(bundle);
        return fragment;
    }

    public BabySignupDetailsFragment() {
        // Dispatches on msg.arg1. 1 is a finished list request from getHttpResponse, and 2 is a
        // sort-order change posted by the adapter.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.arg1) {
                    //数据加载回调
                    case 1:
                        // Stops both the refresh and load-more indicators, whichever request
                        // finished.
                        onLoad();
                        if (!visitorsAdded) {
                            visitorsAdded = true;
                            addVisitors();
                        }
                        // A failure message carries no obj, so page stays unchanged and the next
                        // load-more asks for the same page again.
                        if (null != msg.obj) {
                            adapter.setListViewData(JSONArray.parseArray(msg.obj.toString()), type);
                            adapter.notifyDataSetChanged();
                            page++;
                        }
                        break;
                    case 2:
                        // obj holds the new sort value. The rows are cleared and page 0 is fetched
                        // again so the list is rebuilt in that order.
                        if (null != msg.obj) {
                            type = msg.obj.toString();
                            adapter.clear();
                            refustOrMore = true;

                            page = 0;
                            getHttpResponse(page + "", COUNT + "");
                        }
                        break;
                    case -1:

                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so it is not attached to the container here.
        view = inflater.inflate(R.layout.fragment_babysigndetail_layout, null);
        btnSign = (Button) view.findViewById(R.id.btnSign);
        lsMain = (XListView) view.findViewById(R.id.lsMain);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.defaulting)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        headOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        Bundle bundle = getArguments();
        // Initial sort value, sent as "order" until a case-2 message replaces it.
        type = "0";
        activityType = bundle.getString("activity_type");
        mainid = bundle.getString("activity_id");
        activityTitle = bundle.getString("activity_title");
        activityDate = bundle.getString("activity_date");
        activityUrl = bundle.getString("activity_url");
        activityPrice = bundle.getString("activity_price");
        activitySummary = bundle.getString("summary");
        visitors = bundle.getString("visitors");
        signnum = bundle.getString("signupnum");
        payednum = bundle.getString("payednum");
        rightshare = bundle.getString("rightshare");
        // -1 stays when the day count is missing or not numeric, because the catch is empty. For
        // example, "3" gives 3 and enables the sign button, while "abc" leaves -1 and the button
        // does nothing.
        activitDaynum = -1;
        try {
            String activitDaynums = bundle.getString("activity_daynum");
            activitDaynum = Integer.parseInt(activitDaynums);
        } catch (Exception e) {
        }

        // A missing or non-numeric sign-up count falls back to 0.
        try {
            String signup = bundle.getString("activity_signup");
            signupnum = Integer.parseInt(signup);
        } catch (Exception e) {
            signupnum = 0;
        }


        // The adapter gets mHandler so it can post case-2 sort changes, and it receives the sort
        // value as it is at this point ("0").
        adapter = new SignupContentAdapter(R.layout.list_item_signupcontent, getActivity(), BaseApplication.getInstance(),
                mHandler, activityTitle, activityDate, signupnum, activityUrl, mainid, options, type, activitySummary, visitors, signnum, payednum, activityType);
        lsMain.setAdapter(adapter);
        lsMain.setXListViewListener(this);
        lsMain.setPullLoadEnable(true);
        lsMain.setPullRefreshEnable(true);
        // Both flags are false, so image loading keeps running during scroll and fling.
        lsMain.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false));
        btnSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens sign-up only while the day count is positive. Request code 101 is matched
                // in onActivityResult to reload the list.
                if (activitDaynum > 0) {
                    Intent intent = new Intent(getActivity(), BabynewsignupActivity.class);
                    intent.putExtra("activity_type", activityType);
                    intent.putExtra("activity_id", mainid);
                    intent.putExtra("activity_price", activityPrice);
                    startActivityForResult(intent, 101);
                }
            }
        });
        // First load, made after the adapter is attached so the handler's case 1 has an adapter to
        // fill.
        page = 0;
        getHttpResponse(page + "", COUNT + "");
    }


    /**
     * Starts a reload from page 0 and then stops the indicators right away. Case 1 stops them
     * again when the response arrives.
     */
    @Override
    public void onRefresh() {
        refreshListViewInBackground();
        onLoad();
    }

    /**
     * Clears the rows before requesting page 0 so the response does not land after stale items.
     */
    @UiThread
    void refreshListViewInBackground() {
        {
            adapter.clear();
            page = 0;
            getHttpResponse(page + "", COUNT + "");
        }
    }


    /**
     * Requests whatever page the last successful load left in page.
     */
    @Override
    public void onLoadMore() {
        Log.d("ItemClick", "onloadmore");
        loadMoreInBackground();
    }

    @UiThread
    void loadMoreInBackground() {
        getHttpResponse(page + "", COUNT + "");
    }

    /**
     * Resets both pull indicators and sets the refresh-time label to the literal text shown.
     */
    private void onLoad() {
        lsMain.stopRefresh();
        lsMain.stopLoadMore();
        lsMain.setRefreshTime("刚刚");
    }

    /**
     * Posts the query asynchronously. The result never returns directly and always arrives as an
     * arg1=1 message, so the indicators stop on both outcomes.
     */
    public void getHttpResponse(String startPage, String count) {
        RequestParams params = new RequestParams();
        params.add("mainid", mainid);
        params.add("startpage", startPage);
        params.add("count", count);
        params.add("order", type);
        // The current user's account is sent with each page request.
        params.add("accid", BaseApplication.getInstance().getUseraccount());
        HttpClientUtil.asyncPost("http://api.sample.example:8091/rest/pubactivity/query/sharelist1", params, new GenericResponseHandler(
                getActivity(), new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                Message msg = new Message();
                msg.arg1 = 1;
                msg.obj = response.getDataContent();
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // No obj is attached, so the handler stops the indicators but leaves page and the
                // rows untouched.
                Message msg = new Message();
                msg.arg1 = 1;
                mHandler.sendMessage(msg);
            }
        }, true));
    }

    /**
     * Reports a visit for this activity with the current session id. Both callbacks are empty, so
     * the outcome has no effect on the screen.
     */
    public void addVisitors() {
        RequestParams params = new RequestParams();
        params.add("mainid", mainid);
        params.add("sid", BaseApplication.getInstance().getSessionId());
        HttpClientUtil.asyncPost("http://api.sample.example:8091/rest/pubactivity/update/visitors", params, new GenericResponseHandler(
                getActivity(), new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {

            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }
        }, false));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1, 101 and 1000 behave alike. On RESULT_OK the list is cleared and page 0
        // is reloaded, with the literal 10 matching COUNT. Any other result leaves the list as it
        // is.
        if (requestCode == 1 || requestCode == 101) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    page = 0;
                    adapter.clear();
                    getHttpResponse(page + "", 10 + "");
                    break;
                default:
                    break;
            }
        } else if (requestCode == 1000) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    page = 0;
                    adapter.clear();
                    getHttpResponse(page + "", 10 + "");
                    break;
                default:
                    break;
            }
        }
    }
}
