/*
 * Plays a small-task video from the intent's data URI and shows the entity's account name, its
 * text and its comment list. The texts and the comment fragment depend only on the
 * "SmallTaskShowNewEntity" extra, and playback only on the data URI, so each works without the
 * other. Playback is paused in onPause and released in onDestroy.
 */
package com.valritia.productions.gardenworld.maa.ui.exo;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.valritia.productions.gardenworld.maa.entity.SmallTaskShowNewEntity;
import com.valritia.productions.gardenworld.maa.fragment.SmallTaskShowContentFragment;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;

/**
 * 小任务视频播放. Plays the intent's data URI (the video of the Serializable extra
 * "SmallTaskShowNewEntity") and shows the poster, the text and, below, the video's comment list
 * (SmallTaskShowContentFragment with the video id and the session id).
 */
public class SmallPlayerActivity extends BaseActivity {

	private VideoView videoView;
	private TextView tvName;
	private TextView tvContent;

	private SmallTaskShowNewEntity entity;

	public static Intent newIntent(Context context) {
		return new Intent(context, SmallPlayerActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smallplayer);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		videoView = (VideoView) findViewById(R.id.videoView);
		tvName = (TextView) findViewById(R.id.tvName);
		tvContent = (TextView) findViewById(R.id.tvContent);
	}

	@Override
	protected void initView() {
		entity = (SmallTaskShowNewEntity) getIntent().getSerializableExtra("SmallTaskShowNewEntity");
		// Without the extra the texts stay as in the layout and no comment list is added, but
		// playback is still tried.
		if (entity != null) {
			tvName.setText(entity.getAccountname());
			tvContent.setText(entity.getContent());
			// The comment list gets the video id and the logged-in session id from
			// baseApplication, not from an intent extra.
			getFragmentManager().beginTransaction()
					.replace(R.id.layContent, SmallTaskShowContentFragment.getInstance(entity.getId(), baseApplication.getSessionId()))
					.commit();
		}
		Uri uri = getIntent().getData();
		// With no URI the screen stays open with the texts and comments only.
		if (uri == null) {
			CommonTools.showShortToast(this, "未找到播放地址，请稍后重试");
			return;
		}
		videoView.setMediaController(new MediaController(this));
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				CommonTools.showShortToast(SmallPlayerActivity.this, "视频暂时没法播放");
				// true marks the error as handled, so VideoView shows no dialog of its own and the
				// screen stays open.
				return true;
			}
		});
		videoView.setVideoURI(uri);
		videoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only pauses; nothing restarts playback on return, so the user resumes it from the
		// MediaController.
		videoView.pause();
	}

	@Override
	protected void onDestroy() {
		// Releases the media player before the activity is destroyed.
		videoView.stopPlayback();
		super.onDestroy();
	}
}
