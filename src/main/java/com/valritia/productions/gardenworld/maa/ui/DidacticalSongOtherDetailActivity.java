/*
 * Plays one song streamed from a URL passed in the launching Intent, showing its title and a
 * circular-cropped cover that spins while audio plays. initView reads the extras, starts
 * asynchronous preparation through play(), and schedules a timer that posts a message every
 * second; the main-thread handler turns each message into seek bar progress and time labels. The
 * seek bar listener records a target position while dragging and seeks only on release. The timer
 * and animation are stopped on either back path, and the player is stopped, released and nulled in
 * onDestroy.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.GlideCircleTransform;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class DidacticalSongOtherDetailActivity extends BaseActivity {
    private TextView tvTitle;
    private TextView tv_max, tv_min;
    private ImageView pause, image;
    private SeekBar seekbar;
    private Animation rote;
    private MediaPlayer media;

    private Handler handler;
    private Timer timer;
    private TimerTask task;
    /**
     * Target playback time in milliseconds, recomputed on every progress change and applied by
     * seekTo only when the user lets go of the seek bar.
     */
    private int position;//用此来移动播放位置
    private String url, title, songid, imageurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_didacticalsongotherdetail);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        image = (ImageView) findViewById(R.id.image);
        tv_min = (TextView) findViewById(R.id.tv_min);
        tv_max = (TextView) findViewById(R.id.tv_maxx);
        seekbar = (SeekBar) findViewById(R.id.seekbar);
        seekbar.setOnSeekBarChangeListener(new mySeekBar());
        pause = (ImageView) findViewById(R.id.pause);
    }

    /**
     * Handles the on-screen back button the same way onBackPressed does, returning RESULT_OK with
     * an empty Intent; the player itself is released later in onDestroy.
     */
    public void onBackBtn(View v) {
        //结束掉动画
        image.clearAnimation();
        //结束掉循环
        if (timer != null) {
            timer.cancel();
        }
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initView() {
        songid = getIntent().getStringExtra("songid");
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        imageurl = getIntent().getStringExtra("image");
        //　音频 
        media = new MediaPlayer();
        // 首先得到音频的地址 
        //这里通过传值将音频的url地址传过来 
        tvTitle.setText(title);
        Glide.with(this)
                .load(imageurl)
                .placeholder(R.color.transparent)
                .transition(DrawableTransitionOptions.withCrossFade())
                .transform(new GlideCircleTransform())
                .into(image);
        rote = AnimationUtils.loadAnimation(
                this, R.drawable.songrote);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        rote.setInterpolator(linearInterpolator);
        image.setAnimation(rote);
        // Runs on the main thread, so the timer thread never touches views directly; message code
        // 1 is the only one handled.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        // A message posted before the timer was cancelled can still arrive after
                        // onDestroy has nulled the player, so it is skipped here.
                        if (media == null) {
                            break;
                        }
                        //seekbar的时候深度和当前的刻度  
                        int currentPosition = media.getCurrentPosition();
                        int duration = media.getDuration();
                        int max = seekbar.getMax();
                        //当前刻度=当前时间*seekbar的最大值/总共的时间  
                        if (duration != 0) {
                            // Maps elapsed time onto the seek bar's scale, e.g. 30000 ms into a
                            // 120000 ms track with max 100 gives 25; the zero check skips the step
                            // while no duration is known yet.
                            int p = (currentPosition * max) / duration;
                            seekbar.setProgress(p);
                        }
                        tv_min.setText(getPositonTime(currentPosition));
                        tv_max.setText(getTime());
                        break;
                }
            }
        };
        //播放  
        play();
        //开启计时器  
        timer = new Timer();
        // Runs on the Timer's background thread and only posts a message, leaving all UI work to
        // the handler.
        task = new TimerTask() {

            @Override
            public void run() {
                //发送一条消息  
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        };
        //开始时间和间隔时间  
        timer.schedule(task, 0, 1000);
        //播放的按钮  
        pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击之后改变状态，然后判断是否在播放 
                if (media.isPlaying()) {
                    pause.setImageResource(R.drawable.play18);
                    media.pause();
                    image.clearAnimation();
                } else {
                    pause.setImageResource(R.drawable.pause18);
                    media.start();
                    image.startAnimation(rote);
                }

            }
        });
        getSongLiulan(songid);
    }

    /**
     * Sets the stream URL and starts preparing without blocking; playback, the pause icon and the
     * spinning cover begin only in onPrepared, so they stay idle until enough audio is ready. Any
     * exception from setting up the source is caught and printed, leaving the player unprepared.
     */
    public void play() {
        try {
            media.setDataSource(url);
            media.prepareAsync();
            //异步准备媒体播放器。 
            media.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                //重写这个方法 
                @Override
                public void onPrepared(MediaPlayer arg0) {
                    //开始播放，直接执行start（）方法。 
                    pause.setImageResource(R.drawable.pause18);
                    image.startAnimation(rote);
                    media.start();
                }
            });
            // Only warns with a toast; preparation has already been requested either way.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                CommonTools.showShortToast(this, "请检查网络链接");
            }
            media.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                         @Override
                                         public boolean onError(MediaPlayer mp, int what, int extra) {
                                             // Returning false reports the error as unhandled, so
                                             // MediaPlayer then calls the completion listener,
                                             // which resets the icon and stops the animation.
                                             return false;
                                         }
                                     }
            );
            media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    image.clearAnimation();
                    pause.setImageResource(R.drawable.play18);
                }
            });
            media.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

                @Override
                public void onBufferingUpdate(MediaPlayer mp, int per) {
                    // per is the buffered percentage from 0 to 100, set unscaled as the secondary
                    // progress.
                    seekbar.setSecondaryProgress(per);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancels the timer before releasing the player so no further ticks are scheduled, then nulls
     * the player so the handler's null check stops any late message.
     */
    @Override
    protected void onDestroy() {
        //结束掉循环
        if (timer != null) {
            timer.cancel();
        }
        //结束掉media  
        if (media != null) {
            image.clearAnimation();
            media.stop();
            media.release();
            media = null;
        }
        super.onDestroy();
    }

    /**
     * Posts a visit record for the song, sending the current child's nursery id, the session id
     * and the song id; the reply, where "1" is read as success, changes no UI.
     */
    public void getSongLiulan(String songid) {

        //记录歌曲的浏览
        String url = "http://www.songapp.example:8091/rest/themeeducationsong/save/songvisitors";
        RequestParams params = new RequestParams();
        params.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
        params.add("s_id", baseApplication.getSessionId());
        params.add("songid", songid);
        HttpClientUtil.asyncPost(url, params,
                new GenericResponseHandler(this, new LoadDatahandler() {

                    @Override
                    public void onSuccess(PssGenericResponse response) {
                        boolean flag = "1".equals(response.getDataContent()) ? true : false;
                        if (flag) {

                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                    }
                }, true));
    }

    //点击返回键
    @Override
    public void onBackPressed() {
        //结束掉动画
        image.clearAnimation();
        //结束掉循环
        if (timer != null) {
            timer.cancel();
        }
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    //格式化时间转换
    private String getTime() {
        // Duration is in milliseconds, formatted the same way as the current position.
        int duration = media.getDuration();
        return getPositonTime(duration);
    }

    private String getPositonTime(int time) {
        // Formats milliseconds as minutes and seconds, e.g. 125000 gives "02:05"; minutes are not
        // wrapped, so 3725000 gives "62:05".
        return String.format(Locale.US, "%02d:%02d", time / 60000, (time / 1000) % 60);
    }

    private class mySeekBar implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Fires for programmatic setProgress from the handler as well as for drags, since
            // fromUser is not checked; e.g. progress 50 of max 100 on a 200000 ms track gives
            // position 100000.
            double d = (double) progress / seekbar.getMax();
            //根据当前拖到位置比例，计算播放的position  
            position = (int) (d * media.getDuration());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeking only on release avoids repeated seeks while the thumb is being dragged.
            media.seekTo(position);
        }
    }

}
