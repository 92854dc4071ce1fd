/*
 * Shows one story's details and its episode list, and plays an episode either as video in another
 * activity or as audio on this screen. onCreate binds the views, then initView reads the story
 * fields from the launching intent, builds two tabs and requests the first page of episodes. Each
 * page request posts a query and hands the reply to mHandler, which parses it into maps for the
 * adapter and advances currentNum. Audio goes through startAudioPlayer, pauseOrPlaying and
 * stopAudioPlayer, which share one MediaPlayer, the finishTime counter and a ChangeSecondThread
 * that posts the elapsed time to mHandler each second. refustOrMore allows one list request at a
 * time, and clockAudio blocks the play button while a stream is preparing.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Context;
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
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.ChildrenBecominginfoSetsAdapter;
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

/**
 * Implements the XListView listener, so pull-down and pull-up gestures on the episode list call
 * onRefresh and onLoadMore here.
 */
public class ChildrenBecominginfoActivity extends BaseActivity implements XListView.IXListViewListener {

	private ImageView ivRotation, imgStory;
	private FrameLayout flAudio;
	private XListView xlvSets;
	private Button btnPlayer;
	private TextView tvTitle, tvLabel, tvDetail, tvStoryname, tvUpdatetime,
			tvSets, tvAuthor, tvWatchAge, tvWatchtimes, tvSetting, tvPlaying, tvAlltime;

	/**
	 * type selects the mode: "sp" means video and any other value means audio. infoId is the story
	 * id that every episode query filters on. sets starts as "0", but initView replaces it with
	 * the intent's count.
	 */
	private String type, infoId, sets = "0", storyname;
	private TabHost tabHost;

	private ConnectivityManager connectMgr;

	/**
	 * Page size of the episode query; each request asks for at most this many rows.
	 */
	private final int ROWCOUNT = 10;
	private List<HashMap<String, Object>> dataSetsList;
	private ChildrenBecominginfoSetsAdapter adapterSets;
	/**
	 * Busy flag shared by refresh and load-more. It is set before a request and cleared on each
	 * outcome of requestPssForSets.
	 */
	private boolean refustOrMore = false;
	/**
	 * Page that the next load-more asks for. It starts at 1, becomes 2 after page 1 loads and
	 * grows by one with each later page.
	 */
	private int currentNum = 1;
	/**
	 * currentAudioUrl keeps the last chosen episode so pauseOrPlaying can restart it.
	 * currentPlayerTime is that episode's duration text, which is compared with the ticker text to
	 * stop playback.
	 */
	private String strDetail = "", strLabel = "", currentAudioUrl, currentPlayerTime;
	private MediaPlayer mediaPlayer;

	/**
	 * Elapsed playback seconds. The ticker thread writes it and stopAudioPlayer resets it on the
	 * main thread, hence volatile. A value above zero marks a paused player that can resume.
	 */
	private volatile int finishTime = 0;
	/**
	 * False while a stream is preparing, so onClickAudio refuses taps. It becomes true again once
	 * the stream is prepared or setup fails.
	 */
	private boolean clockAudio = true;
	
