/*
 * Counts elapsed playback time in one-second steps on a background thread and shows it, with the
 * total, on a TextView and a SeekBar. MyThread adds 1000 ms to currentTimes under the TimerUtil
 * lock and posts message 0x11, which mHandler turns into a text and progress update. The loop runs
 * while flag is true and the thread is still the one in current, so onPause and onStop end it.
 * startTime launches a fresh thread that continues from currentTimes, and onStop also resets that
 * count to 0.
 */
package com.valritia.productions.gardenworld.maa.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;

/**
 * 播放音乐的计时线程
 */
public class TimerUtil {
    private long times = 0;
    private volatile Boolean flag = true;
    private volatile long currentTimes = 0;
    private volatile MyThread current;
    private TextView tvTimer;
    public static boolean hasStopThread; // 标记线程是否停止
    public static MyThread myThread;
    private String totalTime;//总时间
    private SeekBar seekBar;//进度条

    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");// 格式化时间
    /**
     * Made with no Looper, so it binds to the constructing thread's looper; construct TimerUtil on
     * the main thread so the view updates run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x11) {
                // Only the tick whose formatted time equals the total is skipped; the thread keeps
                // counting past it.
                if (formatDuring(currentTimes).equals(totalTime)) {
                    return;
                }
                tvTimer.setText(formatDuring(currentTimes) + "\\" + totalTime);
                seekBar.setProgress((int) currentTimes);
            }
        }
    };

    public TimerUtil(TextView tvTimer, long times, SeekBar seekBar) {
        this.tvTimer = tvTimer;
        this.times = times;
        this.seekBar = seekBar;
        totalTime = formatDuring(times);
    }

    /**
     * * 转换成时间
     * *
     * * @param mss 毫秒
     * * @return HH:mm:ss
     */
    public static String formatDuring(long mss) {
        // Whole days are dropped: 3,723,000 ms gives "01:02:03", and 90,000,000 ms (25 h) gives
        // "01:00:00".
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;
        return (hours < 10 ? "0" + hours : hours) + ":"
                + (minutes < 10 ? "0" + minutes : minutes) + ":"
                + (seconds < 10 ? "0" + seconds : seconds);
    }

    public void startTime() {
        myThread = new MyThread();
        // Set before start so the new thread passes its loop check, while any older thread exits
        // at its next check.
        current = myThread;
        setFlag(true);
        myThread.start();
    }

    public void onPause() {
        setFlag(false);//线程暂停
    }

    public void onStop() {
        setFlag(false);//线程停止
        synchronized (this) {
            currentTimes = 0;
        }
    }

    public void setFlag(boolean b) {
        flag = b;
    }

    public long getCurrentTimes() {
        return currentTimes;
    }

    public void setCurrentTimes(long currentTimes) {
        synchronized (this) {
            this.currentTimes = currentTimes;
        }
    }

    public void setSecondSeekBar(int percent) {
        seekBar.setSecondaryProgress(percent);
    }

    public class MyThread extends Thread {
        @Override
        public void run() {
            while (flag && current == this) {
                synchronized (TimerUtil.this) {
                    currentTimes += 1000;
                }
                mHandler.sendEmptyMessage(0x11);
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
