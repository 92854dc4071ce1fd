/*
 * Shows the detail screen for one story series: it fills the header from the launching intent's
 * extras, pages the series' episodes from a remote query service into a pull-to-refresh list, and
 * opens a player screen for a chosen episode. Network callbacks never touch views directly; they
 * post Messages to mHandler, which parses the JSON, feeds the adapter, advances the page counter
 * and clears the busy flag. The activity also holds an in-place audio player made of a MediaPlayer
 * prepared asynchronously, a spinning cover animation and a background thread that ticks elapsed
 * seconds through the same handler. stopAudioPlayer tears all three down and runs on back, on
 * pause and before every new start.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.BedtimeStoriesinfoSetsAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.common.io.input.SqlConds;
import com.valritia.productions.gardenworld.maa.common.io.input.SqlQuery;
import com.valritia.productions.gardenworld.maa.common.io.input.SqlSorts;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.UiThread;

/**
 * Also acts as the list's pull listener: onRefresh and onLoadMore both go through
 * requestPssForSets, and its results come back through mHandler.
 */
public class BedtimeStoriesinfoActivity extends BaseActivity implements XListView.IXListViewListener{
    private TextView tvTitle,tvLabel,tvDetail,tvStoryname,tvUpdatetime,tvSets,tvAuthor,tvWatchAge,tvWatchtimes,tvSetting,tvPlaying,tvAlltime;
    private Button btnPlayer;
    private ImageView imgStory,ivRotation;
    private TabHost tabHost;

