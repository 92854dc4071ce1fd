/*
 * Shows one story's detail screen: it reads the story fields from the launching intent, pages the
 * episode list from the server into an XListView, and plays an episode either by starting a video
 * activity or with an in-page MediaPlayer. Server replies come back as Messages to mHandler on the
 * main thread, which parses the JSON, updates the adapter and the paging state, and also drives
 * the playback clock. A background ChangeSecondThread posts the formatted elapsed time once a
 * second, and the handler shows it and compares it with the episode duration. Playback state lives
 * in mediaPlayer, finishTime, clockAudio and changeSecondThread, and stopAudioPlayer resets it
 * before each new start and when the screen pauses or closes.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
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
import com.valritia.productions.gardenworld.maa.adapter.ClassicSonginfoSetsAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.MessageDialog;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.common.io.input.SqlConds;
import com.valritia.productions.gardenworld.maa.common.io.input.SqlQuery;
import com.valritia.productions.gardenworld.maa.common.io.input.SqlSorts;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.ui.exo.PlayerActivity;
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
 * Receives pull-to-refresh and load-more callbacks from the XListView through IXListViewListener
 * and turns them into paged episode requests.
 */
public class ClassicSonginfoActivity extends BaseActivity implements XListView.IXListViewListener {
    private TabHost tabHost;
    private TextView tvSets, tvTitle, tvLabel, tvDetail, tvStoryname, tvUpdatetime, tvAuthor, tvWatchAge, tvWatchtimes, tvSetting, tvPlaying, tvAlltime;
    private ImageView imgStory,ivRotation;
    private  XListView xlvSets;
    /**
     * Set from the "sets" intent extra in initView and used in the first tab's title.
     */
    private String sets = "0"; //集数
    private ClassicSonginfoSetsAdapter adapterSets;
    private List<HashMap<String, Object>> dataSetsList;
    /**
     * Page size sent with every episode query, so each successful page adds at most ten rows.
     */
    private final int ROWCOUNT = 10;
    private String storyname, type, currentAudioUrl;
    private FrameLayout flAudio;
    private Button btnPlayer;
    private MediaPlayer mediaPlayer;
    /**
     * Busy flag for list requests. It is set before a refresh or load-more request and cleared on
     * every reply and early return, so overlapping pulls are ignored instead of queued.
     */
    private boolean refustOrMore = false;
    /**
     * Next page to request on load-more. A page-1 reply sets it to 2 and each later reply adds
     * one, so after pages 1 and 2 it is 3.
     */
    private int currentNum = 1;  //当前第几页数据
    private DisplayImageOptions options;
    private ConnectivityManager connectMgr;
    private String strDetail = "", strLabel = "";
    /**
     * currentPlayerTime holds the selected episode's duration string, which the timer text must
     * equal exactly for playback to stop by itself.
     */
    private String infoId,currentPlayerTime;
    private Animation operatingAnim;
    /**
     * Elapsed playback seconds. The ticker thread increments it, a pause keeps it, and
     * stopAudioPlayer sets it back to zero.
     */
    private int finishTime = 0;
    /**
     * False only while a player is connecting, from startAudioPlayer until onPrepared or a caught
     * exception; onClickAudio refuses taps meanwhile.
     */
    private boolean clockAudio=true;
    private ChangeSecondThread changeSecondThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Image options are built before initView because initView uses them to load the story
        // cover.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storyinfo);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.defaulting)
                .showImageForEmptyUri(R.drawable.defaulting)
                .showImageOnFail(R.drawable.ic_error)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // The connectivity manager is kept so the click handlers can check whether a network is
        // active and whether it is Wi-Fi before starting a video.
        connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        flAudio = (FrameLayout) findViewById(R.id.flAudio);
        ivRotation=(ImageView)findViewById(R.id.ivRotation);
        btnPlayer = (Button) findViewById(R.id.btnPlayer);
        xlvSets = (XListView) findViewById(R.id.xlvSets);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvLabel = (TextView) findViewById(R.id.tvLabel);
        tvDetail = (TextView) findViewById(R.id.tvDetail);
        imgStory = (ImageView) findViewById(R.id.imgStory);
        tvStoryname = (TextView) findViewById(R.id.tvStoryname);
        tvUpdatetime = (TextView) findViewById(R.id.tvUpdatetime);
        tvSets = (TextView) findViewById(R.id.tvSets);
        tvAuthor = (TextView) findViewById(R.id.tvAuthor);
        tvWatchAge = (TextView) findViewById(R.id.tvWatchAge);
        tvWatchtimes = (TextView) findViewById(R.id.tvWatchtimes);
        tvSetting = (TextView) findViewById(R.id.tvSetting);
        tvPlaying = (TextView) findViewById(R.id.tvPlaying);
        tvAlltime = (TextView) findViewById(R.id.tvAlltime);
    }

    @Override
    protected void initView() {
        // The rotation animation runs with a linear interpolator so the cover turns at a constant
        // speed while audio plays.
        operatingAnim = AnimationUtils.loadAnimation(this, R.drawable.animation_music);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);

        // The launching intent must carry a non-null "type" extra. "sp" selects video mode and
        // hides the audio frame; any other value selects audio mode with a rotating round cover.
        type = getIntent().getStringExtra("type");
        if(type.equals("sp")){
            btnPlayer.setBackgroundResource(R.drawable.story_video);
            flAudio.setVisibility(View.GONE);
        }else{
            flAudio.setVisibility(View.VISIBLE);
            btnPlayer.setBackgroundResource(R.drawable.story_music);
            // Shows the placeholder icon while the cover loads or when it fails, and a
            // circle-cropped bitmap once it loads.
            imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + getIntent().getStringExtra("img"), ivRotation, null, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    ivRotation.setImageResource(R.drawable.story_music);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    ivRotation.setImageResource(R.drawable.story_music);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    ivRotation.setImageBitmap(ImageTool.transformCircle(bitmap));
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
        // A missing "note" extra becomes an empty string, so the detail text is blank rather than
        // "null".
        strDetail = getIntent().getStringExtra("note") == null ? "" : getIntent().getStringExtra("note");
        tvDetail.setText(strDetail);
        imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + getIntent().getStringExtra("img"), imgStory, options);
        tvStoryname.setText(getIntent().getStringExtra("name"));

        // Without a create time the update line stays empty instead of showing the label with no
        // value.
        if (getIntent().getStringExtra("createtime") == null) {
            tvUpdatetime.setText("");
        } else {
            tvUpdatetime.setText(getResources().getString(R.string.updateon) + ":" + getIntent().getStringExtra("createtime"));
        }

        tvSets.setText(getResources().getString(R.string.whole) + getIntent().getStringExtra("sets") + getResources().getString(R.string.collection));

        if (StringUtils.isEmpty(getIntent().getStringExtra("author"))) {
            tvAuthor.setVisibility(View.GONE);
        } else {
            tvAuthor.setVisibility(View.VISIBLE);
            tvAuthor.setText(getResources().getString(R.string.author) + ":" + getIntent().getStringExtra("author"));
        }

        tvWatchAge.setText(getResources().getString(R.string.fit) + getIntent().getStringExtra("ages") + getResources().getString(R.string.oldwatch));
        tvWatchtimes.setText(getIntent().getStringExtra("playtimes") + getResources().getString(R.string.secondplay));

        dataSetsList = new ArrayList<HashMap<String, Object>>();

        // The info id is the key for both the episode query and the play-count request. If it is
        // empty, requestPssForSets stops with a toast.
        infoId = getIntent().getStringExtra("info_id");//对应表storyinfoepisode的info_id字段
        sets = getIntent().getStringExtra("sets");
        storyname = getIntent().getStringExtra("name");
        tvTitle.setText(storyname);

        // getTabHost comes from BaseActivity, and setup must run before tabs are added.
        this.tabHost = this.getTabHost();
        this.tabHost.setup();

        //添加一个选项卡
        View v1 = LayoutInflater.from(this).inflate(R.layout.tab_storyinfo, null);
        TextView tabtitle1 = (TextView) v1.findViewById(R.id.tvTabtitle);
        View vwline1 = v1.findViewById(R.id.vwLine);
        // The first tab starts with the colours that the tab listener gives a selected tab, and
        // the second tab starts with the unselected ones, matching the initial current tab.
        tabtitle1.setText(getResources().getString(R.string.common) + sets + getResources().getString(R.string.collection));
        tabtitle1.setTextColor(0xff83634e);
        vwline1.setBackgroundColor(0xffff8f00);
        //Tab按钮可以自定义
        TabHost.TabSpec tab1 = tabHost.newTabSpec("tab1").setIndicator(v1).setContent(R.id.tab1);
        tabHost.addTab(tab1);

        //再添加一个选项卡
        View v2 = LayoutInflater.from(this).inflate(R.layout.tab_storyinfo, null);
        TextView tabtitle2 = (TextView) v2.findViewById(R.id.tvTabtitle);
        View vwline2 = v2.findViewById(R.id.vwLine);
        tabtitle2.setText(getResources().getString(R.string.introduce));
        tabtitle2.setTextColor(0xffc6ac9d);
        vwline2.setBackgroundColor(0xffe8e8e8);
        TabHost.TabSpec tab2 = tabHost.newTabSpec("tab2").setIndicator(v2).setContent(R.id.tab2);
        tabHost.addTab(tab2);

        tabHost.setOnTabChangedListener(new ClassicSonginfoActivity.OnTabChangedListener(this, tabHost));//切换选项卡时更新标题颜色和底部线段颜色

        xlvSets.setXListViewListener(this);
        xlvSets.setPullLoadEnable(true);//设置可以上拉加载更多,true为可以
        xlvSets.setPullRefreshEnable(true); //设置可以下拉刷新,true为可以
        // Image loading pauses while the list is flung but continues during a normal scroll.
        xlvSets.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));  //流畅滚动
        adapterSets = new ClassicSonginfoSetsAdapter(this, type);
        xlvSets.setAdapter(adapterSets);  //为xlvSets设置listadapter
        // Loads page 1 right away. The reply replaces the adapter list and moves currentNum to 2.
        requestPssForSets(currentNum);

        xlvSets.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final List<HashMap<String, Object>> dataListOfAdapter=adapterSets.getDataList();
                // The adapter row is read at position minus one; for example, the first data row,
                // reported as position 1, reads entry 0.
                int tmpIndex = position - 1;
                final List<String> intentRes = (ArrayList<String>) dataListOfAdapter.get(tmpIndex).get("res");
                if (type.equals("sp")) {
                    // Video needs exactly one resource URL. Zero or several show the
                    // deleted-resource toast.
                    if (intentRes.size() == 1) {
                        if (connectMgr.getActiveNetworkInfo() == null) {
                            CommonTools.showShortToast(BaseApplication.getInstance(), ClassicSonginfoActivity.this.getResources().getString(R.string.networkconnectionnotopen));
                            return;
                        } else {
                            // On Wi-Fi the play is counted and the countdown screen starts
                            // immediately. On other networks the same two steps run only after the
                            // user confirms in the dialog.
                            if (connectMgr.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
                                requestAddPlayertimes(infoId);
                                ClassicSonginfoActivity.this.startActivity(new Intent(ClassicSonginfoActivity.this, CountDownActivity.class).putExtra("url", intentRes.get(0)));
                            } else {
                                MessageDialog.confirmDialog(ClassicSonginfoActivity.this, ClassicSonginfoActivity.this.getResources().getString(R.string.prompt), ClassicSonginfoActivity.this.getResources().getString(R.string.whethertocontinuetowatch), new View.OnClickListener() {
                                    public void onClick(View view) {
                                        requestAddPlayertimes(infoId);
                                        ClassicSonginfoActivity.this.startActivity(new Intent(ClassicSonginfoActivity.this, CountDownActivity.class).putExtra("url", intentRes.get(0)));
                                        if (MessageDialog.dialogDel.isShowing()) {
                                            MessageDialog.dialogDel.dismiss();
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        CommonTools.showShortToast(ClassicSonginfoActivity.this, getResources().getString(R.string.unabletoplayresourcehasbeendeleted));
                    }
                } else {
                    // Audio only needs at least one resource and always plays the first.
                    if (intentRes.size() == 0) {
                        CommonTools.showShortToast(ClassicSonginfoActivity.this, getResources().getString(R.string.unabletoplayresourcehasbeendeleted));
                        return;
                    }
                    currentAudioUrl = intentRes.get(0);
                    tvSetting.setText("" + dataListOfAdapter.get(tmpIndex).get("name"));
                    currentPlayerTime = (String) dataListOfAdapter.get(tmpIndex).get("duration");
                    tvAlltime.setText("/" + currentPlayerTime);
                    startAudioPlayer(currentAudioUrl);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Returns at once while another list request is still running.
        if (refustOrMore) {
            return;
        }
        refustOrMore = true;
        refreshListViewInBackground(); //调用方法获取数据

    }

    @Override
    public void onLoadMore() {
        if (refustOrMore) {
            return;
        }
        refustOrMore = true;
        loadMoreInBackground(); //调用方法获取数据

    }

    @UiThread
    void refreshListViewInBackground() {
        // A refresh always asks for page 1, so its reply replaces the list and resets paging.
        requestPssForSets(1);
    }

    @UiThread
    void loadMoreInBackground() {
        // Load-more asks for currentNum, which the previous successful reply advanced.
        requestPssForSets(currentNum);

    }

    /**
     * Ends both the refresh and the load-more indicators whichever one was active, and stamps the
     * header's refresh-time text.
     */
    private void onLoad() {
        xlvSets.stopRefresh();
        xlvSets.stopLoadMore();
        xlvSets.setRefreshTime("刚刚");
    }

    public void requestPssForSets(final int pagenum) {
        // Both early returns clear the busy flag and stop the indicators; otherwise the list would
        // stay in its loading state and refuse further pulls.
        if (StringUtils.isEmpty(infoId)) {
            CommonTools.showShortToast(this, getResources().getString(R.string.failedtogetdata));
            refustOrMore = false;
            onLoad();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
            CommonTools.showShortToast(BaseApplication.getInstance(), getResources().getString(R.string.networkconnectionnotopen));
            refustOrMore = false;
            onLoad();
            return;
        }

        // The query asks the StoryInfoEpisode table for rows whose info_id matches this story,
        // ordered by episode number ascending, one ROWCOUNT-sized page at a time, and is sent as
        // JSON in "searchcontent".
        final SqlQuery msgquery = new SqlQuery();
        msgquery.setTable("StoryInfoEpisode");
        msgquery.setPager(pagenum, ROWCOUNT);
        SqlConds condlike = new SqlConds();
        condlike.add("info_id", infoId);
        msgquery.addCond(condlike);
        SqlSorts sorts = new SqlSorts();
        sorts.add("number", "asc");
        msgquery.addOrder(sorts);

        RequestParams params = new RequestParams();
        params.add("searchcontent", msgquery.toJsonString());
        HttpClientUtil.asyncPost("http://www.storyserver.example:8091/rest/story/query/storyinfoepisode", params, new GenericResponseHandler(this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse pssResponse) {
                // The callback does not touch views. It posts code 1 with the page number, and the
                // handler decides whether to replace or append.
                Message msg = new Message();
                msg.arg1 = 1;
                msg.arg2 = pagenum;
                msg.obj = pssResponse.getDataContent();
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(String code, String msg) {
                Message msgs = new Message();
                // Failures post code -1 with the page number, so the handler can show a different
                // message for the first page than for later pages.
                msgs.arg1 = -1;
                msgs.arg2 = pagenum;
                msgs.obj = msg;
                mHandler.sendMessage(msgs);
            }
        }, true));
    }

    //增加播放次数
    public void requestAddPlayertimes(final String storyinfoId) {
        // Posts the story id to the play-count endpoint. Success and failure are both ignored, so
        // playback never waits on this call.
        RequestParams params = new RequestParams();
        params.add("storyinfo_id", storyinfoId);
        HttpClientUtil.asyncPost("http://www.storyserver.example:8091/rest/story/add/storyinfoplayertimes", params, new GenericResponseHandler(this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse pssResponse) {

            }

            @Override
            public void onFailure(String code, String msg) {

            }
        }, false));
    }

    public void onBackBtn(View view) {
        stopAudioPlayer();
        AppManager.getInstance().killActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops and releases audio before the activity is finished through AppManager.
        // Returning true consumes the key; every other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopAudioPlayer();
            AppManager.getInstance().killActivity(this);
            return true;
        }
        return false;
    }

    /**
     * Plays the first loaded episode. It needs an active network and at least one loaded row, and
     * that row must hold exactly one non-empty resource URL.
     */
    public void onStartPlayer(View view) {
        if (connectMgr.getActiveNetworkInfo() == null) {
            CommonTools.showShortToast(BaseApplication.getInstance(), getResources().getString(R.string.networkconnectionnotopen));
            return;
        } else {
            if (adapterSets.getDataList() == null || adapterSets.getDataList().size() == 0) {
                CommonTools.showShortToast(ClassicSonginfoActivity.this, ClassicSonginfoActivity.this.getResources().getString(R.string.unabletoplayresourcehasbeendeleted));
                return;
            }
            final List<String> intentRes_ = (ArrayList<String>) adapterSets.getDataList().get(0).get("res");
            if (intentRes_.size() == 1 && !StringUtils.isEmpty(intentRes_.get(0))) {
                if (type.equals("sp")) {
                    // Counts the play and opens the player activity with the URL as data and an
                    // mp4 extension hint. Off Wi-Fi this happens only after the user confirms in
                    // the dialog.
                    if (connectMgr.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
                        requestAddPlayertimes(infoId);
                        Intent intent = PlayerActivity.newIntent(ClassicSonginfoActivity.this)
                                .setData(Uri.parse(intentRes_.get(0)))
                                .putExtra("extension", "mp4")
                                .setAction("com.google.android.exoplayer.demo.action.VIEW");
                        ClassicSonginfoActivity.this.startActivity(intent);
                    } else {
                        MessageDialog.confirmDialog(ClassicSonginfoActivity.this, ClassicSonginfoActivity.this.getResources().getString(R.string.prompt), ClassicSonginfoActivity.this.getResources().getString(R.string.whethertocontinuetowatch), new View.OnClickListener() {
                            public void onClick(View view) {
                                requestAddPlayertimes(infoId);
                                Intent intent = PlayerActivity.newIntent(ClassicSonginfoActivity.this)
                                        .setData(Uri.parse(intentRes_.get(0)))
                                        .putExtra("extension", "mp4")
                                        .setAction("com.google.android.exoplayer.demo.action.VIEW");
                                ClassicSonginfoActivity.this.startActivity(intent);
                                if (MessageDialog.dialogDel.isShowing()) {
                                    MessageDialog.dialogDel.dismiss();
                                }
                            }
                        });
                    }
                } else {
                    // Audio mode shows the player frame and takes its title and duration from the
                    // first row before starting playback.
                    currentAudioUrl = intentRes_.get(0);
                    flAudio.setVisibility(View.VISIBLE);
                    tvSetting.setText("" + adapterSets.getDataList().get(0).get("name"));
                    currentPlayerTime=(String)adapterSets.getDataList().get(0).get("duration");
                    tvAlltime.setText("/" + currentPlayerTime);
                    startAudioPlayer(currentAudioUrl);

                }
            } else {
                CommonTools.showShortToast(ClassicSonginfoActivity.this, getResources().getString(R.string.unabletoplayresourcehasbeendeleted));
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       // Only request code 1 is handled. A non-empty "message" extra in its result is shown as a
       // toast.
       if (requestCode == 1) {
            String message = data.getExtras().getString("message");
            if (!StringUtils.isEmpty(message)) {
                CommonTools.showShortToast(this, message);
            }
        }
    }

    /**
     * Runs on the main thread and dispatches on arg1: 1 is an episode page, -1 a failed request, 2
     * a timer tick, and 3 playback started.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1:
                    if (msg.obj != null) {
                        // dataSetsList holds only the rows just parsed. The adapter's replace or
                        // append flag decides whether earlier pages are kept.
                        dataSetsList.clear();
                        JSONObject jo = JSONObject.parseObject(msg.obj.toString());

                        strLabel = "";
                        JSONArray jaLable = JSONArray.parseArray(jo.getString("StoryInfoLabel"));
                        for (int i = 0; i < jaLable.size(); i++) {
                            // Each label is prefixed with three spaces, and substring(3) removes
                            // the leading separator; for example, labels A and B give "   A   B",
                            // shown as "A   B". With no labels the text view is left unchanged.
                            strLabel += "   " + jaLable.getJSONObject(i).getString("labelName");
                        }
                        if (!StringUtils.isEmpty(strLabel) && strLabel.length() > 3) {
                            tvLabel.setText(strLabel.substring(3, strLabel.length()));
                        }
                        JSONArray jaEpisode = JSONArray.parseArray(jo.getString("StoryInfoEpisode"));
                        for (int i = 0; i < jaEpisode.size(); i++) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("id", jaEpisode.getJSONObject(i).getString("id"));
                            map.put("name", jaEpisode.getJSONObject(i).getString("name"));
                            map.put("info_id", jaEpisode.getJSONObject(i).getString("info_id"));
                            map.put("duration", jaEpisode.getJSONObject(i).getString("duration"));
                            map.put("number", jaEpisode.getJSONObject(i).getInteger("number"));
                            // Every storyResources entry contributes its "file" URL in order. The
                            // click handlers read this list under the "res" key.
                            JSONArray jaRes = JSONArray.parseArray(jaEpisode.getJSONObject(i).getString("storyResources"));
                            List<String> list = new ArrayList<String>();
                            for (int y = 0; y < jaRes.size(); y++) {
                                list.add(jaRes.getJSONObject(y).getString("file"));
                            }
                            map.put("res", list);
                            dataSetsList.add(map);
                        }
                        // A page-1 reply replaces the list and sets the next page to 2; any other
                        // page is appended and advances currentNum by one.
                        if (msg.arg2 == 1) {
                            adapterSets.setDataList(dataSetsList, true);
                            currentNum = 2;
                        } else {
                            adapterSets.setDataList(dataSetsList, false);
                            currentNum++;
                        }
                    }
                    // A code-1 reply with a null body still clears the busy flag and stops the
                    // indicators, but the list and currentNum stay unchanged.
                    refustOrMore = false;
                    onLoad();
                    break;
                case 2:
                    // When the elapsed text equals the episode duration string, playback is
                    // stopped and the clock reset. Any other tick only updates the elapsed label.
                    if (msg.obj.equals(currentPlayerTime)) {
                        stopAudioPlayer();
                        tvPlaying.setText("00:00:00");
                    } else {
                        tvPlaying.setText("" + msg.obj);
                    }
                    break;
                case 3:
                    // Sent from onPrepared, so the cover starts spinning and a fresh ticker starts
                    // counting once audio actually begins.
                    ivRotation.startAnimation(operatingAnim);
                    changeSecondThread=new ChangeSecondThread(true);
                    changeSecondThread.start();
                    break;
                case -1:
                    // A failure on page 2 or later shows the maximum-reached message, because no
                    // further pages came back; a failure on page 1 asks the user to try again.
                    if (msg.arg2 > 1) {
                        CommonTools.showShortToast(ClassicSonginfoActivity.this, ClassicSonginfoActivity.this.getResources().getString(R.string.uptothemaximum));
                    } else {
                        CommonTools.showShortToast(ClassicSonginfoActivity.this, ClassicSonginfoActivity.this.getResources().getString(R.string.pleasetryagain));
                    }
                    refustOrMore = false;
                    onLoad();
                    break;
            }
        }
    };

    /**
     * Posts the formatted elapsed time every second for as long as flag stays true. Each pause or
     * new start creates a new instance, and the old one is stopped through setFlag.
     */
    class ChangeSecondThread extends Thread{
        volatile boolean flag;

        public ChangeSecondThread(boolean flag) {
            this.flag = flag;
        }

        public boolean isFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            // Takes the activity lock that run also holds around the increment, so once
            // setFlag(false) returns the thread adds no more seconds. The loop ends at its next
            // check of flag, after at most one sleep.
            synchronized (ClassicSonginfoActivity.this) {
                this.flag = flag;
            }
        }

        @Override
        public void run() {
            while (flag){
                Message msg = new Message();
                msg.arg1=2;
                // Formats finishTime as HH:MM:SS with two-digit padding. For example, 5 gives
                // "00:00:05", 3725 gives hour 1, remainder 125, minute 2, second 5, which is
                // "01:02:05", and anything from 356400 seconds up is shown as "99:99:99".
                if(finishTime<60){
                    if(finishTime<10){
                        msg.obj="00:00:0"+finishTime;
                    }else{
                        msg.obj="00:00:"+finishTime;
                    }
                }else if(finishTime>=60&&finishTime<3600){
                    int minute = finishTime / 60; //商为分钟数
                    int second = finishTime % 60;   //余为秒
                    if(minute<10){
                        if(second<10){
                            msg.obj="00:0"+minute+":0"+second;
                        }else{
                            msg.obj="00:0"+minute+":"+second;
                        }
                    }else{
                        if(second<10){
                            // With ten or more minutes in this range, the hour part is "00".
                            // Example: 754 gives "00:12:34".
                            msg.obj="00:"+minute+":0"+second;
                        }else{
                            msg.obj="00:"+minute+":"+second;
                        }
                    }
                }else if(finishTime<356400){
                    int hour = finishTime / 3600;
                    int yushu=finishTime%3600;
                    int minute=yushu/60;
                    int second=yushu%60;
                    if(hour<10){
                        if(minute<10){
                            if(second<10){
                                msg.obj="0"+hour+":0"+minute+":0"+second;
                            }else{
                                msg.obj="0"+hour+":0"+minute+":"+second;
                            }
                        }else{
                            if(second<10){
                                msg.obj="0"+hour+":"+minute+":0"+second;
                            }else{
                                msg.obj="0"+hour+":"+minute+":"+second;
                            }
                        }
                    }else{
                        if(minute<10){
                            if(second<10){
                                msg.obj=hour+":0"+minute+":0"+second;
                            }else{
                                msg.obj=hour+":0"+minute+":"+second;
                            }
                        }else{
                            if(second<10){
                                msg.obj=hour+":"+minute+":0"+second;
                            }else{
                                msg.obj=hour+":"+minute+":"+second;
                            }
                        }
                    }
                }else{
                    msg.obj="99:99:99";
                }
                // The tick is posted before the increment, so the first message shows the current
                // finishTime, normally 0 after a fresh start.
                mHandler.sendMessage(msg);
                synchronized (ClassicSonginfoActivity.this) {
                    if (flag) {
                        finishTime++;
                    }
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {

                }
            }
        }
    }

    public void startAudioPlayer(String url) {
        // Taps on the audio control are refused until onPrepared or an error sets this back to
        // true.
        clockAudio=false;//刚点击开始播放，设为false
        tvPlaying.setText(getResources().getString(R.string.onconnection));
        //先释放掉原来的再开始新的
        stopAudioPlayer();
        mediaPlayer = new MediaPlayer();

        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
            }
            mediaPlayer.setDataSource(this, Uri.parse(url));
            // Preparation is asynchronous. The rest happens in onPrepared, which starts playback
            // and posts code 3 so the animation and ticker start on the main thread.
            mediaPlayer.prepareAsync(); //准备
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    mediaPlayer.start();
                    Message msg = new Message();
                    msg.arg1=3;
                    mHandler.sendMessage(msg);
                    clockAudio=true;
                }
            });
        } catch (IllegalArgumentException e) {
            // Each failure branch re-enables the control, resets the elapsed label and asks the
            // user to retry; mediaPlayer stays assigned but does not play.
            clockAudio=true;
            tvPlaying.setText("00:00:00");
            CommonTools.showShortToast(ClassicSonginfoActivity.this, getResources().getString(R.string.pleasetryagain));
        } catch (SecurityException e) {
            clockAudio=true;
            tvPlaying.setText("00:00:00");
            CommonTools.showShortToast(ClassicSonginfoActivity.this, getResources().getString(R.string.pleasetryagain));
        } catch (IllegalStateException e) {
            clockAudio=true;
            tvPlaying.setText("00:00:00");
            CommonTools.showShortToast(ClassicSonginfoActivity.this, getResources().getString(R.string.pleasetryagain));
        } catch (IOException e) {
            clockAudio=true;
            tvPlaying.setText("00:00:00");
            CommonTools.showShortToast(ClassicSonginfoActivity.this, getResources().getString(R.string.pleasetryagain));
        }

    }

    public void stopAudioPlayer() {
        // Stops the ticker first so it posts no more ticks. Then the animation is cleared and the
        // player is stopped if needed, reset, released and set to null.
        if(changeSecondThread!=null&&changeSecondThread.isAlive()){
            changeSecondThread.setFlag(false);
        }
        ivRotation.setAnimation(null);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Zeroing the clock lets pauseOrPlaying recognise a stopped player (null with zero
        // seconds) and start it again from currentAudioUrl.
        finishTime = 0;
    }

    public void onClickAudio(View view){
        if(!clockAudio){
            CommonTools.showShortToast(ClassicSonginfoActivity.this, getResources().getString(R.string.onconnection));
            return;
        }
        pauseOrPlaying();
    }

    public void pauseOrPlaying() {
        // Pause keeps finishTime, so resuming continues the count. A paused player is resumed only
        // when finishTime is above zero, meaning it had been counting.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            ivRotation.setAnimation(null);
            mediaPlayer.pause();
            if(changeSecondThread!=null&&changeSecondThread.isAlive()){
                changeSecondThread.setFlag(false);
            }
        } else if (mediaPlayer != null && !mediaPlayer.isPlaying() && finishTime > 0) {
            ivRotation.startAnimation(operatingAnim);
            mediaPlayer.start();
            changeSecondThread=new ChangeSecondThread(true);
            changeSecondThread.start();
        }
        // After onPause or the end of an episode releases the player, a tap starts the last
        // selected URL again from the beginning.
        if (mediaPlayer == null && finishTime == 0 && !StringUtils.isEmpty(currentAudioUrl)) {
             startAudioPlayer(currentAudioUrl);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen always stops and releases audio, so playback does not continue in the
        // background.
        stopAudioPlayer();
    }

    /**
     * The activity argument is not kept; the listener works only through the TabHost it is given.
     */
    class OnTabChangedListener implements TabHost.OnTabChangeListener {

        private TabHost tabHost;

        public OnTabChangedListener(BaseActivity activity, TabHost tabHost) {
            this.tabHost = tabHost;
        }

        public void onTabChanged(String tag) {

            // Repaints every tab indicator, giving the current tab the selected title and line
            // colours and every other tab the unselected ones.
            for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
                View v = tabHost.getTabWidget().getChildAt(i);
                TextView tabtitle = (TextView) v.findViewById(R.id.tvTabtitle);
                View vwline = v.findViewById(R.id.vwLine);
                //设置选中和未选中时候的字体颜色和底部的线段颜色
                if (tabHost.getCurrentTab() == i) { //选中
                    tabtitle.setTextColor(0xff83634e);
                    vwline.setBackgroundColor(0xffff8f00);

                } else {
                    tabtitle.setTextColor(0xffc6ac9d);
                    vwline.setBackgroundColor(0xffe8e8e8);
                }
            }
        }
    }

}
