/*
 * Streams one fixed network video into a SurfaceView that spans the screen width and 40% of its
 * height, with play/pause, a draggable progress bar and tap-to-toggle controls. getHeightAndWidth
 * must run before initView, which sizes the frame from mWidth and mHeight. Each time the surface
 * is created, a new MediaPlayer and a one-second Timer are built. The timer posts to a Handler
 * that moves the bar unless flag is false during a drag. position carries the playback point
 * across pause and surface recreation, and the player is released in onDestroy.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valritia.productions.gardenworld.maa.entity.SmallTaskShowNewEntity;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maalib.R;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

public class SmallTaskShowVedioPlayActivity extends BaseActivity implements SurfaceHolder.Callback{

    private FrameLayout frameLayout1;
    private SmallTaskShowNewEntity data;
    private SurfaceHolder holder;
    private ImageView pause;
    private TextView textView1;
    private ImageView screen;
    private SeekBar seekbar;
    private TimerTask task;
    private Timer timer;
    private MediaPlayer player;
    private SurfaceView surfaceView;
    /**
     * Last known playback point in ms. It is refreshed every second and on pause, and the player
     * seeks to it once prepared.
     */
    private int position;
    private int duration;
    private int mWidth;
    private int mHeight;
    /**
     * True while the timer may move the seek bar; false from the start of a drag until it ends.
     */
    private boolean flag = true;
    private LinearLayout ll;
    private SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
    private int width;
    private int height;
    private Handler handleProgress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smalltaskshownew_vedioplay);
        findViewById();
        getHeightAndWidth();
        initView();

    }
    @Override
    protected void findViewById() {
        frameLayout1 =(FrameLayout)findViewById(R.id.frameLayout1);
        pause =(ImageView)findViewById(R.id.pause);
        textView1 = (TextView)findViewById(R.id.text);
        screen = (ImageView)findViewById(R.id.screen);
        ll = (LinearLayout)findViewById(R.id.ll);
        seekbar = (SeekBar)findViewById(R.id.seekbar);
        surfaceView =(SurfaceView)findViewById(R.id.surfaceView);
    }
    @Override
    protected void initView() {
        // 视频播放暂停
        pause.setImageResource(R.drawable.pause);
        screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle follows the player's actual state and swaps the icon before pausing
                // or resuming.
                if (player.isPlaying()) {//如果正在播放视频的话
                    pause.setImageResource(R.drawable.play18);//设置图片背景
                    player.pause();//暂停
                } else {
                    pause.setImageResource(R.drawable.pause);
                    player.start();
                }
            }
        });
        // 拖动控制视频播放的进度条
        seekbar.setOnSeekBarChangeListener(new mySeekBar());
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the video shows or hides the control bar ll.
                if (ll.getVisibility()==View.VISIBLE) {//如果这时标题栏显示的话
                    ll.setVisibility(View.GONE);//设置标题栏的背景不可见并设置位置
                } else {//标题栏不显示的话
                    ll.setVisibility(View.VISIBLE);//设置标题栏的背景显示并设置位置
                }
            }
        });
        holder = surfaceView.getHolder();//从xml文件中得到控制surfaceview的holder
        holder.addCallback(this);//设置生命周期回调接口的类
        // The frame gets the full screen width and 40% of the height. For example, a 1080 by 1920
        // screen gives 1080 by 768.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                mWidth,mHeight);
        frameLayout1.setLayoutParams(params);
    }

    /**
     * 获取屏幕宽高，视频区域高度取屏幕高度的40%
     */
    public void getHeightAndWidth() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        mWidth = dm.widthPixels;
        mHeight = (int) ( dm.heightPixels*0.4);
        width = dm.widthPixels;
        height = dm.heightPixels;

    }
    @Override
    // 当surface被创建的时候被调用，一般在这个方法中开启另一个线程来绘图。这个方法类似于Activity的onResume()方法。
    public void surfaceCreated(SurfaceHolder arg0) {
        // The surface can be created again after being destroyed, so the previous player is
        // released before a new one is built.
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
// 设置音频流
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setDisplay(holder);//通过SurfaceHolder来设置显示
        //把播放源给player
        try {
            player.setDataSource("http://gslb.miaopai.com/stream/oxX3t3Vm5XPHKUeTS-zbXA__.mp4");
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Starting and then seeking to position resumes where playback stopped;
                    // position is 0 on first open.
                    mp.start();//开始播放
                    mp.seekTo(position);//拖动进度
                }
            });
            // Preparation is asynchronous, so playback begins in onPrepared rather than here.
            player.prepareAsync();//准备播放
        } catch (Exception e) {
            e.printStackTrace();
        }
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // The buffer percent is used directly as secondary progress, which lines up with
                // the bar's scale when its max is 100.
                seekbar.setSecondaryProgress(percent);
            }
        });
        // The first timer run comes one second after scheduling, and handleProgress is assigned
        // just after scheduling. The task itself only posts message 1 while playing and not
        // dragging; the Handler reads the player and updates the views.
        timer = new Timer();//起定时作用
        task = new TimerTask() {//定时任务
            @Override
            public void run() {
                if (player.isPlaying()&&flag==true) {//播放的时候进度条变化
                    Message msg = new Message();//创建一个Message对象传值用的
                    msg.what = 1;//消息标识
                    handleProgress.sendMessage(msg);//使用这个handler对象传值
                }
            }
        };
//延迟1秒后每隔1秒执行一次
        timer.schedule(task,1000,1000);
//获得Handler传过来的值并设置进度条
        handleProgress = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 1) {//同步handler
                    position = player.getCurrentPosition();//获得当前播放器的时间
                    duration = player.getDuration();//获得视频的总时长
                    if (duration > 0) {
                        // Example: with max 100, position 30000 and duration 120000, the bar goes
                        // to 100*30000/120000 = 25 and the label reads 25%. Updates are skipped
                        // while duration is not yet positive.
                        long pos = seekbar.getMax() * position / duration;//值
                        seekbar.setProgress((int) pos);//设置值
                        textView1.setText(pos+"%");
                    }
                }
            };
        };
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                Toast.makeText(SmallTaskShowVedioPlayActivity.this, "播放视频出错了！",Toast. LENGTH_SHORT).show();
                return true;
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end only the icon flips to play; tapping the button then restarts through
                // player.start().
                pause.setImageResource(R.drawable.play18);//设置背景
            }
        });

    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

    }
    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        // Stops progress updates; the next surfaceCreated builds a new timer.
        timer.cancel();
    }
    private class mySeekBar implements SeekBar.OnSeekBarChangeListener{
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            if (fromUser) {
                // Any user-driven change suspends timer updates so they cannot pull the thumb back
                // during a drag.
                flag = false;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            flag = false;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress(); //获得当前进度的值
            int duration = player.getDuration();//获得视频的总时长
            int max = seekBar.getMax();//获得seekbar的最大值
            flag = true;
            // Maps the bar back to milliseconds. For example, progress 25 of 100 in a 120000 ms
            // video seeks to 30000. The long cast keeps progress times duration from overflowing
            // int.
            player.seekTo((int) ((long) progress * duration / max));//把视频调到当前seekbar获得的时间点
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (player.isPlaying()) {
            // Saves the playback point so that onPrepared of a later player can seek back to it.
            position = player.getCurrentPosition();//获得当前的时间
            player.pause();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        if (player.isPlaying()) {
            player.stop();
        }
        // After release the player must not be used again.
        player.release();//释放资源以及相关的硬件
    }

}
