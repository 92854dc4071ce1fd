/*
 * Records a short video from the camera into a preview surface, counts down the allowed time, then
 * lets the user play back, delete or accept the recording. Two java.util.Timer tasks feed
 * mHandler: one stops recording when the time limit passes, the other ticks each second to pulse
 * the record button and lower the countdown. startRecord and stopRecord switch the screen between
 * recording and review layouts, and isExistRecord blocks a new recording until the current one is
 * deleted. Accepting returns RESULT_OK, while the back button and back key stop recording and
 * playback and return RESULT_CANCELED.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.common.MessageDialog;
import com.valritia.productions.gardenworld.maa.config.Constants;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.MoviePlayer;
import com.valritia.productions.gardenworld.maa.utils.MovieRecorder;
import com.valritia.productions.gardenworld.maalib.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录制视频界面
 */
public class RecordVideoActivity extends BaseActivity {

    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    private ImageView ivStartRecord;//开始录制按钮
    private SurfaceView surfaceView;
    private Timer timer = new Timer();
    private Timer timer2 = new Timer();
    private TimerTask task;
    private TimerTask task2;
    private TextView tvTime;
    private SurfaceHolder surfaceHolder;
    private MovieRecorder mRecorder;
    private MoviePlayer mPlayer;
    private boolean isExistRecord = false;
    /**
     * Tick counter sent as arg2 by the second task; its parity picks fade-out or fade-in. It is
     * reset to 1 when recording ends.
     */
    private int index = 1;
    /**
     * Remaining seconds shown in tvTime; it also sets the stop delay in startRecord, and onDelete
     * resets it to 40.
     */
    private int total = 40;//录制时长
    private ImageView ivPlayer;
    private ImageView ivDelete;
    private Button btnOk;
    private ImageView ivBackground;

    /**
     * Cleared only when the recorder fails to start; stopRecord and the back handlers then skip
     * the recorder and timers.
     */
    private boolean isMediaplay = true;

