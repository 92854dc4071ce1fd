/*
 * Shows one story's details from intent extras, pages its episode list from a REST endpoint into a
 * pull-to-refresh list, and plays episodes either as video in another activity (type "sp") or as
 * audio in an in-process MediaPlayer. initView fills the header and two tabs, then starts the
 * first page request; the network callbacks post Messages to mHandler, which parses the JSON,
 * feeds the adapter and advances currentNum. mHandler also receives one-second ticks from
 * ChangeSecondThread and a "playback started" signal from the MediaPlayer. refustOrMore,
 * clockAudio and finishTime are shared flags that keep loads, playback toggles and the
 * elapsed-time counter in step, and stopAudioPlayer must run before any new player is created.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.StoryinfoSetsAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.MessageDialog;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.common.io.input.SqlConds;
import com.valritia.productions.gardenworld.maa.common.io.input.SqlQuery;
import com.valritia.productions.gardenworld.maa.common.io.input.SqlSorts;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.ui.exo.PlayerActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.UiThread;

public class StoryinfoActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private FrameLayout flAudio;
	private ImageView ivRotation;
	private Button btnPlayer;
	private XListView xlvSets;
	private TextView tvTitle;
	private TextView tvLabel;
	private TextView tvDetail;
	private ImageView imgStory;
	private TextView tvStoryname;
	private TextView tvUpdatetime;
	private TextView tvSets;
	private TextView tvAuthor;
	private TextView tvWatchAge;
	private TextView tvWatchtimes;

	private TextView tvPlaying, tvAlltime, tvSetting;

	private StoryinfoSetsAdapter adapterSets;

	private DisplayImageOptions options;

	private TabHost tabHost;

	private String type;
	private String infoId;
	/**
	 * Episode count as a string; the "0" default is always overwritten from the "sets" extra in
	 * initView and is used only in the first tab title.
	 */
	private String sets = "0";
	private String storyname;
	/**
	 * Page size passed to SqlQuery.setPager for every episode request.
	 */
	private final int ROWCOUNT = 10;

	/**
	 * True while a refresh or load-more request is outstanding; onRefresh and onLoadMore return
	 * early while it is set, and every result path (validation failure, no network, mHandler -1
	 * and 1) clears it again.
	 */
	private boolean refustOrMore = false;

	/**
	 * Next page number for load-more: 1 for the first request, set to 2 after any page-1 result
	 * and incremented after each later page.
	 */
	private int currentNum = 1;
	private String strDetail = "";
	private String strLabel = "";
	/**
	 * Elapsed playback seconds; incremented by ChangeSecondThread on its own thread and reset to 0
	 * on the UI thread by stopAudioPlayer, hence volatile. pauseOrPlaying treats a value above 0
	 * as "paused mid-track" and 0 as "start over".
	 */
	private volatile int finishTime = 0;
	private Animation operatingAnim;

	/**
	 * Used for the Wi-Fi check before video playback and the null-network check before any
	 * playback.
	 */
	private ConnectivityManager connectMgr; // 获取有关网络连接状态

	/**
	 * Last audio URL chosen; pauseOrPlaying replays it after the player has been released.
	 */
	private String currentAudioUrl;
	/**
	 * Duration string of the selected episode; mHandler stops playback when the formatted elapsed
	 * time equals it exactly, so it must share the HH:MM:SS form ChangeSecondThread produces.
	 */
	private String currentPlayerTime;

	/**
	 * Null whenever no audio is loaded; stopAudioPlayer releases it and sets it back to null.
	 */
	private MediaPlayer mediaPlayer;

	private ChangeSecondThread changeSecondThread;
	/**
	 * False only while a new audio source is preparing; onClickAudio refuses to toggle playback
	 * until it is true again.
	 */
	private boolean clockAudio = true;

	/**
	 * Reused buffer: cleared and refilled with the rows of each successful page before being
	 * handed to the adapter.
	 */
	private List<HashMap<String, Object>> dataSetsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storyinfo);
		// Loading and empty-URI placeholders, an error image, disk caching and RGB_565 decoding,
		// which uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defaulting)
				.showImageForEmptyUri(R.drawable.defaulting)
				.showImageOnFail(R.drawable.ic_error).cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		connectMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// Must run before initView, which reads every view field assigned here.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		flAudio = (FrameLayout) findViewById(R.id.flAudio);
		ivRotation = (ImageView) findViewById(R.id.ivRotation);
		btnPlayer = (Button) findViewById(R.id.btnPlayer);
		xlvSets = (XListView) findViewById(R.id.xlvSets);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvLabel = (TextView) findViewById(R.id.tvLabel);
		tvDetail = (TextView) findViewById(R.id.tvDetail);
		imgStory = (ImageView) findViewById(R.id.imgStory);
		tvStoryname = (TextView) findViewById(R.id.tvStoryname);
		tvUpdatetime = (TextView) findViewById(R.id.tvUpdatetime);
		tvSets = (TextView) findViewById(R.id.tvSets);
		tvAuthor = (TextView) findViewById(R.id.tvAuthor);
		tvWatchAge = (TextView) findViewById(R.id.tvWatchAge);
		tvWatchtimes = (TextView) findViewById(R.id.tvWatchtimes);
		tvSetting = (TextView) findViewById(R.id.tvSetting);
		tvPlaying = (TextView) findViewById(R.id.tvPlaying);
		tvAlltime = (TextView) findViewById(R.id.tvAlltime);

	}

	@Override
	protected void initView() {

		// Disc-spin animation; the linear interpolator keeps the rotation speed constant. mHandler
		// case 3 and pauseOrPlaying start it, stopAudioPlayer clears it.
		operatingAnim = AnimationUtils.loadAnimation(this,
				R.drawable.animation_music);
		operatingAnim.setInterpolator(new LinearInterpolator());

		// The intent must carry a "type" extra, because equals is called on it; "sp" selects video
		// mode and hides the audio panel, any other value selects audio mode.
		type = getIntent().getStringExtra("type");
		if (type.equals("sp")) {
			btnPlayer.setBackgroundResource(R.drawable.story_video);
			flAudio.setVisibility(View.GONE);
		} else {
			flAudio.setVisibility(View.VISIBLE);
			btnPlayer.setBackgroundResource(R.drawable.story_music);
			// Audio mode loads the cover a second time into the spinning disc, cropped to a
			// circle; while loading or on failure the disc shows the music icon instead.
			imageLoader.displayImage(
					UrlConstants.DOWNLOAD_IMG
							+ getIntent().getStringExtra("img"),
					ivRotation, null, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							ivRotation
									.setImageResource(R.drawable.story_music);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							ivRotation
									.setImageResource(R.drawable.story_music);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							ivRotation.setImageBitmap(ImageTool
									.transformCircle(loadedImage));
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		}
		// A missing "note" extra becomes an empty detail text.
		strDetail = getIntent().getStringExtra("note") == null ? ""
				: getIntent().getStringExtra("note");
		tvDetail.setText(strDetail);

		imageLoader.displayImage(
				UrlConstants.DOWNLOAD_IMG
						+ getIntent().getStringExtra("img"), imgStory, options);
		tvStoryname.setText(getIntent().getStringExtra("name"));
		if (getIntent().getStringExtra("createtime") == null) {
			tvUpdatetime.setText("");
		} else {
			tvUpdatetime
					.setText(StringUtils.getText(this, R.string.updateon)
							+ ":"
							+ getIntent().getStringExtra("createtime"));
		}
		// The "sets", "ages" and "playtimes" extras are concatenated directly, so a missing one
		// appears as the text "null".
		tvSets.setText(StringUtils.getText(this, R.string.whole)
				+ getIntent().getStringExtra("sets")
				+ StringUtils.getText(this, R.string.collection));
		if (StringUtils.isEmpty(getIntent().getStringExtra("author"))) {
			tvAuthor.setVisibility(View.GONE);
		} else {
			tvAuthor.setVisibility(View.VISIBLE);
			tvAuthor.setText(StringUtils.getText(this, R.string.author)
					+ ":" + getIntent().getStringExtra("author"));
		}
		tvWatchAge.setText(StringUtils.getText(this, R.string.fit)
				+ getIntent().getStringExtra("ages")
				+ StringUtils.getText(this, R.string.oldwatch));
		tvWatchtimes.setText(getIntent().getStringExtra("playtimes")
				+ StringUtils.getText(this, R.string.secondplay));

		// Created before the first request so mHandler always has a list to clear.
		dataSetsList = new ArrayList<HashMap<String, Object>>();
		infoId = getIntent().getStringExtra("info_id");

		sets = getIntent().getStringExtra("sets");
		storyname = getIntent().getStringExtra("name");
		tvTitle.setText(storyname);

		// Both tab indicators inflate the same layout; tab 1 starts in the selected colours and
		// tab 2 in the unselected ones, matching what OnTabChangedListener applies on every
		// switch.
		tabHost = getTabHost();
		tabHost.setup();

		// TAB1
		View tab1View = LayoutInflater.from(this).inflate(
				R.layout.tab_storyinfo, null);
		TextView tvTabtitle1 = (TextView) tab1View
				.findViewById(R.id.tvTabtitle);
		View line1 = tab1View.findViewById(R.id.vwLine);
		tvTabtitle1.setText(getResources().getString(R.string.common) + sets
				+ getResources().getString(R.string.collection));
		tvTabtitle1.setTextColor(0xff83634e);
		line1.setBackgroundColor(0xffff8f00);

		TabHost.TabSpec tabSpec1 = tabHost.newTabSpec("tab1").setIndicator(tab1View)
				.setContent(R.id.tab1);
		tabHost.addTab(tabSpec1);

		// TAB2
		View tab2View = LayoutInflater.from(this).inflate(
				R.layout.tab_storyinfo, null);
		TextView tvTabtitle2 = (TextView) tab2View
				.findViewById(R.id.tvTabtitle);
		View line2 = tab2View.findViewById(R.id.vwLine);
		tvTabtitle2
				.setText(getResources().getString(R.string.introduce));
		tvTabtitle2.setTextColor(0xffc6ac9d);
		line2.setBackgroundColor(0xffe8e8e8);

		TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("tab2").setIndicator(tab2View)
				.setContent(R.id.tab2);
		tabHost.addTab(tabSpec2);

		tabHost.setOnTabChangedListener(new OnTabChangedListener(this, tabHost));

		// Pull-down calls onRefresh and pull-up calls onLoadMore on this activity.
		xlvSets.setXListViewListener(this);
		xlvSets.setPullLoadEnable(true);
		xlvSets.setPullRefreshEnable(true);
		// Image loading continues during ordinary scrolling but pauses during a fling.
		xlvSets.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, true));

		adapterSets = new StoryinfoSetsAdapter(this, type);
		xlvSets.setAdapter(adapterSets);

		// First load uses page 1; its result resets currentNum to 2.
		requestPssForSets(currentNum);

		xlvSets.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Data index is position - 1, so data row 0 is selected by list position 1.
				List<HashMap<String, Object>> list = adapterSets.getDataList();
				final List<String> listSrc = (ArrayList<String>) list.get(
						position - 1).get("res");
				// Video needs exactly one resource URL; counting the play and opening
				// CountDownActivity happen at once on Wi-Fi, otherwise only after the user
				// confirms in a dialog, which is then dismissed.
				if (type.equals("sp")) {
					if (listSrc.size() == 1) {
						// 需验证是否链接网络了
						if (connectMgr.getActiveNetworkInfo() == null) {
							CommonTools.showShortToast(BaseApplication
									.getInstance(), getResources().getString(
									R.string.networkconnectionnotopen));
						} else {
							// 判断是否为WIFI状态下
							if (connectMgr.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
								requestAddPlayertimes(infoId);
								Intent intent = new Intent(
										StoryinfoActivity.this,
										CountDownActivity.class);
								intent.putExtra("url", listSrc.get(0));
								startActivity(intent);
							} else {
								MessageDialog
										.confirmDialog(
												StoryinfoActivity.this,
												getResources().getString(
														R.string.prompt),
												getResources()
														.getString(
																R.string.whethertocontinuetowatch),
												new View.OnClickListener() {
													@Override
													public void onClick(
															View v) {
														requestAddPlayertimes(infoId);
														Intent intent = new Intent(
																StoryinfoActivity.this,
																CountDownActivity.class);
														intent.putExtra(
																"url",
																listSrc.get(0));
														startActivity(intent);
														if (MessageDialog.dialogDel
																.isShowing()) {
															MessageDialog.dialogDel
																	.dismiss();
														}
													}
												});
							}
						}

					} else {

						CommonTools
								.showShortToast(
										StoryinfoActivity.this,
										getResources()
												.getString(
														R.string.unabletoplayresourcehasbeendeleted));
					}
				} else {
					// Audio uses only the first resource URL and ignores any others.
					if (listSrc.isEmpty()) {
						CommonTools.showShortToast(StoryinfoActivity.this, getResources().getString(R.string.unabletoplayresourcehasbeendeleted));
						return;
					}
					currentAudioUrl = listSrc.get(0);
					tvSetting.setText((adapterSets.getDataList().get(
							position - 1).get("name"))
							+ "");
					// The duration is stored as a String by mHandler, so this cast matches the row
					// layout built there.
					currentPlayerTime = (String) (adapterSets.getDataList()
							.get(position - 1).get("duration"));
					tvAlltime.setText("/" + currentPlayerTime);
					// 音频播放
					startAudioPlayer(currentAudioUrl);
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// Ignored while another load is running; a refresh always requests page 1.
		if (refustOrMore) {
			return;
		}
		refustOrMore = true;
		refreshListViewInBackground();
	}

	@Override
	public void onLoadMore() {
		// Ignored while another load is running; requests the page held in currentNum.
		if (refustOrMore) {
			return;
		}
		refustOrMore = true;
		loadMoreInBackground();
	}

	@UiThread
	void refreshListViewInBackground() {
		requestPssForSets(1);
	}

	@UiThread
	void loadMoreInBackground() {
		requestPssForSets(currentNum);
	}

	/**
	 * Ends both the refresh header and the load-more footer whichever one was active, and stamps
	 * the refresh time text.
	 */
	private void onLoad() {
		xlvSets.stopRefresh();
		xlvSets.stopLoadMore();
		xlvSets.setRefreshTime(getResources().getString(R.string.just));
	}

	/**
	 * Posts a paged query on StoryInfoEpisode filtered by infoId and ordered by ascending number,
	 * serialized to JSON in the "searchcontent" field. The result returns through mHandler with
	 * arg1 1 on success or -1 on failure and arg2 holding pagenum, so the handler knows whether to
	 * start over or append. Without an infoId or a network connection it toasts and releases the
	 * load guard immediately.
	 */
	public void requestPssForSets(final int pagenum) {
		if (StringUtils.isEmpty(infoId)) {
			CommonTools.showShortToast(StoryinfoActivity.this,
					getResources().getString(R.string.dataloadingfailed));
			refustOrMore = false;
			onLoad();
		} else {
			if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {

				CommonTools
						.showShortToast(BaseApplication.getInstance(),
								getResources().getString(
										R.string.networkconnectionnotopen));
				refustOrMore = false;
				onLoad();

			} else {
				SqlQuery sqlQuery = new SqlQuery();
				sqlQuery.setTable("StoryInfoEpisode");
				sqlQuery.setPager(pagenum, ROWCOUNT);

				SqlConds sqlConds = new SqlConds();
				sqlConds.add("info_id", infoId);
				sqlQuery.addCond(sqlConds);
				SqlSorts sqlSorts = new SqlSorts();
				sqlSorts.add("number", "asc");
				sqlQuery.addOrder(sqlSorts);

				RequestParams params = new RequestParams();
				params.add("searchcontent", sqlQuery.toJsonString());
				HttpClientUtil
						.asyncPost(
								"http://www.storyhub.example:8091/rest/story/query/storyinfoepisode",
								params, new GenericResponseHandler(this,
										new LoadDatahandler() {
											@Override
											public void onSuccess(
													PssGenericResponse response) {
												// Both callbacks hand off to mHandler, which was
												// created on the main thread, so list and view
												// updates run there.
												Message msg = new Message();
												msg.arg1 = 1;
												msg.arg2 = pagenum;
												msg.obj = response
														.getDataContent();
												mHandler.sendMessage(msg);
											}

											@Override
											public void onFailure(
													final String errorCode,
													String errorMsg) {
												Message msg = new Message();
												msg.arg1 = -1;
												msg.arg2 = pagenum;
												msg.obj = errorMsg;
												mHandler.sendMessage(msg);
											}
										}, true));
			}
		}
	}

	// 统计该故事的播放次数
	public void requestAddPlayertimes(String cartoonId) {
		// Fire-and-forget play counter: both callbacks are empty, so a failed count is never
		// reported.
		RequestParams params = new RequestParams();
		params.add("storyinfo_id", cartoonId);
		HttpClientUtil
				.asyncPost(
						"http://www.storyhub.example:8091/rest/story/add/storyinfoplayertimes",
						params,
						new GenericResponseHandler(this, new LoadDatahandler() {
							@Override
							public void onSuccess(PssGenericResponse response) {
							}

							@Override
							public void onFailure(String errorCode,
									String errorMsg) {
							}
						}, false));
	}

	/**
	 * Dispatches on arg1: -1 failed page load, 1 page data, 2 one-second elapsed tick, 3 audio
	 * prepared and started.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case -1:
				// A failure on any page after the first is reported as having reached the end of
				// the list; a failure on page 1 asks the user to retry.
				if (msg.arg2 > 1) {
					CommonTools.showShortToast(StoryinfoActivity.this,
							getResources().getString(R.string.uptothemaximum));
				} else {
					CommonTools.showShortToast(StoryinfoActivity.this,
							getResources().getString(R.string.pleasetryagain));
				}
				refustOrMore = false;
				onLoad();
				break;
			case 1:
				// A null payload skips parsing, but the load guard and spinners are still reset
				// below.
				String resultStr = msg.obj == null ? null : msg.obj.toString();
				if (resultStr != null) {
					dataSetsList.clear();
					com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSONObject
							.parseObject(msg.obj.toString());

					JSONArray labels = JSONArray.parseArray(obj
							.getString("StoryInfoLabel"));
					// Each label is prefixed with three spaces and substring(3) drops the first
					// prefix: labels "A" and "B" give "   A   B" and display "A   B". With no
					// labels the previous label text is left as it was.
					strLabel = "";
					for (int i = 0; i < labels.size(); i++) {
						strLabel += "   "
								+ (labels.getJSONObject(i).getString("labelName"));
					}
					if (!StringUtils.isEmpty(strLabel) && strLabel.length() > 3) {
						tvLabel.setText(strLabel.substring(3, strLabel.length())
								+ "");
					}

					JSONArray episodes = JSONArray.parseArray(obj
							.getString("StoryInfoEpisode"));

					// Each row keeps id, name, info_id, duration, number and "res", the list of
					// "file" values from storyResources that item clicks and onStartPlayer read.
					for (int i = 0; i < episodes.size(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("id", episodes.getJSONObject(i).getString("id"));
						map.put("name",
								episodes.getJSONObject(i).getString("name"));
						map.put("info_id",
								episodes.getJSONObject(i).getString("info_id"));
						map.put("duration",
								episodes.getJSONObject(i).getString("duration"));
						map.put("number",
								episodes.getJSONObject(i).getInteger("number"));

						JSONArray res = JSONArray.parseArray(episodes
								.getJSONObject(i).getString("storyResources"));
						List<String> listRes = new ArrayList<String>();
						for (int k = 0; k < res.size(); k++) {
							listRes.add(res.getJSONObject(k).getString("file"));
						}
						map.put("res", listRes);

						dataSetsList.add(map);
					}
					// Example: the first load of page 1 sets currentNum to 2, a load-more requests
					// 2 and moves it to 3, and a later pull-to-refresh requests 1 and sets it back
					// to 2.
					if (msg.arg2 == 1) {
						adapterSets.setDataList(dataSetsList, true);
						currentNum = 2;
					} else {
						adapterSets.setDataList(dataSetsList, false);
						currentNum++;
					}
				}
				refustOrMore = false;
				onLoad();
				break;
			case 2:
				// Stops playback when the counter reaches the episode duration: "00:03:25" matches
				// at finishTime 205, since 205 / 60 = 3 and 205 % 60 = 25. No completion listener
				// is set, so this match and stopAudioPlayer are the only things that end the
				// ticking.
				if (msg.obj.equals(currentPlayerTime)) {
					stopAudioPlayer();
					tvPlaying.setText("00:00:00");
				} else {
					tvPlaying.setText(msg.obj + "");
				}
				break;
			case 3:
				// Sent from onPrepared once playback has begun; starts the spin and a fresh ticker
				// counting from the current finishTime.
				ivRotation.startAnimation(operatingAnim);
				changeSecondThread = new ChangeSecondThread(true);
				changeSecondThread.start();
				break;
			}
		}
	};

	public void onBackBtn(View v) {
		// Releases the player and ends the ticker thread before the screen is closed; otherwise
		// the thread would keep looping.
		stopAudioPlayer();
		AppManager.getInstance().killActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed after stopping audio; other keys return false without reaching the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopAudioPlayer();
			AppManager.getInstance().killActivity(this);
			return true;
		}
		return false;
	}

	public void onStartPlayer(View v) {
		// Always plays the first episode of the loaded list. It needs a network, a loaded list,
		// and exactly one non-empty resource URL on that episode.
		if (connectMgr.getActiveNetworkInfo() == null) {
			CommonTools.showShortToast(BaseApplication.getInstance(),
					getResources().getString(R.string.networkconnectionnotopen));
		} else {
			if (adapterSets.getDataList() == null
					|| adapterSets.getDataList().size() == 0) {
				CommonTools
						.showShortToast(
								StoryinfoActivity.this,
								getResources()
										.getString(
												R.string.unabletoplayresourcehasbeendeleted));
			} else {
				final List<String> listSrc = (ArrayList<String>) adapterSets
						.getDataList().get(0).get("res");
				if (listSrc.size() == 1 && !StringUtils.isEmpty(listSrc.get(0))) {
					if (type.equals("sp")) {
						// 判断是否为WIFI状态下
						if (connectMgr.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
							// 后台访问
							requestAddPlayertimes(infoId);
							// Video opens PlayerActivity with the URL as data, an "mp4" extension
							// extra and a VIEW action; off Wi-Fi the same launch waits for
							// confirmation.
							Intent intent = PlayerActivity.newIntent(this)
									.setData(Uri.parse(listSrc.get(0)))
									.putExtra("extension", "mp4")
									.setAction("com.google.android.exoplayer.demo.action.VIEW");
							startActivity(intent);
						} else {
							MessageDialog
									.confirmDialog(
											StoryinfoActivity.this,
											getResources().getString(
													R.string.prompt),
											getResources()
													.getString(
															R.string.whethertocontinuetowatch),
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													requestAddPlayertimes(infoId);
													Intent intent = PlayerActivity
															.newIntent(
																	StoryinfoActivity.this)
															.setData(
																	Uri.parse(listSrc
																			.get(0)))
															.putExtra(
																	"extension",
																	"mp4")
															.setAction(
																	"com.google.android.exoplayer.demo.action.VIEW");
													startActivity(intent);
													if (MessageDialog.dialogDel
															.isShowing()) {
														MessageDialog.dialogDel
																.dismiss();
													}
												}
											});
						}

					} else {
						// Audio mode shows the player panel and fills title and duration from
						// episode 0 before starting playback.
						currentAudioUrl = listSrc.get(0);
						flAudio.setVisibility(View.VISIBLE);
						tvSetting.setText(adapterSets.getDataList().get(0)
								.get("name")
								+ "");
						currentPlayerTime = (String) (adapterSets.getDataList()
								.get(0).get("duration"));
						tvAlltime.setText("/" + currentPlayerTime);
						// 音频播放
						startAudioPlayer(currentAudioUrl);
					}
				} else {
					CommonTools
							.showShortToast(
									StoryinfoActivity.this,
									getResources()
											.getString(
													R.string.unabletoplayresourcehasbeendeleted));
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 expects a non-null result intent with extras and toasts its "message"
		// text when it is not empty.
		switch (requestCode) {
		case 1:
			Bundle bundle = data.getExtras();
			String message = bundle.getString("message");
			if (!StringUtils.isEmpty(message)) {
				CommonTools.showShortToast(StoryinfoActivity.this, message);
			}
			break;
		}
	};

	public void startAudioPlayer(String url) {
		// clockAudio stays false from here until preparation succeeds or fails, or setup throws;
		// onClickAudio refuses to toggle playback in the meantime.
		clockAudio = false;
		// The status text shows "connecting" until the first tick replaces it.
		tvPlaying.setText(getResources().getString(
				R.string.onconnection));
		// Releases any earlier player and resets finishTime to 0 before the new player is created,
		// so the counter restarts for each track.
		stopAudioPlayer();
		mediaPlayer = new MediaPlayer();
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.release();
			}

			mediaPlayer.setDataSource(StoryinfoActivity.this, Uri.parse(url));
			// Returning true marks the error as handled; the recovery path re-enables toggling and
			// releases the player.
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					onAudioSetupFailed();
					return true;
				}
			});
			// Preparation is asynchronous: onPrepared starts playback, posts message 3 to start
			// the spin and ticker, and re-enables toggling.
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mediaPlayer.start();
					android.os.Message msg = new android.os.Message();
					msg.arg1 = 3;
					mHandler.sendMessage(msg);
					clockAudio = true;
				}
			});
		} catch (IllegalArgumentException e) {
			// Every setup exception takes the same recovery path as a playback error.
			onAudioSetupFailed();

		} catch (SecurityException e) {
			onAudioSetupFailed();

		} catch (IllegalStateException e) {
			onAudioSetupFailed();

		} catch (IOException e) {
			onAudioSetupFailed();

		}
	}

	/**
	 * Re-enables toggling, releases the player, zeroes the time display and asks the user to try
	 * again.
	 */
	private void onAudioSetupFailed() {
		clockAudio = true;
		stopAudioPlayer();
		tvPlaying.setText("00:00:00");
		CommonTools.showShortToast(this, getResources().getString(R.string.pleasetryagain));
	}

	public void stopAudioPlayer() {
		// The ticker notices the cleared flag when its loop next checks it, after its current
		// one-second sleep at most.
		if (changeSecondThread != null && changeSecondThread.isAlive()) {
			changeSecondThread.setFlag(false);
		}
		ivRotation.setAnimation(null);
		// Works when no player exists, so it can be called from onPause, back handling and before
		// every new track.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		finishTime = 0;
	}

	public void onClickAudio(View v) {
		// While a source is still preparing, taps only repeat the "connecting" message.
		if (clockAudio) {
			pauseOrPlaying();
		} else {
			CommonTools.showShortToast(this,
					getResources().getString(R.string.onconnection));
		}
	}

	public void pauseOrPlaying() {
		// Pausing keeps finishTime and only stops the ticker, so resuming continues counting from
		// the same second.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			ivRotation.setAnimation(null);
			mediaPlayer.pause();
			if (changeSecondThread != null && changeSecondThread.isAlive()) {
				changeSecondThread.setFlag(false);
			}
		} else if (mediaPlayer != null && !mediaPlayer.isPlaying()
				&& finishTime > 0) {
			ivRotation.startAnimation(operatingAnim);
			mediaPlayer.start();
			changeSecondThread = new ChangeSecondThread(true);
			changeSecondThread.start();
		}
		// After a full stop (player released and finishTime 0, e.g. after the duration match or
		// onPause) a tap replays currentAudioUrl from the start.
		if (mediaPlayer == null && finishTime == 0
				&& !StringUtils.isEmpty(currentAudioUrl)) {
			startAudioPlayer(currentAudioUrl);
		}
	}

	/**
	 * Posts the elapsed time as zero-padded HH:MM:SS to mHandler once a second while flag is true,
	 * then increments finishTime. The first tick shows 00:00:00 because the message is built
	 * before the increment. Example: 3725 seconds gives hour 1, minute 125 / 60 = 2 and second 125
	 * % 60 = 5, so "01:02:05". From 356400 seconds (99 hours) on it sends "99:99:99", and hours of
	 * 10 or more are not padded.
	 */
	class ChangeSecondThread extends Thread {
		/**
		 * Written by the UI thread through setFlag and read by the loop, hence volatile.
		 */
		volatile boolean flag;

		public ChangeSecondThread(boolean flag) {
			this.flag = flag;
		}

		public boolean isFlag() {
			return flag;
		}

		public void setFlag(boolean flag) {
			this.flag = flag;
		}

		@Override
		public void run() {
			while (flag) {
				android.os.Message msg = new android.os.Message();
				msg.arg1 = 2;
				if (finishTime < 60) {
					if (finishTime < 10) {
						msg.obj = "00:00:0" + finishTime;
					} else {
						msg.obj = "00:00:" + finishTime;
					}
				} else if (finishTime >= 60 && finishTime < 3600) {
					int tempMinute = finishTime / 60;
					int tempSecond = finishTime % 60;
					if (tempMinute < 10) {
						if (tempSecond < 10) {
							msg.obj = "00:0" + tempMinute + ":0" + tempSecond;
						} else {
							msg.obj = "00:0" + tempMinute + ":" + tempSecond;
						}
					} else {
						if (tempSecond < 10) {
							msg.obj = "00:" + tempMinute + ":0" + tempSecond;
						} else {
							msg.obj = "00:" + tempMinute + ":" + tempSecond;
						}
					}
				} else if (finishTime >= 3600 && finishTime < 356400) {
					int tempHour = finishTime / 3600;
					int tempMinute = (finishTime % 3600) / 60;
					int tempSecond = (finishTime % 3600) % 60;
					if (tempHour < 10) {
						if (tempMinute < 10) {
							if (tempSecond < 10) {
								msg.obj = "0" + tempHour + ":0" + tempMinute
										+ ":0" + tempSecond;
							} else {
								msg.obj = "0" + tempHour + ":0" + tempMinute
										+ ":" + tempSecond;
							}
						} else {
							if (tempSecond < 10) {
								msg.obj = "0" + tempHour + ":" + tempMinute
										+ ":0" + tempSecond;
							} else {
								msg.obj = "0" + tempHour + ":" + tempMinute
										+ ":" + tempSecond;
							}
						}
					} else {
						if (tempMinute < 10) {
							if (tempSecond < 10) {
								msg.obj = tempHour + ":0" + tempMinute + ":0"
										+ tempSecond;
							} else {
								msg.obj = tempHour + ":0" + tempMinute + ":"
										+ tempSecond;
							}
						} else {
							if (tempSecond < 10) {
								msg.obj = tempHour + ":" + tempMinute + ":0"
										+ tempSecond;
							} else {
								msg.obj = tempHour + ":" + tempMinute + ":"
										+ tempSecond;
							}
						}
					}
				} else {
					msg.obj = "99:99:99";
				}
				mHandler.sendMessage(msg);
				finishTime++;
				// An interrupt only cuts the sleep short; the loop keeps running while flag stays
				// true.
				try {
					sleep(1000);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * Gives the selected tab's indicator dark text and an orange underline and every other tab
	 * light text and a grey underline, the same colours initView sets at start.
	 */
	class OnTabChangedListener implements TabHost.OnTabChangeListener {

		private TabHost tabHost;

		public OnTabChangedListener(BaseActivity baseActivity, TabHost tabHost) {
			this.tabHost = tabHost;
		}

		@Override
		public void onTabChanged(String tabId) {
			for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
				View view = tabHost.getTabWidget().getChildAt(i);
				TextView tvTabtitle = (TextView) view
						.findViewById(R.id.tvTabtitle);
				View vwLine = view.findViewById(R.id.vwLine);
				if (tabHost.getCurrentTab() == i) {
					tvTabtitle.setTextColor(0xff83634e);
					vwLine.setBackgroundColor(0xffff8f00);
				} else {
					tvTabtitle.setTextColor(0xffc6ac9d);
					vwLine.setBackgroundColor(0xffe8e8e8);
				}
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the foreground always releases the player and zeroes the counter, so playback
		// starts from the beginning when the user taps play again.
		stopAudioPlayer();
	}

}
