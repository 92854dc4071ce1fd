/*
 * Holds at most one MediaPlayer at a time. play releases any earlier player, prepares the file
 * asynchronously, and once it is prepared resizes the SurfaceView and starts playback; stop and
 * release free the player. The completion listener given to the constructor is attached to each
 * new player.
 */
package com.valritia.productions.gardenworld.maa.utils;

import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * 在 SurfaceView 上播放本地视频文件。播放前把 SurfaceView 设成给定宽度、按视频宽高比算出的高度。
 */
public class MoviePlayer {

	private MediaPlayer mediaPlayer;
	private MediaPlayer.OnCompletionListener onCompletionListener;

	/**
	 * @param onCompletionListener 播放完时回调，可为 null
	 */
	public MoviePlayer(MediaPlayer.OnCompletionListener onCompletionListener) {
		this.onCompletionListener = onCompletionListener;
	}

	public void play(String path, final SurfaceView surfaceView, final int width) {
		stop();
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(path);
		} catch (IOException e) {
			e.printStackTrace();
			// stop releases the half-set-up player so the field is null again.
			stop();
			return;
		}
		mediaPlayer.setDisplay(surfaceView.getHolder());
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				int videoWidth = mp.getVideoWidth();
				int videoHeight = mp.getVideoHeight();
				// When a size is zero, e.g. a file with no video track, the view is left as it is
				// but playback still starts.
				if (videoWidth > 0 && videoHeight > 0) {
					ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
					lp.width = width;
					// The height keeps the video's aspect ratio using integer division: width 720
					// and a 1280x720 video give 720*720/1280 = 405.
					lp.height = width * videoHeight / videoWidth;
					surfaceView.setLayoutParams(lp);
				}
				mp.start();
			}
		});
		if (onCompletionListener != null) {
			mediaPlayer.setOnCompletionListener(onCompletionListener);
		}
		mediaPlayer.prepareAsync();
	}

	/**
	 * 停止播放并释放播放器；没有在播时什么也不做。
	 */
	public void stop() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public void release() {
		stop();
	}
}
