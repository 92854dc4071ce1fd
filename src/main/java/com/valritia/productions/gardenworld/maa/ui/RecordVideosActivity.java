/*
 * Records a clip of up to one minute to a new .mp4 path, plays it back, and lets the user delete
 * it or return to the caller. Tapping the record icon starts or stops MovieRecorder. Starting arms
 * two timers: a one-shot timer that stops recording at MAXTIME, and a one-second repeating timer.
 * The main-thread Handler turns that timer's messages into a blinking icon and a countdown. After
 * a stop, isExistRecord gates the play, delete and confirm handlers, while the back key and back
 * button stop the recorder, cancel both timers and finish with RESULT_CANCELED.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.common.CommonEnumConstants.DateFormatEnum;
import com.valritia.productions.gardenworld.maa.common.MessageDialog;
import com.valritia.productions.gardenworld.maa.config.Constants;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.DateFormatUtil;
import com.valritia.productions.gardenworld.maa.utils.MoviePlayer;
import com.valritia.productions.gardenworld.maa.utils.MovieRecorder;
import com.valritia.productions.gardenworld.maalib.R;

import java.io.File;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * <dl>
 * <dd>描述:视频录制</dd>
 * </dl>
 */

public class RecordVideosActivity extends BaseActivity {
    private MoviePlayer mPlayer;
    /**
     * Set to true by a completed stopRecord and back to false only by a confirmed delete; while
     * true, a tap on the record icon routes to stopRecord instead of startRecord.
     */
    private boolean isExistRecord = false;
    /**
     * 时间
     */
    private TextView tvTime;
    /**
     * Each java.util.Timer runs its tasks on its own background thread, and a cancelled Timer
     * cannot schedule again, which is why createTask replaces it.
     */
    private Timer timer = new Timer();
    private Timer timer2 = new Timer();

    /**
     * Counts blink ticks so that odd and even ticks pick opposite fade directions; reset to 1
     * after each stop so the next recording starts the same way.
     */
    private int index = 1;