    /**
     * Timer tasks run on the timer's background thread, so they only post messages here and all
     * view and recorder work happens on this handler's thread. arg1 picks the action: 1 stops
     * recording, 2 is the per-second tick.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1:
                    stopRecord();
                    break;
                case 2:
                    // Direction alternates each tick so consecutive one-second animations read as
                    // a blink: even index fades out, odd fades in.
                    if ((msg.arg2 % 2) == 0) {
                        Animation animation = new AlphaAnimation(1f, 0.1f);
                        animation.setDuration(1000);
                        ivStartRecord.startAnimation(animation);
                    } else {
                        Animation animation = new AlphaAnimation(0.1f, 1f);
                        animation.setDuration(1000);
                        ivStartRecord.startAnimation(animation);
                    }
                    // The countdown stops at 0 rather than going negative; with ticks at 0 ms and
                    // then every 1000 ms, 40 reaches 0 on the fortieth tick, about 39 s in.
                    if (total > 0) {
                        total = total - 1;
                        tvTime.setText("" + total);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Tracks the current surface holder and drops it when the surface is destroyed.
     */
    SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceHolder = null;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceHolder = holder;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            surfaceHolder = holder;
        }
    };

    View.OnClickListener mRecordingClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One button toggles: it starts only when nothing is recording and no recording is
            // kept; otherwise the tap goes to stopRecord, which applies its 2 s guard.
            if (!mRecorder.isRecording && !isExistRecord) {
                startRecord();
            } else {
                stopRecord();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recordvideo);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        ivStartRecord = (ImageView) findViewById(R.id.ivStartRecord);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
        tvTime = (TextView) findViewById(R.id.tvTime);
        ivPlayer = (ImageView) findViewById(R.id.ivPlayer);
        ivDelete = (ImageView) findViewById(R.id.ivDelete);
        btnOk = (Button) findViewById(R.id.btnOk);
        ivBackground = (ImageView) findViewById(R.id.ivBackground);

    }

    @Override
    protected void initView() {
        index = 1;
        ivStartRecord.setOnClickListener(mRecordingClick);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(surfaceHolderCallback);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mPlayer = new MoviePlayer(null);
        mRecorder = new MovieRecorder();
        //定时任务
        createTask(1);
        // Prepares fresh timers and tasks so the cancel calls in onDestroy and elsewhere have
        // objects to act on before any recording starts.
        createTask(2);
        refreshViewByRecordingState();
    }

    /**
     * Replaces timer 1 or 2 and its task. A cancelled java.util.Timer cannot schedule again and a
     * TimerTask can be scheduled only once, so both are rebuilt before every schedule call.
     */
    public void createTask(int number) {
        switch (number) {
            case 1:
                timer.cancel();
                timer = new Timer();
                task = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.arg1 = 1;
                        mHandler.sendMessage(message);
                    }
                };
                break;
            case 2:
                timer2.cancel();
                timer2 = new Timer();
                task2 = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.arg1 = 2;
                        message.arg2 = index;
                        mHandler.sendMessage(message);
                        // Incremented after posting, so a message carries the value before the
                        // increment; the first tick sends 1 and leaves index at 2.
                        index++;
                    }
                };
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Timers are cancelled first so no further messages are posted, then the recorder and
        // player are released.
        timer.cancel();
        timer2.cancel();
        if (mRecorder != null) {
            mRecorder.release();
        }
        if (mPlayer != null) {
            mPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Starts the recorder on the preview surface, then arms both timers. Any exception ends the
     * activity with a toast asking the user to enable video and audio recording permissions.
     */
    public void startRecord() {
        try {
            mRecorder.startRecording(surfaceView, width, height);
        } catch (Exception ex) {
            CommonTools.showLongToast(RecordVideoActivity.this, "录像启动失败请开启应用录制和录音权限！");
            ex.printStackTrace();
            // Marks recording as unavailable so the back handlers skip stopping a recorder that
            // never started.
            isMediaplay = false;
            finish();
            return;
        }
        hintView();
        // The start time feeds the 2 s guard in stopRecord and in both back handlers.
        startTime = System.currentTimeMillis();

        //延迟停止录制
        createTask(1);
        // The stop task fires once after total seconds, 40 000 ms with the starting value of 40;
        // the 10 000 000 ms period puts any repeat far past the limit, and stopRecord cancels the
        // timer.
        timer.schedule(task, total * 1000, 10000000L);

        //文字动画运行
        createTask(2);
        // The countdown restarts at 40 only after the stop delay has been computed from it.
        total = 40;
        tvTime.setText("" + total);
        timer2.schedule(task2, 0L, 1000L);

        // The flag is set only after the recorder and timers are running, so a failed start leaves
        // it false.
        mRecorder.isRecording = true;
    }

    //结束录制
    public void stopRecord() {
        Log.d("sun", "stopRecord: ");
        if (isMediaplay) {
            long currentTime = System.currentTimeMillis();
            // Stops within 2 s of the start are ignored: a tap at 1.5 s does nothing, one at 2.5 s
            // stops the recording.
            if (currentTime - startTime < 2000) {
                return;
            }
            showView();
            ivPlayer.setVisibility(View.VISIBLE);
            mRecorder.stopRecording();
            mRecorder.isRecording = false;
            refreshViewByRecordingState();

            timer.cancel();
            timer2.cancel();
            index = 1;
            // From here the record button no longer starts a recording; only onDelete clears this
            // flag.
            isExistRecord = true;
            tvTime.setTextColor(getResources().getColor(R.color.red));
            // The label switches to the red confirm text once a recording exists.
            tvTime.setText("确定");
        }
    }

    private void hintView() {
        tvTime.setVisibility(View.VISIBLE);
        ivBackground.setVisibility(View.GONE);
        btnOk.setVisibility(View.GONE);
        ivDelete.setVisibility(View.GONE);
        ivPlayer.setVisibility(View.GONE);
    }

    private void showView() {
        // Cancels both timers so no further stop or tick messages are posted, then swaps to the
        // review controls.
        timer.cancel();
        timer2.cancel();
        tvTime.setVisibility(View.GONE);
        ivStartRecord.setVisibility(View.GONE);

        ivStartRecord.clearAnimation();
        ivBackground.setVisibility(View.VISIBLE);
        btnOk.setVisibility(View.VISIBLE);
        ivDelete.setVisibility(View.VISIBLE);
        ivPlayer.setVisibility(View.VISIBLE);
    }

    /**
     * Zero until the first start, so the 2 s guard passes when no recording has begun.
     */
    private long startTime = 0L;

    protected void refreshViewByRecordingState() {
        if (mRecorder.isRecording) {
            mRecorder.isRecording = true;
        } else {
            mRecorder.isRecording = false;
        }
    }

    /**
     * Plays the file at the fixed record.mp4 path under Constants.RECORDPATH, stopping any earlier
     * playback first.
     */
    public void onPlayer(View v) {
        if (!isExistRecord) {
            CommonTools.showShortToast(RecordVideoActivity.this, "不存在录制视频");
            return;
        }
        ivBackground.setVisibility(View.GONE);
        mPlayer.stop();
        mPlayer.play(Constants.RECORDPATH + "/record.mp4", surfaceView, width);
    }

    public void onDelete(View v) {
        if (!isExistRecord) {
            CommonTools.showShortToast(RecordVideoActivity.this, "不存在录制视频");
            return;
        }
        mPlayer.stop();
        MessageDialog.confirmDialog(RecordVideoActivity.this, "删除", "确定删除此视频吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the user confirms, removes the file at the same fixed path and restores
                // the pre-recording layout, with the countdown back at 40 and isExistRecord
                // cleared so the button can record again.
                File file = new File(Constants.RECORDPATH + "/record.mp4");
                if (file.exists()) {
                    file.delete();
                }
                tvTime.setTextColor(getResources().getColor(R.color.white));
                ivStartRecord.setImageResource(R.drawable.record_video);
                total = 40;
                tvTime.setText("" + total);
                isExistRecord = false;
                tvTime.setVisibility(View.VISIBLE);
                ivStartRecord.setVisibility(View.VISIBLE);

                ivBackground.setVisibility(View.VISIBLE);
                btnOk.setVisibility(View.GONE);
                ivDelete.setVisibility(View.GONE);
                ivPlayer.setVisibility(View.GONE);
                MessageDialog.dialogDel.dismiss();
            }
        });
    }

    public void onOk(View v) {
        if (!isExistRecord) {
            CommonTools.showShortToast(RecordVideoActivity.this, "不存在录制视频");
            return;
        }
        mPlayer.stop();
        // The result carries no intent data; the caller learns only that a recording was accepted.
        setResult(RESULT_OK, null);
        finish();
    }

    /**
     * Within 2 s of a start the tap is ignored; otherwise recording, timers and playback stop
     * before the activity closes with RESULT_CANCELED.
     */
    public void onBack(View v) {
        if (isMediaplay) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - startTime < 2000) {
                return;
            }
            mRecorder.stopRecording();
            mRecorder.isRecording = false;
            refreshViewByRecordingState();

            timer.cancel();
            timer2.cancel();
            mPlayer.stop();
        }
        setResult(RESULT_CANCELED, null);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Same guard and teardown as onBack; when isMediaplay is false the activity closes without
        // touching the recorder.
        if (isMediaplay) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - startTime < 2000) {
                return;
            }
            mRecorder.stopRecording();
            mRecorder.isRecording = false;
            refreshViewByRecordingState();

            timer.cancel();
            timer2.cancel();
            mPlayer.stop();
        }
        setResult(RESULT_CANCELED, null);
        finish();
    }
}
