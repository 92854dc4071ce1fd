/*
 * Shows the detail screen of one activity post from values passed in the launching Intent, then
 * posts a share query for it. onCreate inflates the layout, then findViewById binds the widgets
 * and hooks up the three tab labels, then initView fills the header from Intent extras and calls
 * addVisitors(0). This order matters because initView reads fields that only findViewById sets.
 * The pull-to-refresh scroll view is wired last and shows a toast for each pull direction. Tab
 * clicks recolour the labels and store the chosen tab in flag.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.widgets.PullToRefreshBase;
import com.valritia.productions.gardenworld.maa.widgets.PullToRefreshScrollView;
import com.valritia.productions.gardenworld.maa.widgets.UnSlideListView;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

/**
 * Acts as the click listener for the three tab labels, so onClick tells them apart by view id.
 */
public class SchoolBabysingupContentActivity extends BaseActivity implements View.OnClickListener {
    private UnSlideListView list_school;
    private Button btnOk;
    private TextView tvTitle;
    private Button btnSign;
    private ImageView ivActivityad;
    private TextView tvAcTitle;
    private TextView tvDates;
    private TextView tvPerson;
    private TextView tvSummary;
    private TextView visitors;
    private TextView tvsignnum;
    private TextView tvBestnew;
    private TextView tvBesthot;
    private TextView tvMysleft;
    /**
     * 页码
     */
    private int page = 0;
    /**
     * Page size sent as count in each query; with page 0 the first request asks for startpage 0
     * and count 10.
     */
    private final int COUNT = 10;
    private XListView lsMain;
    PullToRefreshScrollView mPullRefreshScrollView;
    ScrollView mScrollView;
    //标记当前选中的标签，切换不同的内容
    private int flag = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schoolbabysingupcontent);
        findViewById();
        initView();

        // getRefreshableView returns the inner ScrollView that the pull-to-refresh widget wraps.
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scr);
        mScrollView = mPullRefreshScrollView.getRefreshableView();
        //设置模式
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        // Mode BOTH enables both gestures: pulling down calls onPullDownToRefresh and pulling up
        // calls onPullUpToRefresh, and each of these only shows a long toast.
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                CommonTools.showLongToast(SchoolBabysingupContentActivity.this, "xiala");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                CommonTools.showLongToast(SchoolBabysingupContentActivity.this, "shangla");
            }
        });

    }


    /**
     * Overload with no arguments that binds every widget through Activity.findViewById(int); it
     * must run after setContentView, or every lookup returns null.
     */
    @Override
    protected void findViewById() {
        list_school = (UnSlideListView) findViewById(R.id.list_school);
        btnOk = (Button) findViewById(R.id.btnOk);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnSign = (Button) findViewById(R.id.btnSign);
        ivActivityad = (ImageView) findViewById(R.id.ivActivityad);
        tvAcTitle = (TextView) findViewById(R.id.tvAcTitle);
        tvDates = (TextView) findViewById(R.id.tvDates);
        tvPerson = (TextView) findViewById(R.id.tvPerson);
        tvSummary = (TextView) findViewById(R.id.tvSummary);
        visitors = (TextView) findViewById(R.id.visitors);
        tvsignnum = (TextView) findViewById(R.id.tvsignnum);
        tvBestnew = (TextView) findViewById(R.id.tvBestnew);
        tvBesthot = (TextView) findViewById(R.id.tvBesthot);
        tvMysleft = (TextView) findViewById(R.id.tvMysleft);

        // Only the three tab labels get this activity as their click listener, so onClick only
        // ever sees these three ids.
        tvBestnew.setOnClickListener(this);
        tvMysleft.setOnClickListener(this);
        tvBesthot.setOnClickListener(this);

    }

    /**
     * Fills the header from Intent extras; getStringExtra returns null for an absent key, and a
     * string concatenation with it yields the text null.
     */
    @Override
    protected void initView() {

        tvTitle.setText("活动");
        btnOk.setText("晒图");
        // The image URL is the download base plus the img extra; the white placeholder shows until
        // Glide finishes, then the image cross-fades in, center-cropped to fill ivActivityad.
        Glide.with(SchoolBabysingupContentActivity.this)
                .load(UrlConstants.DOWNLOAD_IMG + getIntent().getStringExtra("img"))
                .placeholder(R.color.white)
                .transition(DrawableTransitionOptions.withCrossFade())
                .centerCrop()
                .into(ivActivityad);
        tvAcTitle.setText(getIntent().getStringExtra("title"));
        tvDates.setText(getIntent().getStringExtra("times"));
        // Example: payednum "12" gives "12" followed by the purchase suffix; tvsignnum below shows
        // the same raw value without the suffix.
        tvPerson.setText(getIntent().getStringExtra("payednum")+"人已购买");
        tvSummary.setText(getIntent().getStringExtra("summary"));
        visitors.setText(getIntent().getStringExtra("visitors"));
        tvsignnum.setText(getIntent().getStringExtra("payednum"));
        // Sends the first query with state 0 as soon as the header has been filled.
        addVisitors(0);


    }

    /**
     * 访问人
     *
     * @param like 查询状态
     */
    public void addVisitors(int like) {
        // Builds the form parameters for the share query: mainid from the Intent, the state
        // argument, paging from page and COUNT, and ouid from the current child's nursery.
        RequestParams parmas = new RequestParams();
        parmas.add("mainid", getIntent().getStringExtra("mainid"));
        //动态查看
        parmas.add("state", "" + like);
        // 分页信息-页码
        parmas.add("startpage", page + "");
        //分页信息-每页记录条数
        parmas.add("count", COUNT + "");
        parmas.add("appnum", "");
        // getCurrentChild must return a child at this point, because its nursery id is read
        // directly.
        parmas.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
        // Asynchronous POST. On success the handler shows the response's data content as a long
        // toast; on failure it does nothing, so the screen stays as it was.
        HttpClientUtil.asyncPost("http://www.service.example:8091/rest/pubactivity/nk/query/share",
                parmas, new GenericResponseHandler(this, new LoadDatahandler() {
                    @Override
                    public void onSuccess(PssGenericResponse response) {
                        CommonTools.showLongToast(SchoolBabysingupContentActivity.this, response.getDataContent());
                    }


                    @Override
                    public void onFailure(String returncode, String returnnote) {

                    }
                }, false));
    }

    public void onBackBtn(View view) {
        finish();
    }

    /**
     * Gives the tapped tab a tab_yellow background with white text and resets the other two to a
     * white background with black text. It stores 1, 2 or 3 in flag for tvBestnew, tvBesthot or
     * tvMysleft; any other id changes nothing.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tvBestnew) {
            this.flag = 1;
            tvBestnew.setBackgroundColor(getResources().getColor(R.color.tab_yellow));
            tvBestnew.setTextColor(getResources().getColor(R.color.white));
            tvBesthot.setBackgroundColor(getResources().getColor(R.color.white));
            tvBesthot.setTextColor(getResources().getColor(R.color.black));
            tvMysleft.setBackgroundColor(getResources().getColor(R.color.white));
            tvMysleft.setTextColor(getResources().getColor(R.color.black));
        } else if (v.getId() == R.id.tvBesthot) {
            this.flag = 2;
            tvBesthot.setBackgroundColor(getResources().getColor(R.color.tab_yellow));
            tvBesthot.setTextColor(getResources().getColor(R.color.white));
            tvBestnew.setBackgroundColor(getResources().getColor(R.color.white));
            tvBestnew.setTextColor(getResources().getColor(R.color.black));
            tvMysleft.setBackgroundColor(getResources().getColor(R.color.white));
            tvMysleft.setTextColor(getResources().getColor(R.color.black));
        } else if (v.getId() == R.id.tvMysleft) {
            this.flag = 3;
            tvMysleft.setBackgroundColor(getResources().getColor(R.color.tab_yellow));
            tvMysleft.setTextColor(getResources().getColor(R.color.white));
            tvBestnew.setBackgroundColor(getResources().getColor(R.color.white));
            tvBestnew.setTextColor(getResources().getColor(R.color.black));
            tvBesthot.setBackgroundColor(getResources().getColor(R.color.white));
            tvBesthot.setTextColor(getResources().getColor(R.color.black));
        }

    }

    /**
     * Background task that waits four seconds and then, back on the main thread, ends the refresh
     * animation of mPullRefreshScrollView; its result is always null.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            try {
                // An interrupt ends the wait early and is ignored, so onPostExecute still runs.
                Thread.sleep(4000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Call onRefreshComplete when the list has been refreshed.
            mPullRefreshScrollView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }


}
