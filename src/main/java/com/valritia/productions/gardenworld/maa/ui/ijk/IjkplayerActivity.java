package com.valritia.productions.gardenworld.maa.ui.ijk;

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
 * 朋友圈视频播放. Plays the intent's data URI in a VideoView. The opener also puts the int extra
 * "IRenderView" (0); a VideoView has only one way to render, so it is not read.
 */
public class IjkplayerActivity extends BaseActivity {

	private VideoView videoView;

	public static Intent newIntent(Context context) {
		return new Intent(context, IjkplayerActivity.class);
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
			finish();
			return;
		}
		videoView.setMediaController(new MediaController(this));
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				CommonTools.showShortToast(IjkplayerActivity.this, "视频暂时没法播放");
				return true;
			}
		});
		videoView.setVideoURI(uri);
		videoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoView.pause();
	}

	@Override
	protected void onDestroy() {
		videoView.stopPlayback();
		super.onDestroy();
	}
}