    private ImageView ivStartRecord, ivPlayer, ivDelete, ivBackground;
    private Button btnOk;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MovieRecorder mRecorder;
    /**
     * 60,000 ms, used both as the one-shot stop delay and as the starting countdown value.
     */
    private final int MAXTIME = 1 * 60 * 1000;// 最大1分钟
    private TimerTask task2;
    private TimerTask task;
    /**
     * Remaining milliseconds shown in tvTime; it is zero until the first startRecord, so initView
     * formats Date(0).
     */
    private long total;
    /**
     * Fixed once per initView from a random UUID under Constants.RECORDPATH; delete keeps the
     * path, so a later recording writes to the same file.
     */
    private String createVideoUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
        this.setContentView(R.layout.activity_recordvideo);
        // Views are looked up first because initView dereferences all of them.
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
        tvTime.setText(DateFormatUtil.formatDate(new Date(total), DateFormatEnum.MMSS_TIME));
        index = 1;
        createVideoUrl = Constants.RECORDPATH + "/" + UUID.randomUUID().toString() + ".mp4";
        ivStartRecord.setOnClickListener(mRecordingClick);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(surfaceHolderCallback);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mPlayer = new MoviePlayer(null);
        mRecorder = new MovieRecorder();
        // Only builds the tasks here; nothing is scheduled until startRecord calls createTask
        // again and schedules the fresh ones.
        createTask(1);
        createTask(2);
        refreshViewByRecordingState();
    }

    /**
     * 创建任务
     *
     * @param taskType 任务类型：1:停止录制，2:闪烁图标
     */
    public void createTask(int taskType) {
        // A TimerTask can be scheduled only once and a cancelled Timer throws on schedule, so each
        // case cancels the old timer and builds both a new Timer and a new task.
        switch (taskType) {
            case 1:
                timer.cancel();
                timer = new Timer();
                task = new TimerTask() {
                    public void run() {
                        // Runs on the timer thread, so it posts to mHandler rather than touching
                        // views; arg1 tells the handler which task fired.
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
                    public void run() {
                        Message message = new Message();
                        message.arg1 = 2;
                        message.arg2 = index;
                        mHandler.sendMessage(message);
                        // Incremented after the message captured the old value, so consecutive
                        // ticks carry 1, 2, 3 and so on.
                        index++;
                    }
                };
                break;
        }
    }

    /**
     * Created without a Looper argument on the activity's thread, so messages are handled on the
     * main thread where views may be changed.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1:
                    stopRecord();
                    break;
                case 2:
                    // Example: the first tick carries 1 (odd) and fades from 0.1 to 1; the second
                    // carries 2 and fades from 1 to 0.1. Each fade lasts 1000 ms, matching the
                    // tick period.
                    if ((msg.arg2 % 2) == 0) {
                        Animation animation = new AlphaAnimation(1, 0.1f);// AlphaAnimation负责处理渐变动画
                        animation.setDuration(1000);
                        ivStartRecord.startAnimation(animation);
                    } else {
                        Animation animation = new AlphaAnimation(0.1f, 1);
                        animation.setDuration(1000);
                        ivStartRecord.startAnimation(animation);
                    }
                    // The first tick fires at delay 0, so the display drops from 01:00 to 00:59
                    // right after starting; total stays a multiple of 1000 and stops at zero.
                    if (total > 0) {
                        total = total - 1000;
                        tvTime.setText(DateFormatUtil.formatDate(new Date(total), DateFormatEnum.MMSS_TIME));
                    }
                    break;
            }
        }
    };

    /**
     * Background surface view state change stuff.
     */
    SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // The holder is stored, but startRecord hands the SurfaceView itself to the recorder.
            surfaceHolder = holder;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceHolder = holder;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceHolder = null;
        }
    };
    /**
     * Recording stuff.
     */
    View.OnClickListener mRecordingClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Either a live recording or a finished clip turns the tap into a stop.
            if (mRecorder.isRecording || isExistRecord) {
                stopRecord();
            } else {
                startRecord();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Both are created in initView, so the checks matter only if the activity is destroyed
        // before initView has run.
        if (mRecorder != null) {
            mRecorder.release();
        }
        if (mPlayer != null) {
            mPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * 开始录制
     */
    public void startRecord() {
        try {
            // Passes width and height with the fixed output path; on failure it shows a toast and
            // returns before any timer or state change.
            mRecorder.startRecording(surfaceView, width, height, createVideoUrl);
        } catch (Exception e) {
            CommonTools.showShortToast(this, "录像启动失败");
            return;
        }
        total = MAXTIME;
        tvTime.setText(DateFormatUtil.formatDate(new Date(total), DateFormatEnum.MMSS_TIME));
        hintView();
        // Recorded before the timers are armed so that stopRecord's two-second guard measures from
        // this start.
        startTime = System.currentTimeMillis();
        createTask(1);
        // One-shot stop after 60,000 ms; by then the two-second guard has long passed, so the
        // automatic stop always proceeds.
        timer.schedule(task, total);
        createTask(2);
        timer2.schedule(task2, 0, 1000);
        // Marked only after the recorder started successfully, so a failed start leaves the record
        // tap on the start path.
        mRecorder.isRecording = true;
    }

    private long startTime = 0;

    /**
     * 停止录制
     */
    public void stopRecord() {
        // A stop less than 2000 ms after startTime returns here without stopping the recorder or
        // marking a clip as existing; the timers and buttons stay as they are.
        if (System.currentTimeMillis() - startTime < 2000) {
            return;
        }
        // showView cancels both timers and switches the buttons.
        showView();
        ivPlayer.setVisibility(View.VISIBLE);
        mRecorder.stopRecording();
        mRecorder.isRecording = false;
        refreshViewByRecordingState();
        timer.cancel();
        timer2.cancel();
        index = 1;
        isExistRecord = true;
        // The red "确定" label stays on the hidden tvTime until a confirmed delete restores white
        // text and the countdown.
        tvTime.setTextColor(getResources().getColor(R.color.red));
        tvTime.setText("确定");
    }

    /**
     * 隐藏暂停图标
     */
    private void hintView() {
        // Shows the countdown during recording and hides every post-recording control.
        tvTime.setVisibility(View.VISIBLE);
        ivBackground.setVisibility(View.GONE);
        btnOk.setVisibility(View.GONE);
        ivDelete.setVisibility(View.GONE);
        ivPlayer.setVisibility(View.GONE);
    }

    /**
     * 显示暂停图标，并关闭定时器
     */
    private void showView() {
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
     * Both branches write back the flag's current value, so the call leaves isRecording as it was.
     */
    protected void refreshViewByRecordingState() {
        if (mRecorder.isRecording) {
            mRecorder.isRecording = true;
        } else {
            mRecorder.isRecording = false;
        }
    }


    /**
     * <dd>描述：预览录像</dd>
     */
    public void onPlayer(View view) {
        if (!isExistRecord) {
            CommonTools.showShortToast(this, "不存在录制视频");
            return;
        }
        // Hides the background so playback shows on the surface; stopping first lets repeated taps
        // restart from the beginning.
        ivBackground.setVisibility(View.GONE);
        mPlayer.stop();
        mPlayer.play(createVideoUrl, surfaceView, width);
    }

    /**
     * <dd>描述：删除录像</dd>
     */
    public void onDelete(View view) {
        if (!isExistRecord) {
            CommonTools.showShortToast(this, "不存在录制视频");
            return;
        }
        mPlayer.stop();
        // The file and views change only when the confirm button is clicked; cancelling the dialog
        // leaves the clip in place.
        MessageDialog.confirmDialog(this, "删除", "确定删除此视频吗？",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The result of delete is not checked, and the view reset runs whether or
                        // not the file was removed.
                        File recFile = new File(createVideoUrl);
                        if (recFile.exists()) {
                            recFile.delete();
                        }
                        tvTime.setTextColor(getResources().getColor(R.color.white));
                        ivStartRecord.setImageResource(R.drawable.record_video);
                        total = MAXTIME;
                        tvTime.setText(DateFormatUtil.formatDate(new Date(total),
                                DateFormatEnum.MMSS_TIME));
                        isExistRecord = false;
                        tvTime.setVisibility(View.VISIBLE);
                        ivStartRecord.setVisibility(View.VISIBLE);
                        ivBackground.setVisibility(View.VISIBLE);
                        btnOk.setVisibility(View.GONE);
                        ivDelete.setVisibility(View.GONE);
                        ivPlayer.setVisibility(View.GONE);
                        // Closes the dialog through MessageDialog's static dialogDel field rather
                        // than through a local reference.
                        MessageDialog.dialogDel.dismiss();
                    }
                });
    }

    /**
     * <dd>描述：录像完成后，提交录像</dd>
     */
    public void onOk(View view) {
        if (!isExistRecord) {
            CommonTools.showShortToast(this, "不存在录制视频");
            return;
        }
        mPlayer.stop();
        // Returns RESULT_OK without a data Intent, so nothing about createVideoUrl travels with
        // the result.
        setResult(RESULT_OK, null);
        finish();
    }

    /**
     * <dd>描述：返回按钮</dd>
     */
    public void onBack(View view) {
        // Called whether or not a recording is running, then both timers are cancelled so no stop
        // or blink message arrives after finish.
        mRecorder.stopRecording();
        mRecorder.isRecording = false;
        refreshViewByRecordingState();
        timer.cancel();
        timer2.cancel();
        mPlayer.stop();
        setResult(RESULT_CANCELED, null);
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Performs the same teardown as onBack, then still passes the event to super.onKeyUp.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mRecorder.stopRecording();
            mRecorder.isRecording = false;
            refreshViewByRecordingState();
            timer.cancel();
            timer2.cancel();
            mPlayer.stop();
            setResult(RESULT_CANCELED, null);
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }
}
