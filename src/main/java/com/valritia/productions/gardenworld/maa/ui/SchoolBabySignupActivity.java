/*
 * Lists campus activities from the server in pages of COUNT items, supports pull-to-refresh and
 * load-more, and opens a detail screen with the tapped item's fields passed as string extras.
 * getInformation() requests page startPage and appends the result to infoList, the list the single
 * adapter is built over. onLoad() stops the list's indicators and clears flag, which blocks
 * refresh and load-more while a request is pending. A failed load-more steps startPage back so the
 * same page is requested next time. A second request with a fixed tag is sent once on start; its
 * success is ignored and its failure is toasted.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.CommonAdapter;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.EventEntity;
import com.valritia.productions.gardenworld.maa.entity.EventEntityOne;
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
import java.util.List;

import org.androidannotations.annotations.UiThread;

public class SchoolBabySignupActivity extends BaseActivity implements XListView.IXListViewListener {
   private TextView tvTitle;
    private Button btnOk;
    private XListView listView;
    /**
     * info holds only the latest page. infoList accumulates all pages and backs the adapter, so it
     * is cleared on refresh and never replaced.
     */
    private List<EventEntity> info= new ArrayList<>();
    private List<EventEntity> infoList=new ArrayList<>();
    private CommonAdapter<EventEntity> adapters;
    private List<EventEntityOne> dates = new ArrayList<>();
    /**
     * True while a getInformation request is pending; set there and cleared in onLoad on both
     * success and failure.
     */
    private boolean flag;
    /**
     * Zero-based page index sent as startpage; page n asks for items starting at page n of size
     * COUNT.
     */
    private int startPage;
    private final int COUNT = 10;


    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
    private SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");



@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_babysignup);
        findViewById();
        initView();
        }

@Override
protected void findViewById() {
    tvTitle = (TextView) findViewById(R.id.tvTitle);
    btnOk=(Button)findViewById(R.id.btnOk);
    listView = (XListView) findViewById(R.id.list_consult);
}

@Override
protected void initView() {
    // Starts busy; getInformation below sets it again and onLoad clears it.
    flag = true;
    startPage = 0;
    tvTitle.setText(StringUtils.getText(this, R.string.campusactivities));
    btnOk.setText(StringUtils.getText(this,R.string.my));
    listView.setXListViewListener(this);
    listView.setPullLoadEnable(true);
    listView.setPullRefreshEnable(true);
    listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(SchoolBabySignupActivity.this,ASBabysingupContentActivity.class);
            // List positions run one ahead of infoList indices here, so row n reads infoList
            // element n - 1.
            intent.putExtra("activity_id", infoList.get(position - 1).getId() + "");
            intent.putExtra("activity_title", infoList.get(position - 1).getTitle() + "");
            intent.putExtra("activity_url", infoList.get(position - 1).getImg() + "");
            intent.putExtra("activity_signup", infoList.get(position - 1).getSignupnum() + "");
            intent.putExtra("activity_type", infoList.get(position - 1).getType() + "");
            intent.putExtra("activity_daynum", infoList.get(position - 1).getDaynum() + "");
            intent.putExtra("summary", infoList.get(position - 1).getSummary() + "");
            intent.putExtra("visitors", infoList.get(position - 1).getVisitors() + "");
            intent.putExtra("signupnum", infoList.get(position - 1).getSignupnum() + "");
            intent.putExtra("payednum", infoList.get(position - 1).getPayednum() + "");
            intent.putExtra("rightshare", infoList.get(position - 1).getRightshare() + "");
            intent.putExtra("activity_price", infoList.get(position - 1).getPrice() + "");
            // The begin and end dates are sent separately and also joined as begin-end in
            // activity_date.
            String bgdate = infoList.get(position - 1).getBgdate();
            String enddate = infoList.get(position - 1).getEnddate();
            intent.putExtra("bgdata",bgdate);
            intent.putExtra("endata",enddate);
            intent.putExtra("activity_date", bgdate + "-" + enddate);

            startActivity(intent);
        }
    });
    btnOk.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the list of the user's own activities; no extras are passed.
            Intent intent = new Intent(SchoolBabySignupActivity.this,ASActivityMyActivity.class);
            startActivity(intent);
        }
    });
    getInformation();
    //隐藏小圆点
    deleteDott();
}

    /**
     *  隐藏小圆点
     * */
    public void deleteDott() {
        LoadDatahandler loadDatahandler = new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                CommonTools.showShortToast(SchoolBabySignupActivity.this, errorMessage);
            }


        };
        RequestParams params = new RequestParams();
        // Sends the session id and a fixed tag; the handler's third argument is false, unlike the
        // list request.
        params.add("sid", baseApplication.getSessionId());
        params.add("tag", "sjhd");
        HttpClientUtil.asyncPost("http://www.gardenhost.example:8091/rest/story/query/comment", params, new GenericResponseHandler(this, loadDatahandler, false));

    }