    private XListView xlvSets;
    private BedtimeStoriesinfoSetsAdapter adapterSets;
    private List<HashMap<String, Object>> dataSetsList;
    /**
     * Episode count text from the intent extra "sets", used in the header and first tab titles;
     * the "0" default is replaced in initView.
     */
    private String sets = "0";
    /**
     * Page size sent to the query service, so each page holds at most 10 episodes.
     */
    private final int ROWCOUNT = 10;
    /**
     * Busy flag set while a list request is in flight so overlapping pulls are ignored; every
     * result path in mHandler and every early return in requestPssForSets clears it.
     */
    private boolean refustOrMore = false;
    /**
     * Next page to request; starts at 1, is reset to 2 after a page-1 result and incremented after
     * any later page.
     */
    private int currentNum = 1;
    private DisplayImageOptions options;
    private String infoId,storyname,strDetail="",type,currentAudioUrl;
    private String strLabel = "";
    private FrameLayout flAudio;
    private Animation operatingAnim;
    /**
     * Elapsed playback seconds, written by the ticker thread and read or reset on the UI thread,
     * hence volatile.
     */
    private volatile int finishTime = 0;
    private String currentPlayerTime;
    private ConnectivityManager connectMgr;
    private MediaPlayer mediaPlayer;
    /**
     * False while a new MediaPlayer is connecting, which makes onClickAudio ignore taps; it is set
     * back to true once preparation succeeds or fails.
     */
    private boolean clockAudio = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storyinfo);
        // Cover image options: disk caching, in-sample down-scaling and RGB_565 bitmaps keep
        // memory use low, with drawable placeholders for loading, empty URI and failure.
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.defaulting)
        .showImageForEmptyUri(R.drawable.defaulting)
        .showImageOnFail(R.drawable.ic_error)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
        // Kept so onStartPlayer can check for an active network before launching playback.
        connectMgr = (ConnectivityManager) this
        .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Views must be bound before initView runs, since initView writes to them immediately.
        findViewById();
        initView();
    }
    @Override
    protected void findViewById() {
        flAudio = (FrameLayout) this.findViewById(R.id.flAudio);
        ivRotation = (ImageView) this.findViewById(R.id.ivRotation);
        btnPlayer = (Button) this.findViewById(R.id.btnPlayer);
        xlvSets = (XListView) this.findViewById(R.id.xlvSets);
        tvTitle = (TextView) this.findViewById(R.id.tvTitle);
        tvLabel = (TextView) this.findViewById(R.id.tvLabel);
        tvDetail = (TextView) this.findViewById(R.id.tvDetail);
        imgStory = (ImageView) this.findViewById(R.id.imgStory);
        tvStoryname = (TextView) this.findViewById(R.id.tvStoryname);
        tvUpdatetime = (TextView) this.findViewById(R.id.tvUpdatetime);
        tvSets = (TextView) this.findViewById(R.id.tvSets);
        tvAuthor = (TextView) this.findViewById(R.id.tvAuthor);
        tvWatchAge = (TextView) this.findViewById(R.id.tvWatchAge);
        tvWatchtimes = (TextView) this.findViewById(R.id.tvWatchtimes);
        tvSetting = (TextView) this.findViewById(R.id.tvSetting);
        tvPlaying = (TextView) this.findViewById(R.id.tvPlaying);
        tvAlltime = (TextView) this.findViewById(R.id.tvAlltime);
    }
    @Override
    protected void initView() {
        // Linear interpolation gives the spinning cover a constant speed; the animation is started
        // and cleared by the audio player methods.
        operatingAnim = AnimationUtils.loadAnimation(this, R.drawable.animation_music);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        type = this.getIntent().getStringExtra("type");
        // For type "sp" the audio frame is hidden and the play button gets the video icon; any
        // other type shows the spinning audio cover.
        if (type.equals("sp")) {
            btnPlayer.setBackgroundResource(R.drawable.story_video);
            flAudio.setVisibility(View.GONE);
        }else {
            flAudio.setVisibility(View.VISIBLE);
            btnPlayer.setBackgroundResource(R.drawable.story_music);
            // The music icon stays in place while loading and on failure; only a successfully
            // loaded bitmap replaces it, cropped to a circle.
            imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG+this.getIntent().getStringExtra("img"), ivRotation, null, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    ivRotation.setImageResource(R.drawable.story_music);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    ivRotation.setImageResource(R.drawable.story_music);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ivRotation.setImageBitmap(ImageTool.transformCircle(loadedImage));
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }


        // A missing "note" extra becomes an empty detail text rather than null.
        strDetail = this.getIntent().getStringExtra("note")==null?"":this.getIntent().getStringExtra("note");
        tvDetail.setText(strDetail);
        imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG+this.getIntent().getStringExtra("img"), imgStory,options);
        tvStoryname.setText(this.getIntent().getStringExtra("name"));
        // The update line is blanked when no creation time was passed, otherwise prefixed with the
        // localized label and a colon.
        if (this.getIntent().getStringExtra("createtime") == null) {
            tvUpdatetime.setText("");
        }else {
            tvUpdatetime.setText(this.getResources().getString(R.string.updateon)+":"+ this.getIntent().getStringExtra("createtime"));
        }
        tvSets.setText(this.getResources().getString(R.string.whole)+this.getIntent().getStringExtra("sets")+this.getResources().getString(R.string.collection));
        // The author line is hidden when the extra is empty, so the layout collapses instead of
        // showing a bare label.
        if (StringUtils.isEmpty(this.getIntent().getStringExtra("author"))) {
            tvAuthor.setVisibility(View.GONE);
        }else {
            tvAuthor.setVisibility(View.VISIBLE);
            tvAuthor.setText(this.getResources().getString(R.string.author)+":"+ this.getIntent().getStringExtra("author"));
        }
        tvWatchAge.setText(this.getResources().getString(R.string.fit)+ this.getIntent().getStringExtra("ages")+this.getResources().getString(R.string.oldwatch));
        tvWatchtimes.setText(this.getIntent().getStringExtra("playtimes")+this.getResources().getString(R.string.secondplay));
        dataSetsList = new ArrayList<HashMap<String, Object>>();
        infoId = this.getIntent().getStringExtra("info_id");
        // infoId and sets must be read here before the first request and the tab titles use them.
        sets = this.getIntent().getStringExtra("sets");
        storyname = this.getIntent().getStringExtra("name");
        tvTitle.setText(storyname);

        this.tabHost = this.getTabHost();
        this.tabHost.setup();

        // Both tab indicators are inflated from the same layout; the first starts in the selected
        // colours and the second in the unselected ones, matching the colours OnTabChangedListener
        // applies later.
        View view = LayoutInflater.from(this).inflate(R.layout.tab_storyinfo, null);
        TextView tvTabtitle = ((TextView) (view.findViewById(R.id.tvTabtitle)));
        View vwLine = view.findViewById(R.id.vwLine);
        tvTabtitle.setText(this.getResources().getString(R.string.common)+sets+this.getResources().getString(R.string.collection));
        tvTabtitle.setTextColor(0xFF83634E);
        vwLine.setBackgroundColor(0xFFFF8F00);
        TabHost.TabSpec tab1Spec = this.tabHost.newTabSpec("tab1").setIndicator(view).setContent(R.id.tab1);
        this.tabHost.addTab(tab1Spec);

        view = LayoutInflater.from(this).inflate(R.layout.tab_storyinfo, null);
        tvTabtitle = ((TextView) (view.findViewById(R.id.tvTabtitle)));
        vwLine = view.findViewById(R.id.vwLine);
        tvTabtitle.setText(this.getResources().getString(R.string.introduce));
        tvTabtitle.setTextColor(0xFFC6AC9D);
        vwLine.setBackgroundColor(0xFFE8E8E8);
        TabHost.TabSpec tab2Spec = this.tabHost.newTabSpec("tab2").setIndicator(view).setContent(R.id.tab2);
        this.tabHost.addTab(tab2Spec);

        // Recolours the indicators whenever the tab changes, because the colours set above are
        // static.
        this.tabHost.setOnTabChangedListener(new OnTabChangedListener(BedtimeStoriesinfoActivity.this,this.tabHost));

        xlvSets.setXListViewListener(BedtimeStoriesinfoActivity.this);
        xlvSets.setPullLoadEnable(true);
        xlvSets.setPullRefreshEnable(true);
        // Image loading keeps going while the list scrolls and pauses only during a fling.
        xlvSets.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),false, true));
        adapterSets = new BedtimeStoriesinfoSetsAdapter(BedtimeStoriesinfoActivity.this,type);
        xlvSets.setAdapter(adapterSets);
        // First load uses currentNum, still 1 here, so the result arrives with arg2 == 1 and
        // replaces the list.
        requestPssForSets(currentNum);
        xlvSets.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                List<HashMap<String, Object>> dataList = adapterSets.getDataList();
                // The list view's position is one ahead of the adapter's data index, so position 1
                // maps to the first episode.
                List<String> res = (ArrayList<String>) dataList.get(position -1).get("res");
                // An episode whose storyResources array was missing or empty was stored with an
                // empty list, so it cannot be played.
                if (res.isEmpty()) {
                    CommonTools.showShortToast(BedtimeStoriesinfoActivity.this, getResources().getString(R.string.unabletoplayresourcehasbeendeleted));
                    return;
                }
                // The play count is reported before the player is launched; its response is
                // ignored.
                requestAddPlayertimes(infoId);
                Intent intentSongOther = new Intent(BedtimeStoriesinfoActivity.this, DidacticalSongOtherDetailActivity.class);
                intentSongOther.putExtra("songid", "");
                if (res.get(0).indexOf("http://") != -1) {
                    intentSongOther.putExtra("url", res.get(0));
                } else {
                    intentSongOther.putExtra("url",UrlConstants.DOWNLOAD_VIDEO+res.get(0));
                }
                intentSongOther.putExtra("image", UrlConstants.DOWNLOAD_IMG+getIntent().getStringExtra("img"));
                intentSongOther.putExtra("title", ""+adapterSets.getDataList().get(position -1).get("name"));
                BedtimeStoriesinfoActivity.this.startActivity(intentSongOther);
            }
        });
    }
    @Override
    public void onRefresh() {
        // A pull while another request is pending is dropped; the list's own indicator is stopped
        // later by the pending request's onLoad.
        if (refustOrMore) {
            return;
        }
        refustOrMore = true;
        refreshListViewInBackground();
    }
    @Override
    public void onLoadMore() {
        if (refustOrMore) {
            return;
        }
        refustOrMore = true;
        loadMoreInBackground();
    }
    /**
     * Refresh always asks for page 1, whose result replaces the list and resets currentNum to 2.
     */
    @UiThread
    void refreshListViewInBackground() {
        requestPssForSets(1);
    }
    /**
     * Load-more asks for currentNum, the page after the last one received.
     */
    @UiThread
    void loadMoreInBackground() {
        requestPssForSets(currentNum);
    }
    /**
     * Ends both the pull-down and pull-up indicators, whichever was active, and sets the refresh
     * time label to a fixed text.
     */
    private void onLoad() {
        xlvSets.stopRefresh();
        xlvSets.stopLoadMore();
        xlvSets.setRefreshTime("刚刚");
    }

    /**
     * Dispatches on arg1: 1 is a page of episodes, -1 a failed list request, 2 a ticker tick
     * carrying formatted time, 3 the player being prepared.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
            case 1:{
                if (msg.obj != null) {
                    // dataSetsList is reused for every page, so it is emptied first and the
                    // adapter receives only this page's rows plus the replace-or-append flag.
                    dataSetsList.clear();
                    JSONObject jsonObject = JSONObject.parseObject(msg.obj.toString());
                    // Each label name is prefixed with three spaces, so labels "A" and "B" build "
                    // A   B"; the substring below drops the leading separator to show "A   B".
                    JSONArray labels = JSONArray.parseArray(jsonObject.getString("StoryInfoLabel"));
                    strLabel = "";
                    for (int i = 0; i < labels.size(); i++) {
                        strLabel += "   "+labels.getJSONObject(i).getString("labelName");
                    }
                    if (!StringUtils.isEmpty(strLabel)) {
                        // The length check keeps substring(3) in range; when no labels arrive the
                        // label view keeps its previous text.
                        if (strLabel.length() > 3) {
                            tvLabel.setText(strLabel.substring(3, strLabel.length()));
                        }
                    }
                    JSONArray sets = JSONArray.parseArray(jsonObject.getString("StoryInfoEpisode"));

                    for (int i = 0; i < sets.size(); i++) {
                        HashMap<String, Object> hashMapSet = new HashMap<String, Object>();
                        hashMapSet.put("id", sets.getJSONObject(i).getString("id"));
                        hashMapSet.put("name", sets.getJSONObject(i).getString("name"));// 集名
                        hashMapSet.put("info_id", sets.getJSONObject(i).getString("info_id"));
                        hashMapSet.put("duration", sets.getJSONObject(i).getString("duration"));
                        hashMapSet.put("number", sets.getJSONObject(i).getInteger("number"));
                        // A missing or empty resources array leaves res as an empty list, which
                        // onItemClick treats as a deleted resource.
                        JSONArray resources = JSONArray.parseArray(sets.getJSONObject(i).getString("storyResources"));
                        List<String> res = new ArrayList<String>();
                        if(resources != null && resources.size() > 0){
                            for (int s = 0; s < resources.size(); s++) {
                                res.add(resources.getJSONObject(s).getString("file"));
                            }
                        }

                        hashMapSet.put("res", res);
                        dataSetsList.add(hashMapSet);
                    }
                    // arg2 carries the requested page number: page 1 passes true to the adapter
                    // and sets the next page to 2, any other page passes false and advances
                    // currentNum by one.
                    if (msg.arg2 == 1) {
                        adapterSets.setDataList(dataSetsList,true);
                        currentNum = 2;
                    }else {
                        adapterSets.setDataList(dataSetsList,false);
                        currentNum++;
                    }
                }
                // Cleared even when the response carried no data, so later pulls are not blocked.
                refustOrMore = false;
                onLoad();
            }
            break;
            case -1:
                // A failure on page 2 or later shows the maximum-reached message, while a page-1
                // failure asks the user to try again.
                if (msg.arg2 > 1) {
                    CommonTools.showShortToast(BedtimeStoriesinfoActivity.this, getResources().getString(R.string.uptothemaximum));
                }else {
                    CommonTools.showShortToast(BedtimeStoriesinfoActivity.this, getResources().getString(R.string.pleasetryagain));
                }
                refustOrMore = false;
                onLoad();
                break;
            case 2:
                // A tick whose text equals currentPlayerTime stops the player and resets the
                // display to zero; any other tick is shown as is.
                if (msg.obj.equals(currentPlayerTime)) {
                    stopAudioPlayer();
                    tvPlaying.setText("00:00:00");
                }else {
                    tvPlaying.setText(""+msg.obj);
                }

                break;
            // Runs on the handler's thread after onPrepared: starts the cover spin and a fresh
            // ticker thread that counts from the current finishTime.
            case 3:
                ivRotation.startAnimation(operatingAnim);
                changeSecondThread = new ChangeSecondThread(true);
                changeSecondThread.start();

                break;
            }
        };
    };

    /**
     * Builds a paged, filtered, sorted query for one series and posts it; the outcome reaches
     * mHandler tagged with pagenum, never the views directly.
     */
    public void requestPssForSets(final int pagenum) {
        // Without a series id there is nothing to query, so the busy flag and pull indicators are
        // reset here because mHandler will not run.
        if (StringUtils.isEmpty(infoId)) {
            CommonTools.showShortToast(BedtimeStoriesinfoActivity.this, this.getResources().getString(R.string.failedtogetdata));
            refustOrMore = false;
            onLoad();
            return;
        }

        // 判断网络是否打开
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
            CommonTools.showShortToast(BaseApplication.getInstance(), this.getResources().getString(R.string.networkconnectionnotopen));
            refustOrMore = false;
            onLoad();
            return;
        }
        SqlQuery sqlQuery = new SqlQuery();
        sqlQuery.setTable("StoryInfoEpisode");
        // Page pagenum of ROWCOUNT rows, e.g. page 3 covers episodes 21 to 30 in sort order.
        sqlQuery.setPager(pagenum, ROWCOUNT);
        // 设置查询条件
        SqlConds sqlConds = new SqlConds();
        // Restricts rows to episodes whose info_id matches this series.
        sqlConds.add("info_id", infoId);
        sqlQuery.addCond(sqlConds);
        // 设置排序条件
        SqlSorts sqlSorts = new SqlSorts();
        // Ascending episode number keeps page boundaries stable, so appended pages continue the
        // sequence.
        sqlSorts.add("number", "asc");
        sqlQuery.addOrder(sqlSorts);

        RequestParams params = new RequestParams();
        // The whole query travels as one JSON string in the form field "searchcontent".
        params.add("searchcontent", sqlQuery.toJsonString());

        HttpClientUtil.asyncPost("http://www.storyservice.example:8091/rest/story/query/storyinfoepisode", params, new GenericResponseHandler(BedtimeStoriesinfoActivity.this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse result) {
                // Both callbacks put pagenum in arg2 so the handler can tell a first-page result
                // from a later one.
                Message msg = new Message();
                msg.arg1 = 1;
                msg.arg2 = pagenum;
                msg.obj = result.getDataContent();
                mHandler.sendMessage(msg);

            }

            @Override
            public void onFailure(String code, String message) {
                Message msg = new Message();
                msg.arg1 = -1;
                msg.arg2 = pagenum;
                msg.obj = message;
                mHandler.sendMessage(msg);
            }
        },true));
    }
    /**
     * Reports one play of the series; both callbacks are empty, so success or failure changes
     * nothing on screen.
     */
    public void requestAddPlayertimes(String info_id) {
        RequestParams params = new RequestParams();
        params.add("storyinfo_id", info_id);
        HttpClientUtil.asyncPost("http://www.storyservice.example:8091/rest/story/add/storyinfoplayertimes", params, new GenericResponseHandler(BedtimeStoriesinfoActivity.this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse result) {

            }

            @Override
            public void onFailure(String code, String message) {

            }
        },false));
    }
    /**
     * Audio is stopped before the activity is removed so the player and ticker thread do not
     * outlive the screen.
     */
    public void onBackBtn(View v) {
        stopAudioPlayer();
        AppManager.getInstance().killActivity(this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here with the same teardown as the back button; other keys return
        // false, reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopAudioPlayer();
            AppManager.getInstance().killActivity(this);
            return true;
        }
        return false;
    }
    public void onStartPlayer(View v) {
        // No active network means the player screen would have nothing to stream, so it is not
        // opened.
        NetworkInfo activeNetInfo = connectMgr.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            CommonTools.showShortToast(BaseApplication.getInstance(),this.getResources().getString(R.string.networkconnectionnotopen));
            return;
        }
        // Checks that at least one episode has loaded before indexing into the list.
        if (adapterSets.getDataList() == null || adapterSets.getDataList().size() == 0) {
            CommonTools.showShortToast(this, this.getResources().getString(R.string.unabletoplayresourcehasbeendeleted));
            return ;
        }
        @SuppressWarnings("unchecked")
        List<String> res = (ArrayList<String>) adapterSets.getDataList().get(0).get("res");

        // Playback goes ahead only when that episode has exactly one non-empty resource; zero or
        // several resources show the deleted-resource message.
        if (res.size() == 1 && !StringUtils.isEmpty(res.get(0))) {
            requestAddPlayertimes(infoId);
            Intent IntentSongOther = new Intent(BedtimeStoriesinfoActivity.this, DidacticalSongOtherDetailActivity.class);
            IntentSongOther.putExtra("songid", "");
            if (res.get(0).indexOf("http://") != -1) {
                IntentSongOther.putExtra("url", res.get(0));
            } else {
                IntentSongOther.putExtra("url",UrlConstants.DOWNLOAD_VIDEO+res.get(0));
            }
            IntentSongOther.putExtra("image", UrlConstants.DOWNLOAD_IMG+getIntent().getStringExtra("img"));
            IntentSongOther.putExtra("title", ""+adapterSets.getDataList().get(0).get("name"));
            startActivity(IntentSongOther);

        }else {
            CommonTools.showShortToast(this, this.getResources().getString(R.string.unabletoplayresourcehasbeendeleted));
            return ;
        }
        return;

    }

    /**
     * Holds the TabHost so every tab indicator can be recoloured on each change.
     */
    class OnTabChangedListener implements TabHost.OnTabChangeListener {
        private TabHost tabHost;

        public OnTabChangedListener(BaseActivity baseActivity, TabHost tabHost) {
            this.tabHost = tabHost;
        }

        @Override
        public void onTabChanged(String tabId) {
            // Walks every indicator: the current tab gets the selected text and underline colours
            // and all others the unselected pair, so exactly one tab looks active.
            for (int i = 0; i < this.tabHost.getTabWidget().getChildCount(); i++) {
                View view = this.tabHost.getTabWidget().getChildAt(i);
                TextView tvTabtitle = ((TextView) (view.findViewById(R.id.tvTabtitle)));
                View vwLine = view.findViewById(R.id.vwLine);
                if (tabHost.getCurrentTab() == i) {
                    tvTabtitle.setTextColor(0xFF83634E);
                    vwLine.setBackgroundColor(0xFFFF8F00);
                } else {
                    tvTabtitle.setTextColor(0xFFC6AC9D);
                    vwLine.setBackgroundColor(0xFFE8E8E8);
                }
            }
        }

    }

    // 播放音频
    public void startAudioPlayer(final String url) {
        // Blocks onClickAudio until preparation finishes; the connecting text stays until the
        // first tick arrives.
        clockAudio = false;
        tvPlaying.setText(getResources().getString(R.string.onconnection));
        // Releases any previous player and ticker and resets finishTime, so each start counts from
        // zero.
        stopAudioPlayer();
        mediaPlayer = new MediaPlayer(); // 建立一个MediaPlayer对象
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
            }
            // setDataSource may throw any of the exceptions caught below, each routed to
            // onAudioSetupFailed.
            mediaPlayer.setDataSource(BedtimeStoriesinfoActivity.this, Uri.parse(url)); // 设置数据源
            // Returning true marks the error as handled, so the player reports no completion after
            // the failure teardown.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    onAudioSetupFailed();
                    return true;
                }
            });
            // Preparation runs in the background; onPrepared then starts playback and posts arg1 =
            // 3 so the animation and ticker start on the handler's thread.
            mediaPlayer.prepareAsync(); // 异步准备
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    // 准备完成后开始播放并启动计时
                    mediaPlayer.start();
                    // Re-enables taps only after playback has begun, so a tap now pauses instead
                    // of starting a second connection.
                    Message msg = new Message();
                    msg.arg1 = 3;
                    mHandler.sendMessage(msg);
                    clockAudio = true;
                }
            });
        } catch (IllegalArgumentException e) {
            // Every setup exception leads to the same recovery: unlock taps, tear down, zero the
            // display and ask the user to retry.
            onAudioSetupFailed();
        } catch (SecurityException e) {
            onAudioSetupFailed();
        } catch (IllegalStateException e) {
            onAudioSetupFailed();
        } catch (IOException e) {
            onAudioSetupFailed();
        }
    }
    /**
     * Shared by the error listener and the catch blocks; clockAudio goes back to true so the user
     * can try again.
     */
    private void onAudioSetupFailed() {
        clockAudio = true;
        stopAudioPlayer();
        tvPlaying.setText("00:00:00");
        CommonTools.showShortToast(this, getResources().getString(R.string.pleasetryagain));
    }
    // 停止音频播放
    public void stopAudioPlayer() {
        // The ticker only exits at its next loop check, up to a second later, since it is stopped
        // by flag and not by interrupt.
        if (changeSecondThread != null && changeSecondThread.isAlive()) {
            changeSecondThread.setFlag(false);
        }
        // Clearing the animation halts the cover spin without restarting it.
        ivRotation.setAnimation(null);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // reset then release frees the native player, and nulling the field lets
            // pauseOrPlaying see that no player exists.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // A zero finishTime with a null player is the state pauseOrPlaying reads as never started.
        finishTime = 0;
    }
    /**
     * click audio
     * clockAudio
     * @param v
     */
    public void onClickAudio(View v) {
        // While connecting, a tap only repeats the connecting message, so no second player is
        // created.
        if (!clockAudio) {
            CommonTools.showShortToast(this, getResources().getString(R.string.onconnection));
            return;
        }
        pauseOrPlaying();
    }
    /**
     * paused or playing
     */
    public void pauseOrPlaying() {
        // Playing: pause, stop the spin and stop the ticker, but keep finishTime so a resume
        // continues the clock.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            ivRotation.setAnimation(null);
            mediaPlayer.pause();
            if (changeSecondThread != null && changeSecondThread.isAlive() ) {
                changeSecondThread.setFlag(false);
            }
            return;
        }
        // Paused with time already counted: resume playback and start a new ticker from the saved
        // finishTime, e.g. paused at 42 seconds it next shows 00:00:42.
        if (mediaPlayer != null && !mediaPlayer.isPlaying() && finishTime > 0) {
            ivRotation.startAnimation(operatingAnim);
            mediaPlayer.start();
            changeSecondThread = new ChangeSecondThread(true);
            changeSecondThread.start();
        }
        // No player and no elapsed time means nothing was ever started, so a fresh connection
        // begins if an audio URL is set.
        if (mediaPlayer == null && finishTime == 0 && !StringUtils.isEmpty(currentAudioUrl)) {
            startAudioPlayer(currentAudioUrl);
        }
    }

    /**
     * Posts the elapsed time as an "hh:mm:ss" string to mHandler about once a second until its
     * flag is cleared.
     */
    class ChangeSecondThread extends Thread {
        volatile boolean flag;

        public ChangeSecondThread(boolean flag) {
            this.flag = flag;
        }

        public boolean isFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        @Override
        public void run() {
            // The flag is volatile so a setFlag(false) from the UI thread is seen on the next
            // pass.
            while (flag) {
                Message msg = new Message();
                msg.arg1 = 2;
                // Under a minute only seconds are padded, e.g. 7 gives "00:00:07" and 42 gives
                // "00:00:42".
                if (finishTime < 60) {
                    if (finishTime < 10) {
                        msg.obj = "00:00:0"+finishTime;
                    }else {
                        msg.obj = "00:00:"+finishTime;
                    }
                }else if (finishTime >= 60 && finishTime < 60*60) {
                    // Under an hour, e.g. 75 splits into 1 minute and 15 seconds, giving
                    // "00:01:15".
                    int fen = finishTime/60;
                    int miao = finishTime%60;
                    if (fen < 10) {
                        if (miao < 10) {
                            msg.obj = "00:0"+fen+":0"+miao;
                        }else {
                            msg.obj = "00:0"+fen+":"+miao;
                        }
                    }else {
                        if (miao < 10) {
                            msg.obj = "00:"+fen+":0"+miao;
                        }else {
                            msg.obj = "00:"+fen+":"+miao;
                        }
                    }
                }else if (finishTime < 99*60*60) {
                    // Hours, minutes and seconds, e.g. 3725 gives 1 hour, 125 % 3600 / 60 = 2
                    // minutes and 5 seconds, so "01:02:05".
                    int shi = finishTime/60/60;
                    int fen = finishTime%3600/60;
                    int miao = finishTime%3600%60;
                    if (shi < 10) {
                        if (fen < 10) {
                            if (miao < 10) {
                                msg.obj = "0"+shi+":0"+fen+":0"+miao;
                            }else {
                                msg.obj = "0"+shi+":0"+fen+":"+miao;
                            }
                        }else {
                            if (miao < 10) {
                                msg.obj = "0"+shi+":"+fen+":0"+miao;
                            }else {
                                msg.obj = "0"+shi+":"+fen+":"+miao;
                            }
                        }
                    }else {
                        if (fen < 10) {
                            if (miao < 10) {
                                msg.obj = shi+":0"+fen+":0"+miao;
                            }else {
                                msg.obj = shi+":0"+fen+":"+miao;
                            }
                        }else {
                            if (miao < 10) {
                                msg.obj = shi+":"+fen+":0"+miao;
                            }else {
                                msg.obj = shi+":"+fen+":"+miao;
                            }
                        }
                    }
                }else {
                    // At 99 hours or more the display is pinned to a fixed all-nines value.
                    msg.obj = "99:99:99";
                }
                mHandler.sendMessage(msg);
                // The tick is sent before counting, so the first message shows the value
                // finishTime had when the thread started.
                finishTime++;
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                }
            }
        }
    }
    /**
     * Shared by the player methods, which replace it with a new thread on each start or resume and
     * stop the old one by flag.
     */
    private ChangeSecondThread changeSecondThread;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled; a non-empty "message" extra from the returning screen is
        // shown as a toast.
        if(requestCode == 1){
            Bundle bs = data.getExtras();
            String flags = bs.getString("message");
            if(!StringUtils.isEmpty(flags)){
                CommonTools.showShortToast(BedtimeStoriesinfoActivity.this, flags);
            }
        }
    }
    @Override
    protected void onPause() {
        // Leaving the screen always stops audio and the ticker; playback does not resume on return
        // until the user taps again.
        super.onPause();
        stopAudioPlayer();
    }
}
