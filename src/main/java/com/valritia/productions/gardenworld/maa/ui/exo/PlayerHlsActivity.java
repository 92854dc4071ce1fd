/*
 * Plays uris[0] and lists the channels parsed from the uri_data_extra JSON, with the playing one
 * checked and its name as the title. Tapping another channel that has an url does not switch
 * streams in place. It sets result code 3 with an intent for this same class, holding the new url,
 * the same channel list and the new index, then finishes so the caller can start it. The channel
 * list and playback are set up independently, so the list is still shown when there is no address
 * to play.
 */
package com.valritia.productions.gardenworld.maa.ui.exo;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级摄像头直播 (设备登录后取得的 hls 地址). Plays uri_list[0] in a VideoView. uri_data_extra is the
 * JSON list of the open channels (name, url, ...) and uri_select_index the playing one; tapping
 * another channel that has an url returns result code 3 with a new intent for this screen, which
 * VideoActivity starts again.
 */
public class PlayerHlsActivity extends BaseActivity {

	private VideoView videoView;
	private TextView tvTitle;
	private ListView lvChannel;

	private JSONArray channels;
	private int selectIndex;

	public static Intent newIntent(Context context) {
		return new Intent(context, PlayerHlsActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playerhls);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		videoView = (VideoView) findViewById(R.id.videoView);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		lvChannel = (ListView) findViewById(R.id.lvChannel);
	}

	@Override
	protected void initView() {
		String[] uris = getIntent().getStringArrayExtra("uri_list");
		selectIndex = getIntent().getIntExtra("uri_select_index", 0);
		String data = getIntent().getStringExtra("uri_data_extra");
		// A missing or empty extra gives an empty array, so the list has no rows and no title is
		// set.
		channels = StringUtils.isEmpty(data) ? new JSONArray() : JSON.parseArray(data);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < channels.size(); i++) {
			names.add(channels.getJSONObject(i).getString("name"));
		}
		// The index can point past the list, for example index 2 with two channels; the title is
		// then left unset.
		if (selectIndex < names.size()) {
			tvTitle.setText(names.get(selectIndex));
		}
		lvChannel.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lvChannel.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
		// Marks the playing channel, so the user sees which one is on.
		lvChannel.setItemChecked(selectIndex, true);
		lvChannel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String url = channels.getJSONObject(position).getString("url");
				// Tapping the playing channel, or one with no url, keeps the current stream.
				if (position == selectIndex || StringUtils.isEmpty(url)) {
					return;
				}
				// getClass() makes the intent open the same class that is running, so
				// PlayerHlsNewActivity builds an intent for itself.
				Intent intent = new Intent(PlayerHlsActivity.this, PlayerHlsActivity.this.getClass())
						.putExtra("uri_list", new String[]{url})
						.putExtra("extension_list", new String[]{"m3u8"})
						.setAction("com.google.android.exoplayer.demo.action.VIEW_LIST");
				// The full list and the tapped index go back with the intent. Tapping row 1 while
				// row 0 plays gives uri_list [url of row 1] and uri_select_index 1.
				intent.putExtra("uri_data_extra", channels.toJSONString());
				intent.putExtra("uri_select_index", position);
				// The caller tells this result apart by code 3 and starts the returned intent.
				setResult(3, intent);
				finish();
			}
		});

		// No playable address: the channel list stays usable, so the user can still pick another
		// channel.
		if (uris == null || uris.length == 0 || StringUtils.isEmpty(uris[0])) {
			CommonTools.showShortToast(this, "未找到播放地址，请稍后重试");
			return;
		}
		videoView.setMediaController(new MediaController(this));
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				CommonTools.showShortToast(PlayerHlsActivity.this, "视频暂时没法播放");
				return true;
			}
		});
		// Only the first address is played; extension_list is not read by this screen.
		videoView.setVideoURI(Uri.parse(uris[0]));
		videoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only pauses; nothing restarts playback when the screen returns.
		videoView.pause();
	}

	@Override
	protected void onDestroy() {
		videoView.stopPlayback();
		// Releases the media player before the activity is destroyed.
		super.onDestroy();
	}
}