	private DisplayImageOptions options;
	private Animation operatingAnim;
	private ChangeSecondThread changeSecondThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storyinfo);

		// These options apply only to the large cover image; the spinning disc in initView loads
		// with null options and its own listener.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defaulting) // 加载图片时会显示这张图片
				.showImageForEmptyUri(R.drawable.defaulting) // 加载图片URL为空时显示这张图片
				.showImageOnFail(R.drawable.ic_error) // 加载图片错误时显示这张图片
				.cacheOnDisk(true) // 缓存到SD卡
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片缩放类型
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片解码类型
				.build();

		// Used to check the active network type before video starts, which asks for confirmation
		// when not on Wi-Fi.
		connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// Views must be bound before initView, because initView writes to them and starts the
		// first request.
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
		// The animation spins the disc while audio plays; the linear interpolator keeps the
		// turning speed constant.
		operatingAnim = AnimationUtils.loadAnimation(this,R.drawable.animation_music);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		
		// Precondition: the launching intent carries a "type" extra, since equals is called on it
		// directly.
		type = this.getIntent().getStringExtra("type");
		if (type.equals("sp")) {
			btnPlayer.setBackgroundResource(R.drawable.story_video);
			flAudio.setVisibility(View.GONE);
		} else {
			flAudio.setVisibility(View.VISIBLE);
			btnPlayer.setBackgroundResource(R.drawable.story_music);
			// In audio mode the cover is also loaded onto the disc and cut into a circle once
			// loaded. While loading or after a failure the disc shows the music placeholder.
			imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG+ this.getIntent().getStringExtra("img"), ivRotation, null, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					ivRotation.setImageResource(R.drawable.story_music);
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					ivRotation.setImageResource(R.drawable.story_music);
					
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					ivRotation.setImageBitmap(ImageTool.transformCircle(loadedImage));
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
		}
		// A missing note shows as empty text instead of the word "null".
		strDetail = this.getIntent().getStringExtra("note") == null ? "" : this
				.getIntent().getStringExtra("note");
		tvDetail.setText(strDetail);
		imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + this.getIntent().getStringExtra("img"), imgStory, options);
		tvStoryname.setText(this.getIntent().getStringExtra("name"));
		// Without a createtime extra the update line is blanked rather than showing the label
		// alone.
		if (this.getIntent().getStringExtra("createtime") == null) {
			tvUpdatetime.setText("");
		} else {
			tvUpdatetime.setText(StringUtils.getText(this, R.string.updateon)+ ":"
							+ this.getIntent().getStringExtra("createtime"));
		}

		tvSets.setText(StringUtils.getText(this, R.string.whole) + this.getIntent().getStringExtra("sets") + StringUtils.getText(this,R.string.collection));
		// The author line is hidden when the extra is null or empty, so a label never appears
		// without a name.
		if (StringUtils.isEmpty(this.getIntent().getStringExtra("author"))) {
			tvAuthor.setVisibility(View.GONE);
		} else {
			tvAuthor.setVisibility(View.VISIBLE);
			tvAuthor.setText(StringUtils.getText(this, R.string.author) + ":" + this.getIntent().getStringExtra("author"));
		}
		tvWatchAge.setText(StringUtils.getText(this, R.string.fit)
				+ this.getIntent().getStringExtra("ages") + StringUtils.getText(this, R.string.oldwatch));
		tvWatchtimes.setText(this.getIntent().getStringExtra("playtimes")+ StringUtils.getText(this, R.string.secondplay));

		// Reused by mHandler as the parse buffer for each page and cleared before every page is
		// filled.
		dataSetsList = new ArrayList<HashMap<String, Object>>();
		infoId = this.getIntent().getStringExtra("info_id");
		sets = this.getIntent().getStringExtra("sets");
		storyname = this.getIntent().getStringExtra("name");
		tvTitle.setText(storyname);
		
		// setup must run on the host before any tab is added.
		tabHost = this.getTabHost();
		tabHost.setup();

		View view1 = LayoutInflater.from(this).inflate(R.layout.tab_storyinfo,null);
		TextView tvTabtitle1 = (TextView) view1.findViewById(R.id.tvTabtitle);
		View line1 = view1.findViewById(R.id.vwLine);
		// The first tab starts selected, so it takes the same colours OnTabChangedListener gives a
		// current tab; the second tab takes the unselected pair.
		tvTabtitle1.setText(this.getResources().getString(R.string.common)+ sets+ this.getResources().getString(R.string.collection));
		tvTabtitle1.setTextColor(0xff83634e);
		line1.setBackgroundColor(0xffff8f00);

		TabHost.TabSpec tab1 = tabHost.newTabSpec("tab1").setIndicator(view1).setContent(R.id.tab1);
		tabHost.addTab(tab1);

		View view2 = LayoutInflater.from(this).inflate(R.layout.tab_storyinfo,null);
		TextView tvTabtitle2 = (TextView) view2.findViewById(R.id.tvTabtitle);
		View line2 = view2.findViewById(R.id.vwLine);
		tvTabtitle2.setText(this.getResources().getString(R.string.introduce));
		tvTabtitle2.setTextColor(0xffc6ac9d);
		line2.setBackgroundColor(0xffe8e8e8);

		TabHost.TabSpec tab2 = tabHost.newTabSpec("tab2").setIndicator(view2).setContent(R.id.tab2);
		tabHost.addTab(tab2);

		tabHost.setOnTabChangedListener(new OnTabChangedListener(this, tabHost));

		xlvSets.setXListViewListener(this);
		xlvSets.setPullLoadEnable(true);
		xlvSets.setPullRefreshEnable(true);
		// Image loading pauses during a fling but continues during slow scrolling.
		xlvSets.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		adapterSets = new ChildrenBecominginfoSetsAdapter(this, type);
		xlvSets.setAdapter(adapterSets);
		
		// The first page is requested directly with currentNum at 1, without setting the busy
		// flag.
		requestPssForSets(currentNum);
		xlvSets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<HashMap<String, Object>> powerList = adapterSets.getDataList();
				// Click positions run one ahead of the adapter's data list, so row 1 reads index
				// 0.
				int num = position - 1;
				final List<String> intentRes = (List<String>) powerList.get(num).get("res");
				// A video episode needs exactly one resource, while audio plays the first entry of
				// any non-empty list.
				if (type.equals("sp")) {
					if (intentRes.size() == 1) {
						if (connectMgr.getActiveNetworkInfo() == null) {
							CommonTools.showShortToast(BaseApplication.getInstance(), getResources().getString(R.string.networkconnectionnotopen));
							return;
						}
						// On Wi-Fi the play count is raised and the countdown screen opens at
						// once. On other networks a confirm dialog must be accepted first.
						if (connectMgr.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
							requestAddPlayertimes(infoId);
							Intent intent = new Intent(ChildrenBecominginfoActivity.this,CountDownActivity.class);
							intent.putExtra("url", intentRes.get(0));
							startActivity(intent);

						} else {
							MessageDialog.confirmDialog(ChildrenBecominginfoActivity.this,
									getResources().getString(R.string.prompt),
									getResources().getString(R.string.whethertocontinuetowatch),
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											requestAddPlayertimes(infoId);
											Intent intent = new Intent(ChildrenBecominginfoActivity.this,
													CountDownActivity.class);
											
											intent.putExtra("url", intentRes.get(0));
											startActivity(intent);
											// The shared confirm dialog is closed by hand once the
											// next screen has been started.
											if (MessageDialog.dialogDel.isShowing()) {
												MessageDialog.dialogDel.dismiss();
											}

										}
									});
						}
					} else {
						CommonTools.showShortToast(ChildrenBecominginfoActivity.this, getResources().getString(R.string.unabletoplayresourcehasbeendeleted));
					}
				}

				else {
					if (intentRes.isEmpty()) {
						CommonTools.showShortToast(ChildrenBecominginfoActivity.this, getResources().getString(R.string.unabletoplayresourcehasbeendeleted));
						return;
					}
					// URL and duration are stored so that pause, resume and the end-of-episode
					// check in mHandler apply to this episode.
					currentAudioUrl = intentRes.get(0);
					tvSetting.setText(""+ adapterSets.getDataList().get(num).get("name"));
					currentPlayerTime = (String) adapterSets.getDataList().get(num).get("duration");
					tvAlltime.setText("/"+currentPlayerTime);
					startAudioPlayer(currentAudioUrl);
				}
			}
		});
	}

	//下拉刷新
	@Override
	public void onRefresh() {
		// refustOrMore lets only one refresh or load-more run at a time. It is cleared again when
		// the request ends with a missing id, no network, a failure or a success.
		if (refustOrMore)return;
		refustOrMore = true;
		refreshListViewInBackground();
	}

	//加载更多
	@Override
	public void onLoadMore() {
		// Same single-request guard as onRefresh.
		if (refustOrMore)return;
		refustOrMore = true;
		loadMoreInBackground();
	}

	@UiThread
	void refreshListViewInBackground() {
		// Refresh asks for page 1, and mHandler then resets currentNum to 2.
		requestPssForSets(1);
	}
	
	@UiThread
	void loadMoreInBackground() {
		// Load-more asks for currentNum, the page after the last one loaded.
		requestPssForSets(currentNum);
	}
	
	/**
	 * 停止刷新和加载
	 */
	private void onLoad() {
		// Runs after every request outcome to end the header and footer animations and to stamp
		// the refresh time.
		xlvSets.stopRefresh();
		xlvSets.stopLoadMore();
		xlvSets.setRefreshTime(getResources().getString(R.string.just));
	}
	
	/**
	 * 数据加载 - 剧集
	 */
	public void requestPssForSets(final int pagenum) {
		// 请求数据异常
		if (StringUtils.isEmpty(infoId)) {
			// With no story id there is no reply message to clear the busy flag, so it is released
			// here.
			CommonTools.showShortToast(this, getResources().getString(R.string.dataloadingfailed));
			refustOrMore = false;
			onLoad();
			return;
		}
		// 无网络，提示
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			CommonTools.showShortToast(BaseApplication.getInstance(),getResources().getString(R.string.networkconnectionnotopen));
			refustOrMore = false;
			onLoad();
			return;
		}

		// The query covers table StoryInfoEpisode, only rows of this story, ordered by episode
		// number ascending, as page pagenum of ROWCOUNT rows.
		SqlQuery sqlQuery = new SqlQuery();
		sqlQuery.setTable("StoryInfoEpisode");
		sqlQuery.setPager(pagenum, ROWCOUNT);
		SqlConds conds = new SqlConds();
		conds.add("info_id", infoId);
		sqlQuery.addCond(conds);
		SqlSorts sorts = new SqlSorts();
		sorts.add("number", "asc");
		sqlQuery.addOrder(sorts);

		RequestParams params = new RequestParams();
		// The whole query travels as one JSON string in the searchcontent form field.
		params.add("searchcontent", sqlQuery.toJsonString());
		HttpClientUtil.asyncPost("http://api.storyserver.example:8091/rest/story/query/storyinfoepisode",params,
				new GenericResponseHandler(this, new LoadDatahandler() {
					@Override
					public void onSuccess(PssGenericResponse response) {
						// The callbacks only pack the result into a message, and parsing and UI
						// updates happen in mHandler. arg1 1 means success carrying the data
						// content, and arg2 carries the page so the handler can tell page 1 from
						// later pages.
						Message msg = new Message();
						msg.arg1 = 1;
						msg.arg2 = pagenum;
						msg.obj = response.getDataContent();
						mHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(String statusCode, String errorMessage) {
						Message msg = new Message();
						// arg1 -1 marks a failure. The error text rides along, but the handler
						// shows its own messages.
						msg.arg1 = -1;
						msg.arg2 = pagenum;
						msg.obj = errorMessage;
						mHandler.sendMessage(msg);
					}
				}, true));
	}

	/**
	 * Created on the main thread, so its work runs there. arg1 picks one of four kinds: 1 a loaded
	 * page, -1 a failed page, 2 a ticker time string, 3 the player became ready.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				// An empty reply skips parsing but still clears the busy flag below, which leaves
				// the list and currentNum as they were.
				if (msg.obj != null && !StringUtils.isEmpty(msg.obj.toString())) {
					dataSetsList.clear();
					JSONObject jsonDataContent = JSONObject.parseObject(msg.obj.toString());
					JSONArray arrayLabels = JSONArray.parseArray(jsonDataContent.getString("StoryInfoLabel"));
					
					// Each label gets three leading spaces and the first three are then cut off,
					// so labels A and B give "   A   B" and show as "A   B". With no labels the
					// view keeps its old text.
					strLabel = "";
					for (int i = 0; i < arrayLabels.size(); i++) {
						strLabel += "   "+arrayLabels.getJSONObject(i).getString("labelName");
					}
					if(!StringUtils.isEmpty(strLabel) && strLabel.length() > 3){
						tvLabel.setText(strLabel.substring(3, strLabel.length()));
					}
					
					// Every episode becomes a map with id, name, info_id, duration, number and res
					// keys, the shape the click handlers and adapter read.
					JSONArray jsonArray = JSONArray.parseArray(jsonDataContent.getString("StoryInfoEpisode"));

					for (int i = 0; i < jsonArray.size(); i++) {
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("id", jsonArray.getJSONObject(i).getString("id"));
						params.put("name", jsonArray.getJSONObject(i).getString("name"));
						params.put("info_id",jsonArray.getJSONObject(i).getString("info_id"));
						params.put("duration",jsonArray.getJSONObject(i).getString("duration"));
						params.put("number",jsonArray.getJSONObject(i).getInteger("number"));
						// The storyResources of each episode become a list of file strings under
						// "res"; the click handlers play its first entry.
						JSONArray jsonResArray = JSONArray.parseArray(jsonArray.getJSONObject(i).getString("storyResources"));
						List<String> resuls = new ArrayList<String>();
						for (int j = 0; j < jsonResArray.size(); j++) {
							resuls.add(jsonResArray.getJSONObject(j).getString("file"));
						}
						params.put("res", resuls);
						dataSetsList.add(params);
					}
					// Page 1 resets paging so the next load-more asks for page 2. A later page
					// advances currentNum by one; after page 3 it becomes 4.
					if (msg.arg2 == 1) {
						adapterSets.setDataList(dataSetsList, true);
						currentNum = 2;
					} else {
						adapterSets.setDataList(dataSetsList, false);
						currentNum += 1;
					}
				}
				refustOrMore = false;
				onLoad();
				break;
			case -1:
				// A failure past the first page is shown as the end of the list, while a failure
				// on page 1 asks the user to retry.
				if (msg.arg2 > 1) {
					CommonTools.showShortToast(ChildrenBecominginfoActivity.this, getResources().getString(R.string.uptothemaximum));
				} else {
					CommonTools.showShortToast(ChildrenBecominginfoActivity.this, getResources().getString(R.string.pleasetryagain));
				}
				refustOrMore = false;
				onLoad();
				break;
			case 2:
				// Playback ends when the ticker text exactly equals the duration text, for example
				// both "00:03:07". The time label is then reset.
				if(msg.obj.equals(currentPlayerTime)){
					stopAudioPlayer();
					tvPlaying.setText("00:00:00");
					return;
				}
				tvPlaying.setText(msg.obj+"");
				break;
			case 3:
				// Sent from onPrepared: the disc starts spinning and a fresh ticker counts on from
				// finishTime.
				ivRotation.startAnimation(operatingAnim);
				changeSecondThread = new ChangeSecondThread(true);
				changeSecondThread.start();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Adds one to the story's play count; the reply is ignored in both callbacks.
	 */
	public void requestAddPlayertimes(String storyInfoId) {
		RequestParams params = new RequestParams();
		params.add("storyinfo_id", storyInfoId);
		HttpClientUtil.asyncPost("http://api.storyserver.example:8091/rest/story/add/storyinfoplayertimes", params, new GenericResponseHandler(this, new LoadDatahandler() {
					@Override
					public void onSuccess(PssGenericResponse response) {
					}
					@Override
					public void onFailure(String statusCode, String errorMessage) {
					}
			}, false));
	}

	public void onBackBtn(View view) {
		// Audio and the ticker are stopped before the activity is removed, so neither outlives the
		// screen.
		stopAudioPlayer();
		AppManager.getInstance().killActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled and consumed here. Every other key returns false without reaching the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopAudioPlayer();
			AppManager.getInstance().killActivity(this);
			return true;
		}
		return false;
	}

	/**
	 * Plays the first episode in the list. It needs an active network and exactly one non-empty
	 * resource on that episode; otherwise a toast says the resource is gone.
	 */
	public void onStartPlayer(View view) {
		if (connectMgr.getActiveNetworkInfo() == null) {
			CommonTools.showShortToast(BaseApplication.getInstance(),getResources().getString(R.string.networkconnectionnotopen));
			return;
		}
		if (adapterSets.getDataList() != null&& adapterSets.getDataList().size() != 0) {
			final List<String> intentRes = (List<String>) adapterSets.getDataList().get(0).get("res");
			if (intentRes.size() == 1 && !StringUtils.isEmpty(intentRes.get(0))) {
				if (type.equals("sp")) {
					if (connectMgr.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
						requestAddPlayertimes(infoId);
						// Unlike a list tap, this button opens PlayerActivity directly with the
						// stream URI, an mp4 extension hint and a view action.
						Intent intent = PlayerActivity.newIntent(ChildrenBecominginfoActivity.this)
								.setData(Uri.parse(intentRes.get(0)))
								.putExtra("extension", "mp4")
								.setAction("com.google.android.exoplayer.demo.action.VIEW");
						startActivity(intent);
					} else {
						MessageDialog.confirmDialog(ChildrenBecominginfoActivity.this,
										getResources().getString(R.string.prompt),
										getResources().getString(R.string.whethertocontinuetowatch),
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												requestAddPlayertimes(infoId);
												Intent intent = PlayerActivity
														.newIntent(ChildrenBecominginfoActivity.this)
														.setData(Uri.parse(intentRes.get(0)))
														.putExtra("extension","mp4")
														.setAction("com.google.android.exoplayer.demo.action.VIEW");
												startActivity(intent);
												if (MessageDialog.dialogDel.isShowing()) {
													MessageDialog.dialogDel.dismiss();
												}

											}
										});
					}
				}

				else {
					currentAudioUrl = intentRes.get(0);
					// The audio panel is made visible before playback starts.
					flAudio.setVisibility(View.VISIBLE);
					tvSetting.setText(""+ adapterSets.getDataList().get(0).get("name"));
					currentPlayerTime = (String) adapterSets.getDataList().get(0).get("duration");
					tvAlltime.setText("/"+currentPlayerTime);
					startAudioPlayer(currentAudioUrl);
				}
			} else {
				CommonTools.showShortToast(ChildrenBecominginfoActivity.this,
								getResources().getString(R.string.unabletoplayresourcehasbeendeleted));
			}

		} else {
			CommonTools.showShortToast(ChildrenBecominginfoActivity.this,
					getResources().getString(R.string.unabletoplayresourcehasbeendeleted));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 expects a result intent with a "message" extra and shows it as a toast
		// when it is non-empty.
		if (requestCode == 1) {
			String rsmsg = data.getExtras().getString("message");
			if (!StringUtils.isEmpty(rsmsg)) {
				CommonTools.showShortToast(ChildrenBecominginfoActivity.this,
						rsmsg);
			}
		}
	}

	public void startAudioPlayer(String media) {
		// Blocks the play button, then releases any current player and ticker before a new player
		// is prepared asynchronously. Playback, the disc animation and the ticker start only in
		// onPrepared. Any player error or setup exception goes to onAudioSetupFailed.
		clockAudio = false;
		tvPlaying.setText(getResources().getString(R.string.onconnection));
		stopAudioPlayer();
		mediaPlayer = new MediaPlayer();
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.release();
			}
		
			mediaPlayer.setDataSource(this,Uri.parse(media));
			// Returning true marks the error as handled, so MediaPlayer does not also report
			// completion.
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					onAudioSetupFailed();
					return true;
				}
			});
			mediaPlayer.prepareAsync();// prepare之后自动播放
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mediaPlayer.start();
					
					Message msgAnim = new Message();
					msgAnim.arg1 = 3;
					mHandler.sendMessage(msgAnim);
					
					// The play button is re-enabled only here, so taps made while preparing are
					// refused.
					clockAudio = true;
				}
			});
		} catch (IllegalArgumentException e) {
			onAudioSetupFailed();
		} catch (SecurityException e) {
			onAudioSetupFailed();
		} catch (IllegalStateException e) {
			onAudioSetupFailed();
		} catch (IOException e) {
			onAudioSetupFailed();
		}
	}

	private void onAudioSetupFailed() {
		// This shared failure path re-enables the play button first, then releases the player and
		// resets the clock text.
		clockAudio = true;
		stopAudioPlayer();
		tvPlaying.setText("00:00:00");
		CommonTools.showShortToast(ChildrenBecominginfoActivity.this,
				getResources().getString(R.string.pleasetryagain));
	}

	public void stopAudioPlayer() {
		// It may be called at any time, even with no player. It asks the ticker to stop after its
		// current sleep, clears the disc animation, releases the player and zeroes finishTime so
		// the next start counts from zero.
		if (changeSecondThread != null && changeSecondThread.isAlive()) {
			changeSecondThread.setFlag(false);
		}
		ivRotation.setAnimation(null);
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
	
	public void onClickAudio(View v){
		// Taps during preparing only show the connecting message.
		if(!clockAudio){
			CommonTools.showShortToast(ChildrenBecominginfoActivity.this,
					getResources().getString(R.string.onconnection));
			return;	
		}
		pauseOrPlaying();
	}
	
	public void pauseOrPlaying(){
		// A playing player pauses and its ticker stops, while finishTime is kept for resuming.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			ivRotation.setAnimation(null);//取消动画
			mediaPlayer.pause();
			
			if (changeSecondThread != null && changeSecondThread.isAlive()) {
				changeSecondThread.setFlag(false);
		}
		}else{
			// A paused player (finishTime above 0) resumes with a new ticker that counts on from
			// the kept time.
			if (mediaPlayer != null && !mediaPlayer.isPlaying() && finishTime > 0) {
				ivRotation.startAnimation(operatingAnim); //重新调用动画
				mediaPlayer.start();
				changeSecondThread = new ChangeSecondThread(true);
				changeSecondThread.start();
			}
			// A released player with no elapsed time restarts the last chosen episode from the
			// beginning.
			if (mediaPlayer == null && finishTime == 0 && !StringUtils.isEmpty(currentAudioUrl)) {
				startAudioPlayer(currentAudioUrl);
			}
		}
	}
	
	/**
	 * Ticker thread. Each second it formats finishTime as time text, posts it to mHandler as
	 * message 2 and adds one. setFlag(false) ends the loop after the current sleep, so each start
	 * or resume creates a new thread.
	 */
	class ChangeSecondThread extends Thread{
    	volatile boolean flag = true;
		
		
		public ChangeSecondThread(boolean flag) {
			this.flag = flag;
		}
		public boolean isFlag() {
			return flag;
		}
		public void setFlag(boolean flag) {
			this.flag = flag;
		}
		public void run() {
			while(flag){
			
				Message msg = new Message();
				msg.arg1 = 2;
			    // Under a minute only the seconds vary: 7 gives "00:00:07" and 42 gives
			    // "00:00:42".
			    if(finishTime < 60){
			    	if(finishTime < 10){
			    		msg.obj = "00:00:0"+(finishTime);
			    	}else{
			    		msg.obj = "00:00:"+(finishTime);
			    	}
			    }else if(finishTime >= 60 && finishTime < 3600){
			    	// Minutes branch: 187 s gives minutes = 3, seconds = 7, shown as "00:03:07".
			    	int minutes = finishTime / 60;
			    	int seconds = finishTime % 60;
			    	if(minutes < 10){
			    		if(seconds < 10){
			    			msg.obj = "00:0"+minutes+":0"+seconds;	
			    		}else{
			    			msg.obj = "00:0"+minutes+":"+seconds;
			    		}
			    	}else{
			    		if(seconds < 10){
			    			msg.obj = "00:"+minutes+":0"+seconds;	
			    		}else{
			    			msg.obj = "00:"+minutes+":"+seconds;
			    		}
			    	}
			    }else if(finishTime < 356400){
		    	
			    	// The hours branch covers up to 99 hours. 3725 s gives 1 h, 2 min and 5 s,
			    	// shown as "01:02:05". From ten hours on the hour field is not padded, so
			    	// 36000 shows "10:00:00".
			    	int hours = finishTime / 3600;
			    	int minutes = (finishTime % 3600) / 60;
			    	int seconds = (finishTime % 3600) % 60;
			    	if(hours < 10){
			    		if(minutes < 10){
			    			if(seconds < 10){
			    				msg.obj = "0"+hours+":0"+minutes+":0"+seconds;
			    			}else{
			    				msg.obj = "0"+hours+":0"+minutes+":"+seconds;
			    			}		
			    		}else{
			    			if(seconds < 10){
			    				msg.obj = "0"+hours+":"+minutes+":0"+seconds;
			    			}else{
			    				msg.obj = "0"+hours+":"+minutes+":"+seconds;
			    			}
			    		}
			    	}else{
			    		if(minutes < 10){
			    			if(seconds < 10){
			    				msg.obj = hours+":0"+minutes+":0"+seconds;
			    			}else{
			    				msg.obj = hours+":0"+minutes+":"+seconds;
			    			}
			    		}else{
			    			if(seconds < 10){
			    				msg.obj = hours+":"+minutes+":0"+seconds;
			    			}else{
			    				msg.obj = hours+":"+minutes+":"+seconds;
			    			}
			    		}
			    	}
			    }else{
			    	// From 99 hours on, the text stays at a fixed cap.
			    	msg.obj = "99:99:99";
			    }
			    mHandler.sendMessage(msg);
				// The count goes up after the post, so the first message reads zero.
				finishTime++;
				// An interrupt only cuts the sleep short; the loop keeps running while flag is
				// true.
				try {
					sleep(1000);
				} catch (InterruptedException e) {
				
				}
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen stops audio and zeroes the elapsed time, so a later tap restarts the
		// episode from the start.
		stopAudioPlayer();
	}

	/**
	 * Recolours the tab indicators on each change. The current tab gets the dark text and orange
	 * line, and the others get the light pair set up in initView.
	 */
	class OnTabChangedListener implements TabHost.OnTabChangeListener {
		private TabHost tabHost;

		public OnTabChangedListener(BaseActivity activity, TabHost host) {
			this.tabHost = host;

		}

		@Override
		public void onTabChanged(String tabId) {
			for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
				View view = tabHost.getTabWidget().getChildAt(i);
				TextView tvTab = (TextView) view.findViewById(R.id.tvTabtitle);
				View line = view.findViewById(R.id.vwLine);
				if (tabHost.getCurrentTab() == i) {
					tvTab.setTextColor(0xff83634e);
					line.setBackgroundColor(0xffff8f00);
				} else {
					tvTab.setTextColor(0xffc6ac9d);
					line.setBackgroundColor(0xffe8e8e8);
				}
			}
		}
	}
}