private void getInformation() {
        // Marks a request as pending so onRefresh and onLoadMore return early until onLoad runs.
        flag = true;
        LoadDatahandler loadDatahandler = new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                // onLoad runs first, so flag is cleared and the indicators stop before the page is
                // applied.
                onLoad();
                info=JSONArray.parseArray(response.getDataContent(),EventEntity.class);
                // New rows are appended, so load-more extends the list, and a refresh only shows
                // fresh data because it cleared infoList beforehand.
                infoList.addAll(info);
                // The adapter is built once over infoList; later pages only need a notify.
                if (adapters == null) {
                adapters = new CommonAdapter<EventEntity>(SchoolBabySignupActivity.this, infoList, R.layout.list_item_babysignup) {
                    @Override
                    public void convert(ViewHolder helper, EventEntity item) {
                        helper.setBitMapImageView(R.id.ivImg, UrlConstants.DOWNLOAD_IMG + item.getImg());
                        // A positive daynum shows the remaining days; zero or negative shows the
                        // activity-ended text.
                        if (item.getDaynum() > 0) {
                            helper.setText(R.id.tvDaynum, StringUtils.getText(SchoolBabySignupActivity.this, R.string.remainingtime) + item.getDaynum() + StringUtils.getText(SchoolBabySignupActivity.this, R.string.day));
                        } else {
                            helper.setText(R.id.tvDaynum, StringUtils.getText(SchoolBabySignupActivity.this, R.string.activityend));
                        }
                        helper.setText(R.id.tvname, item.getTitle());
                        helper.setText(R.id.tvPerson, item.getPayednum()+StringUtils.getText(SchoolBabySignupActivity.this, R.string.peoplebuy));

                    }
                };
                }
                // Page 0 installs the adapter, including after a refresh; later pages only notify
                // it.
                if (startPage == 0) {
                    listView.setAdapter(adapters);
                } else {
                    adapters.notifyDataSetChanged();
                }
            }
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                onLoad();
                // Undoes the increment from loadMoreInBackground: a load-more that moved from page
                // 2 to 3 and failed returns to 2, while page 0 stays at 0.
                if (startPage > 0) {
                    startPage--;
                }
                CommonTools.showShortToast(SchoolBabySignupActivity.this, StringUtils.getText(SchoolBabySignupActivity.this,R.string.failedtogetdata));
            }
        };
        RequestParams params = new RequestParams();
        params.add("sid", baseApplication.getSessionId());
        params.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
        params.add("startpage", startPage + "");
        params.add("count", COUNT + "");
        HttpClientUtil.asyncPost("http://www.gardenhost.example:8091/rest/pubactivity/nk/query/main", params, new GenericResponseHandler(this, loadDatahandler));
        }

        @Override
        public void onRefresh() {
        refreshListViewInBackground();
        }

    @UiThread
    void refreshListViewInBackground() {
        // Ignored while a request is pending, so a pull during loading does not clear the list or
        // reset the page.
        if (flag) {
            return;
        }
       // Clears the rows and notifies the adapter before refetching, so stale items disappear at
       // once.
       infoList.clear();
        if (adapters != null) {
            adapters.notifyDataSetChanged();
        }
        startPage = 0;
        getInformation();
    }

    @Override
    public void onLoadMore() {
        loadMoreInBackground();
    }

    @UiThread
    void loadMoreInBackground() {
        if (flag) {
            return;
        }
        // Advances the page before the request; onFailure in getInformation steps it back if the
        // request fails.
        startPage++;
        getInformation();
    }

    /**
     * Ends both the refresh and the load-more animation whichever started the request, and clears
     * flag so the next pull is accepted.
     */
    private void onLoad() {

        flag = false;
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(StringUtils.getText(this, R.string.refresh));
    }
    public void onBackBtn(View v) {
        finish();
    }
}
