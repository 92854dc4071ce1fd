/*
 * Shows a live video's name, reads, likes and comment count with its comment list, and plays the
 * intent's data URI. The texts and the comment fragment depend only on the "LiveVideoListInfo"
 * extra, and playback depends only on the data URI, so either part can work without the other.
 * Playback is paused in onPause and released in onDestroy.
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

import com.valritia.productions.gardenworld.maa.entity.LiveVideoListInfo;
import com.valritia.productions.gardenworld.maa.fragment.ContentFragment;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;

/**
 * 直播视频详情. Plays the intent's data URI (the m3u8 url of the Serializable extra
 * "LiveVideoListInfo"), shows its name and counts, and below the comment list (ContentFragment
 * with the video id and the "sessionid" extra).
 */
public class LiveVideoListDetailActivity extends BaseActivity {

	private VideoView videoView;
	private TextView tvName;
	private TextView tvReads;
	private TextView tvPraise;
	private TextView tvComments;

	private LiveVideoListInfo info;
	private String sessionid;

	public static Intent newIntent(Context context) {
		return new Intent(context, LiveVideoListDetailActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_livevideolistdetail);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		videoView = (VideoView) findViewById(R.id.videoView);
		tvName = (TextView) findViewById(R.id.tvName);
		tvReads = (TextView) findViewById(R.id.tvReads);
		tvPraise = (TextView) findViewById(R.id.tvPraise);
		tvComments = (TextView) findViewById(R.id.tvComments);
	}

	@Override
	protected void initView() {
		info = (LiveVideoListInfo) getIntent().getSerializableExtra("LiveVideoListInfo");
		sessionid = getIntent().getStringExtra("sessionid");
		// Without the extra the texts stay as in the layout and no comment list is added, but
		// playback is still tried.
		if (info != null) {
			tvName.setText(info.getName());
			tvReads.setText(info.getReads());
			tvPraise.setText(info.getPraise());
			tvComments.setText(info.getComments());
			// replace puts the comment list into layContent, using the video id and the
			// "sessionid" extra.
			getFragmentManager().beginTransaction()
					.replace(R.id.layContent, ContentFragment.getInstance(info.getId(), sessionid))
					.commit();
		}
		Uri uri = getIntent().getData();
		// With no URI the screen stays open, showing only the details and comments.
		if (uri == null) {
			CommonTools.showShortToast(this, "未找到播放地址，请稍后重试");
			return;
		}
		videoView.setMediaController(new MediaController(this));
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				CommonTools.showShortToast(LiveVideoListDetailActivity.this, "视频暂时没法播放");
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own and the toast is all the user sees.
				return true;
			}
		});
		videoView.setVideoURI(uri);
		videoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only pauses; nothing resumes playback on return, so the user restarts it from the
		// MediaController.
		videoView.pause();
	}

	@Override
	protected void onDestroy() {
		// Releases the media player before the activity goes away.
		videoView.stopPlayback();
		super.onDestroy();
	}
}
