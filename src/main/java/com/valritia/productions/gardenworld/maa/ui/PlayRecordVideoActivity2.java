/*
 * Plays a video from the "url" extra and closes the screen when playback ends or the user taps the
 * layout. A Timer fires every second off the main thread and posts message 1 to mHandler. The
 * handler shows the progress bar whenever the video is not playing and hides it while it plays.
 * Completion and tap both cancel the timer before finishing, and onDestroy also drops pending
 * messages so no queued tick reaches the views after teardown.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 录制视频播放
 */
public class PlayRecordVideoActivity2 extends BaseActivity {
    private VideoView videoview;
    private String mUrl;
    Timer timer;
    TimerTask task;
    private ProgressBar progressBar;
    private Handler mHandler;
    private RelativeLayout rlayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playrecordvideo2);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        videoview = (VideoView) findViewById(R.id.video1);
        progressBar = (ProgressBar) findViewById(R.id.progresss);
        rlayout = (RelativeLayout) findViewById(R.id.rlayout);
    }

    @Override
    protected void initView() {
        mUrl = getIntent().getStringExtra("url");
        // A missing extra skips playback entirely. The timer still runs and keeps the progress bar
        // visible, and a tap on the layout then closes the screen.
        if (null != mUrl) {
            videoview.setVideoURI(Uri.parse(mUrl));
            videoview.start();
            videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Stops the ticks before finishing so that isplay is not run against a closing
                    // screen.
                    if (timer != null) {
                        timer.cancel();
                    }
                    finish();
                }
            });
            videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    CommonTools.showShortToast(PlayRecordVideoActivity2.this, "视频暂时没法播放");
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener and the screen stays open showing the toast.
                    return true;
                }
            });
        }
        // The TimerTask runs on the Timer's own thread, so progress bar changes are routed through
        // this Handler on the main thread.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    isplay();
                }
            }

        };
        timer = new Timer();
        task = new TimerTask() {

            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        };
        // First tick at once, then one every 1000 ms.
        timer.schedule(task, 0, 1000);

        rlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timer != null) {
                    timer.cancel();
                }
                finish();
            }
        });

    }

    public void isplay() {

        // The bar is visible before playback starts and again whenever the video is not playing.
        if (videoview.isPlaying()) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        if (mHandler != null) {
            // Drops ticks that the timer already queued before the views are torn down.
            mHandler.removeMessages(1);
        }
        super.onDestroy();
    }


}
