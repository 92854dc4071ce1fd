/*
 * Plays a looping background track chosen by the start intent and stops it when the service ends.
 */
package com.valritia.productions.gardenworld.maa.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;

/**
 * 播放背景音乐：startService 时带上 extra "data"（音乐地址），停掉正在放的再循环播放这一首；
 * stopService 时停止并释放播放器。
 */
public class SelectBackGroundMusicService extends Service {

	private MediaPlayer mediaPlayer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String url = intent == null ? null : intent.getStringExtra("data");
		// Any current player is released first, so each start replaces the track, and a start
		// without a url just stops the music.
		stopMusic();
		if (url != null && url.length() > 0) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setLooping(true);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			try {
				mediaPlayer.setDataSource(url);
				// Preparing asynchronously keeps a network url from blocking the main thread;
				// playback begins in onPrepared.
				mediaPlayer.prepareAsync();
			} catch (IOException e) {
				e.printStackTrace();
				stopMusic();
			}
		}
		// START_NOT_STICKY keeps the system from restarting the service after it is killed.
		return START_NOT_STICKY;
	}

	private void stopMusic() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			// Clearing the field makes later stopMusic calls do nothing.
			mediaPlayer = null;
		}
	}

	@Override
	public void onDestroy() {
		stopMusic();
		super.onDestroy();
	}
}
