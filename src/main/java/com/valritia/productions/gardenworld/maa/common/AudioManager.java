/*
 * Records microphone audio through one shared static MediaRecorder, so only one recording can
 * exist at a time. Each take is saved to a new UUID-named file under Constants.AUDIOPATH.
 * startMediaRecorder stops any running take, then prepares and starts a fresh one.
 * stopMediaRecorder stops and releases the recorder and returns the file path and duration.
 */
package com.valritia.productions.gardenworld.maa.common;

import android.media.MediaRecorder;

import com.valritia.productions.gardenworld.maa.config.Constants;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

public class AudioManager {
    protected static MediaRecorder recorder;

    public static String audioPathString;
    private static long startRecTime; // 音频录制开始时间。
    private static long endRecTime; // 音频录制结束时间。

    /**
     * If prepare fails, the recorder is released and cleared before rethrowing, and the path stays
     * empty.
     */
    public static void Mediarecorder() throws IOException {
        audioPathString = "";
        startRecTime = 0;
        endRecTime = 0;
        if (recorder == null) {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 这一行必须在setOutputFormat之前，否则出错
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4); // 输出的文件格式
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC); // 设置编码器
        }
        File file = new File(Constants.AUDIOPATH);
        String uuId = UUID.randomUUID().toString();
        if (!file.exists()) {
            file.mkdirs();
        }

        // The ".mp3" name matters because the upload task attaches .mp3 files unchanged instead of
        // compressing them.
        recorder.setOutputFile(Constants.AUDIOPATH + uuId + ".mp3");
        try {
            recorder.prepare();
        } catch (IOException e) {
            recorder.release();
            recorder = null;
            throw e;
        }
        audioPathString = Constants.AUDIOPATH + uuId + ".mp3";
    }

    public static void startMediaRecorder() throws IOException {
        if (recorder != null) {
            // Any recording still running is stopped and released first; its result is discarded.
            stopMediaRecorder();
        }
        Mediarecorder();
        recorder.start();// 录音开始
        startRecTime = System.currentTimeMillis();
    }

    /**
     * Duration is end minus start in milliseconds: start 1000 and stop 4500 give "3500". With no
     * recorder, the previous path and times are returned.
     */
    public static HashMap<String, String> stopMediaRecorder() {
        if (recorder != null) {
            try {
                recorder.stop();// 录音结束
            } catch (RuntimeException e) {
                // 录音时间过短，没有采集到音频数据
                audioPathString = "";
            }
            endRecTime = System.currentTimeMillis();
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        HashMap<String, String> audioMap = new HashMap<String, String>();
        audioMap.put("path", audioPathString);
        audioMap.put("time", (endRecTime - startRecTime) + "");
        return audioMap;
    }
}
