/*
 * Plays the intent's data URI full screen in a VideoView with a MediaController, and closes at
 * once when there is no URI. Playback is paused in onPause and released in onDestroy.
 */
package com.valritia.productions.gardenworld.maa.ui.exo;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;

/**
 * 视频播放. Plays the intent's data URI (a web address or a local file path) in a VideoView.
 * Callers also put the "extension" extra ("mp4") and the VIEW action; the VideoView needs
 * neither.
 */
public class PlayerActivity extends BaseActivity {

	private VideoView videoView;

	public static Intent newIntent(Context context) {
		return new Intent(context, PlayerActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		videoView = (VideoView) findViewById(R.id.videoView);
	}

	@Override
	protected void initView() {
		Uri uri = getIntent().getData();
		if (uri == null) {
			CommonTools.showShortToast(this, "未找到播放地址，请稍后重试");
			// Unlike the detail screens, this one has nothing else to show, so it closes right
			// after the toast.
			finish();
			return;
		}
		videoView.setMediaController(new MediaController(this));
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				CommonTools.showShortToast(PlayerActivity.this, "视频暂时没法播放");
				// true means handled, so VideoView shows no error dialog of its own; the screen
				// stays open.
				return true;
			}
		});
		videoView.setVideoURI(uri);
		videoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only pauses; nothing in onResume restarts playback.
		videoView.pause();
	}

	@Override
	protected void onDestroy() {
		videoView.stopPlayback();
		// Releases the media player before the activity is destroyed.
		super.onDestroy();
	}
}
