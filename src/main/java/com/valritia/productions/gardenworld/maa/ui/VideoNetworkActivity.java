/*
 * Plays a network video stream in a SurfaceView with a MediaPlayer and, after an episode ends,
 * asks a remote episode query for the next stream and plays that one. The activity registers
 * itself as every listener of its player, so control runs from initView through prepareAsync to
 * onPrepared, and then from onCompletion or onNext to requestPssForSets, whose reply comes back as
 * a message to mHandler, which sets the new data source and prepares again. mHandler is where
 * network replies and the seek thread reach the player and views, with arg1 picking the action.
 * The failures handled here end in destroyMediaPlayer, which hands a flag and a message back to
 * the caller and finishes the activity.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.common.io.input.SqlConds;
import com.valritia.productions.gardenworld.maa.common.io.input.SqlQuery;
import com.valritia.productions.gardenworld.maa.common.io.input.SqlSorts;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.utils.TimerUtil;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.io.IOException;

public class VideoNetworkActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback, MediaPlayer.OnBufferingUpdateListener {

    /**
     * Screen-on wake lock created in onCreate, acquired in onResume and released in onPause.
     */
    private PowerManager.WakeLock mWakeLock = null;
    private SurfaceView svPlayer;
    private SurfaceHolder surfaceHolder;
    private TextView tvTotalTime, tvTitle;
    /**
     * These two fields are static, so they are shared by every instance of this activity; initView
     * replaces mediaPlayer each time an instance is created.
     */
    public static ProgressBar progressBar1;
    public static MediaPlayer mediaPlayer;
    private SeekBar seekBar;
    private LinearLayout layControl;
    private ImageView ivStart, ivNext, ivAd;
    /**
     * True while no seek is pending. onStopTrackingTouch clears it and onSeekComplete sets it
     * again, so releasing the seek bar during a seek only shows a toast.
     */
    private boolean overSeekto = true;
    /**
     * Seek target in milliseconds, read from the seek bar, whose max onPrepared sets to the
     * duration; message 2 passes it to the timer and the player.
     */
    private int seekTotime = 0;
    private TimerUtil timerUtil;
    /**
     * Current stream address. It starts as the "url" extra and is replaced by messages 1 and 4; a
     * null payload in message 1 leaves the previous value in place.
     */
    private String urlString;
    private final String TAG = "yqfc";
    /**
     * Series key from the "infoId" extra, used as the info_id condition in both episode queries.
     */
    private String infoId;
    /**
     * Built in the constructor without a Looper, so it is bound to the thread that creates the
     * activity and handleMessage runs there. arg1 selects 1 for the next episode, 2 for a seek, 3
     * to hide the controls and 4 for the first episode.
     */
    private Handler mHandler;

    public VideoNetworkActivity() {
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                // Reply from requestPssForSets: either the error code E-4100 or the payload text.
                // Only the first resource of the first episode is used, so an episode whose
                // resources hold files a and b plays a. onCompletion and onNext have already reset
                // the player, so it is idle and will accept a new data source.
                if (msg.arg1 == 1) {
                    if ("E-4100".equals(msg.obj)) {
                        destroyMediaPlayer(mediaPlayer, "0", "已经是最后一集");
                    } else {
                        if (msg.obj != null) {
                            JSONArray episodes = JSONArray.parseArray(JSONObject.parseObject(msg.obj.toString()).getString(
                                    "StoryInfoEpisode"));
                            JSONArray resources = JSONArray.parseArray(episodes.getJSONObject(0).getString("storyResources"));
                            tvTitle.setText(episodes.getJSONObject(0).getString("name"));
                            urlString = resources.getJSONObject(0).getString("file");
                        }
                        // An empty address, whether it comes from the payload or is left over from
                        // before, ends playback the same way as the last-episode code.
                        if (StringUtils.isEmpty(urlString)) {
                            destroyMediaPlayer(mediaPlayer, "0", "已经是最后一集");
                        } else {
                            // Each setDataSource failure returns at once, so prepareAsync is never
                            // tried on a player that has no source.
                            try {
                                mediaPlayer.setDataSource(VideoNetworkActivity.this, Uri.parse(urlString));
                            } catch (IllegalArgumentException e) {
                                destroyMediaPlayer(mediaPlayer, "0", "视频播放失败!");
                                return;
                            } catch (SecurityException e) {
                                destroyMediaPlayer(mediaPlayer, "0", "视频播放失败!");
                                return;
                            } catch (IllegalStateException e) {
                                destroyMediaPlayer(mediaPlayer, "0", "视频播放失败!");
                                return;
                            } catch (IOException e) {
                                destroyMediaPlayer(mediaPlayer, "0", "视频播放失败!");
                                return;
                            }
                            // On success playback continues in onPrepared once preparation
                            // finishes.
                            try {
                                mediaPlayer.prepareAsync();
                            } catch (IllegalStateException e) {
                                destroyMediaPlayer(mediaPlayer, "0", "视频播放失败!");
                            }
                        }
                    }
                }
                // Runs once the seek thread has seen the timer thread stop. The timer takes the
                // new position first, the player seeks to the same value, and onSeekComplete
                // restarts both.
                if (msg.arg1 == 2) {
                    timerUtil.setCurrentTimes(seekTotime);
                    mediaPlayer.seekTo((int) timerUtil.getCurrentTimes());
                }
                // Posted ten seconds after onPrepared or onScreen shows the controls, and hides
                // them whatever their state is by then.
                if (msg.arg1 == 3) {
                    layControl.setVisibility(View.GONE);
                    tvTitle.setVisibility(View.GONE);
                }
                // Reply from getVideoUrl. Unlike message 1, it walks every episode and every
                // resource and keeps the last file, so files a and b in the first episode and c in
                // the second give c. A null payload leaves whatever came from the url extra.
                if (msg.arg1 == 4) {
                    if (msg.obj != null) {
                        JSONArray episodes = JSONArray.parseArray(JSONObject.parseObject(msg.obj.toString()).getString(
                                "StoryInfoEpisode"));
                        for (int i = 0; i < episodes.size(); i++) {
                            JSONArray resources = JSONArray.parseArray(episodes.getJSONObject(i).getString("storyResources"));
                            for (int k = 0; k < resources.size(); k++) {
                                urlString = resources.getJSONObject(k).getString("file");
                            }
                        }
                    }
                    // setDataSource and prepareAsync share one try here, so an exception from
                    // either ends the activity.
                    if (!StringUtils.isEmpty(urlString)) {
                        try {
                            mediaPlayer.setDataSource(VideoNetworkActivity.this, Uri.parse(urlString));
                            mediaPlayer.prepareAsync();
                        } catch (IllegalArgumentException e) {
                            destroyMediaPlayer(mediaPlayer, "0", "视频播放失败!");
                        } catch (SecurityException e) {
                            destroyMediaPlayer(mediaPlayer, "0", "视频播放失败!");
                        } catch (IllegalStateException e) {
                            destroyMediaPlayer(mediaPlayer, "0", "视频播放失败!");
                        } catch (IOException e) {
                            destroyMediaPlayer(mediaPlayer, "0", "视频播放失败!");
                        }
                    } else {
                        destroyMediaPlayer(mediaPlayer, "0", "资源已经不存在！");
                    }
                }

            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, and findViewById before
        // initView, which reads the views it stores.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_inter_network);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // ON_AFTER_RELEASE keeps the screen on for a short time after the lock is released; the
        // lock's tag is the class name.
        mWakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE),
                this.getClass().getCanonicalName());
        findViewById();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");
        // Wake locks are reference counted by default, so checking isHeld stops repeated resumes
        // from acquiring the lock more than once.
        if (mWakeLock != null) {
            if (!mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWakeLock != null) {
            mWakeLock.release();
        }
    }
    
    @Override
    protected void findViewById() {
        // Overrides the base class hook and fills the view fields; progressBar1 goes into the
        // static field.
        svPlayer = (SurfaceView) findViewById(R.id.svPlayer);
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        tvTotalTime = (TextView) findViewById(R.id.tvTotalTime);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        layControl = (LinearLayout) findViewById(R.id.layControl);
        ivStart = (ImageView) findViewById(R.id.ivStart);
        ivNext = (ImageView) findViewById(R.id.ivNext);
        ivAd = (ImageView) findViewById(R.id.ivAd);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
    }

    @Override
    protected void initView() {
        // Starting state: the controls are hidden and the ad image and spinner are shown until
        // onPrepared swaps them.
        layControl.setVisibility(View.GONE);
        ivAd.setVisibility(View.VISIBLE);
        tvTitle.setText(getIntent().getStringExtra("name"));
        progressBar1.setVisibility(View.VISIBLE);
        infoId = getIntent().getStringExtra("infoId");
        // Defaults to -1 when the extra is absent. onPrepared increments it before any
        // next-episode request, so starting from the default the first request passes 0.
        number = getIntent().getIntExtra("number", -1);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // With the bar's max equal to the duration, its progress is a position in
                // milliseconds that can go straight to seekTo.
                if (mediaPlayer != null && overSeekto) {
                    seekTotime = seekBar.getProgress();
                    overSeekto = false;
                    progressBar1.setVisibility(View.VISIBLE);
                    // The player is paused and the timer stopped first, so the timer thread stops
                    // moving the bar during the seek.
                    mediaPlayerPause();
                    timerUtil.onStop();
                    // The wait spins on its own thread to keep the main thread free, and the seek
                    // itself goes back through message 2 so that the player and views are used on
                    // the handler's thread.
                    new Thread() {
                        @Override
                        public void run() {
                            // wait until the timer thread has stopped before seeking
                            while (TimerUtil.myThread.isAlive()) {
                            }
                            Message msg = new Message();
                            msg.arg1 = 2;
                            mHandler.sendMessage(msg);
                        }
                    }.start();
                } else {
                    CommonTools.showShortToast(VideoNetworkActivity.this, "正在缓冲，请稍后...");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        // The activity registers as every listener before any source is set, so the first
        // preparation already reports to onPrepared.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        // The picture is attached in surfaceCreated; SURFACE_TYPE_PUSH_BUFFERS is the older
        // surface type used for video playback.
        surfaceHolder = svPlayer.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        this.urlString = getIntent().getStringExtra("url");
        try {
            // With tag yqfc there is no direct address: the next button is disabled, the first
            // episode is fetched and arrives as message 4, and completion ends the activity.
            // Otherwise the url extra plays directly and each completion chains to the next
            // episode.
            if (!StringUtils.isEmpty(getIntent().getStringExtra("tag"))
                    && getIntent().getStringExtra("tag").equals("yqfc")) {
                ivNext.setEnabled(false);
                ivNext.setImageResource(R.drawable.cyberplayer_next_play_disable);
                getVideoUrl();
            } else {
                if (!StringUtils.isEmpty(urlString)) {
                    mediaPlayer.setDataSource(this, Uri.parse(urlString));
                    try {
                        mediaPlayer.prepareAsync();
                    } catch (IllegalStateException e) {
                        destroyMediaPlayer(mediaPlayer, "0", "视频播放失败!");
                    }
                } else {
                    destroyMediaPlayer(mediaPlayer, "0", "资源已经不存在！");
                }
            }
        } catch (IllegalArgumentException e) {
            destroyMediaPlayer(mediaPlayer, "0", "视频播放失败!");
        } catch (SecurityException e) {
            destroyMediaPlayer(mediaPlayer, "0", "视频播放失败!");
        } catch (IllegalStateException e) {
            destroyMediaPlayer(mediaPlayer, "0", "视频播放失败!");
        } catch (IOException e) {
            destroyMediaPlayer(mediaPlayer, "0", "视频播放失败!");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Without a display the player plays the audio but renders no picture.
        mediaPlayer.setDisplay(holder);
    }
    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
        Log.v(TAG, "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer arg0, int arg1, int arg2) {
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // Durations are in milliseconds, so bar progress and playback position share one scale.
        seekBar.setMax(player.getDuration());
        // A fresh timer is built for each prepared stream and drives tvTotalTime and the seek bar.
        timerUtil = new TimerUtil(tvTotalTime, player.getDuration(), seekBar);
        timerUtil.startTime();
        progressBar1.setVisibility(View.GONE);
        player.start();
        Message msg = new Message();
        msg.arg1 = 3;
        mHandler.sendMessageDelayed(msg, 1000 * 10);
        ivAd.setVisibility(View.GONE);
        // Counts prepared streams on top of the starting extra. Extra 2 becomes 3 here, and the
        // next request then passes 3, giving pager arguments 4 and 1.
        number++;
        layControl.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        svPlayer.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onInfo(MediaPlayer arg0, int what, int arg2) {
        // Lagging and metadata updates are ignored and playback continues.
        if (what == MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING) {
            // These three info codes are fatal and end the activity with their own message;
            // returning false tells the player the info was not consumed.
            destroyMediaPlayer(mediaPlayer, "0", "音频和视频数据不正确交错!");
            return false;
        } else if (what == MediaPlayer.MEDIA_INFO_NOT_SEEKABLE) {
            destroyMediaPlayer(mediaPlayer, "0", "媒体不能定位(这是一个在线流)!");
            return false;
        } else if (what == MediaPlayer.MEDIA_INFO_UNKNOWN) {
            destroyMediaPlayer(mediaPlayer, "0", "播放视频不存在!");
            return false;
        } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING) {
        } else if (what == MediaPlayer.MEDIA_INFO_METADATA_UPDATE) {
        }
        return false;
    }

    @Override
    public boolean onError(MediaPlayer player, int arg1, int arg2) {
        // Only logs. Returning false makes MediaPlayer call onCompletion next, which starts the
        // end-of-stream handling.
        Log.v(TAG, "onError");
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        // A tagged session ends with flag 1 after its one stream; other sessions reset the player
        // and ask for the next episode.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("tag"))
                && getIntent().getStringExtra("tag").equals("yqfc")) {
            destroyMediaPlayer(mediaPlayer, "1", "播放结束");
        } else {
            progressBar1.setVisibility(View.VISIBLE);
            layControl.setVisibility(View.GONE);
            // Stop and then reset returns the player to idle, which message 1 needs before it can
            // call setDataSource again.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            if (timerUtil != null) {
                timerUtil.onStop();
            }
            ivAd.setVisibility(View.VISIBLE);
            requestPssForSets(number);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {
        if (timerUtil != null) {
            // The secondary bar shows the buffered position; a duration of 120000 ms at 25 percent
            // gives 30000.
            timerUtil.setSecondSeekBar(player.getDuration() * percent / 100);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer arg0) {
        // Finishes the seek begun in onStopTrackingTouch, and only here is overSeekto opened
        // again.
        progressBar1.setVisibility(View.GONE);
        mediaPlayerStart();
        timerUtil.startTime();
        overSeekto = true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back ends the player with flag 1 and an empty message before the default key handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            destroyMediaPlayer(mediaPlayer, "1", "");
        }
        return super.onKeyUp(keyCode, event);
    }

    public void onStart(View v) {
        if (mediaPlayer == null) {
            return;
        }
        // The timer is paused or restarted along with the player so the bar follows playback; with
        // no player nothing happens.
        if (mediaPlayer.isPlaying()) {
            ivStart.setImageResource(R.drawable.cyberplayer_play_media_pressed);
            mediaPlayerPause();
            timerUtil.onPause();
        } else {

            ivStart.setImageResource(R.drawable.cyberplayer_stop_media_pressed);
            mediaPlayerStart();
            timerUtil.startTime();
        }
    }

    /**
     * Takes the same path as the untagged branch of onCompletion, but with no null checks, so it
     * needs onPrepared to have run, since that is where timerUtil is created.
     */
    public void onNext(View v) {
        progressBar1.setVisibility(View.VISIBLE);
        layControl.setVisibility(View.GONE);
        mediaPlayer.stop();
        mediaPlayer.reset();
        timerUtil.onStop();
        ivAd.setVisibility(View.VISIBLE);
        requestPssForSets(number);

    }

    /**
     * Tears down the player and timer, then returns the flag and message under RESULT_OK. Flag 1
     * marks a normal end (back key or tagged completion) and flag 0 a failure with text for the
     * caller. The parameter hides the static field of the same name.
     */
    public void destroyMediaPlayer(MediaPlayer mediaPlayer, String flag, String message) {
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            // stop() is not valid while idle or preparing; reset() below still clears the player.
        }
        mediaPlayer.reset();
        mediaPlayer.release();
        if (timerUtil != null) {
            timerUtil.onStop();
        }
        // The extras are added to the intent that started the activity, so the caller also gets
        // back its original extras.
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        bundle.putString("message", message);
        intent.putExtras(bundle);
        VideoNetworkActivity.this.setResult(RESULT_OK, intent);
        VideoNetworkActivity.this.finish();
    }

    public void requestPssForSets(int num) {
        // With no network this only shows a toast, leaving the player reset and the spinner
        // showing.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
            CommonTools.showShortToast(BaseApplication.getInstance(), "未打开网络链接");
        } else {
            SqlQuery pssQuery = new SqlQuery();
            pssQuery.setTable("StoryInfoEpisode");
            // One row per page, filtered by info_id and sorted by number ascending; the page
            // argument is num + 1, where getVideoUrl uses 1.
            pssQuery.setPager(num + 1, 1);
            SqlConds cond_infoId = new SqlConds();
            cond_infoId.add("info_id", infoId);
            pssQuery.addCond(cond_infoId);
            SqlSorts sql = new SqlSorts();
            sql.add("number", "asc");
            pssQuery.addOrder(sql);

            RequestParams params = new RequestParams();
            params.add("searchcontent", pssQuery.toJsonString());
            HttpClientUtil.asyncPost("http://story-server.example:8091/rest/story/query/storyinfoepisode", params,
                    new GenericResponseHandler(this,
                    new LoadDatahandler() {

                        @Override
                        public void onSuccess(PssGenericResponse pssResponse) {
                            // Passes the payload as message 1, so parsing and player calls happen
                            // on the handler's thread.
                            Message msg = new Message();
                            msg.arg1 = 1;
                            msg.obj = pssResponse.getDataContent();
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(String errorCode, String appendix) {
                            // Only E-4100 is forwarded, through message 1, whose handler ends
                            // playback. Other failure codes end playback directly.
                            if (errorCode.equals("E-4100")) {
                                Message msg = new Message();
                                msg.arg1 = 1;
                                msg.obj = errorCode;
                                mHandler.sendMessage(msg);
                            } else {
                                destroyMediaPlayer(mediaPlayer, "0", "视频播放失败!");
                            }
                        }
                    }, false));
        }
    }

    public void mediaPlayerStart() {
        // The button shows the stop image while playing; mediaPlayerPause sets it back to the play
        // image.
        if (mediaPlayer != null) {
            ivStart.setImageResource(R.drawable.cyberplayer_stop_media_pressed);
            mediaPlayer.start();
        }
    }

    public void mediaPlayerPause() {
        if (mediaPlayer != null) {
            ivStart.setImageResource(R.drawable.cyberplayer_play_media_pressed);
            mediaPlayer.pause();
        }
    }

    public void onScreen(View v) {
        // Does nothing when the controls are already visible, so taps while they are shown queue
        // no further hide messages.
        if (!layControl.isShown()) {
            layControl.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
            Message msg = new Message();
            msg.arg1 = 3;
            mHandler.sendMessageDelayed(msg, 10 * 1000);
        } else {
            return;
        }
    }

    /**
     * Position counter for the next-episode query, described where initView and onPrepared set it.
     */
    private int number;

    /**
     * Same query fixed at the first page, with no network check; the reply becomes message 4, and
     * any failure ends the activity with the resource-missing message.
     */
    public void getVideoUrl() {
        SqlQuery pssQuery = new SqlQuery();
        pssQuery.setTable("StoryInfoEpisode");
        pssQuery.setPager(1, 1);
        SqlConds cond_infoId = new SqlConds();
        cond_infoId.add("info_id", infoId);
        pssQuery.addCond(cond_infoId);
        SqlSorts sql = new SqlSorts();
        sql.add("number", "asc");
        pssQuery.addOrder(sql);

        RequestParams params = new RequestParams();
        params.add("searchcontent", pssQuery.toJsonString());
        HttpClientUtil.asyncPost("http://story-server.example:8091/rest/story/query/storyinfoepisode", params,
                new GenericResponseHandler(this,
                new LoadDatahandler() {

                    @Override
                    public void onSuccess(PssGenericResponse pssResponse) {
                        Message msg = new Message();
                        msg.arg1 = 4;
                        msg.obj = pssResponse.getDataContent();
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(String errorCode, String appendix) {
                        destroyMediaPlayer(mediaPlayer, "0", "资源已经不存在！");
                    }
                }, false));
    }

}
