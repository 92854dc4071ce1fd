/*
 * Shows one story's detail screen from values passed in the launching Intent, and loads its
 * episodes page by page from a remote query service into a pull-to-refresh list. Video stories
 * ("sp" type) hand an episode's single resource URL to a separate player screen after a Wi-Fi
 * check or a confirm dialog, while other types play audio in place with a MediaPlayer. Network
 * callbacks and a one-second tick thread never touch views directly; they post Messages to
 * mHandler, whose arg1 selects the action. Playback state (mediaPlayer, the tick thread,
 * finishTime, clockAudio) is shared between click handlers, the handler and the thread, and
 * stopAudioPlayer resets all of it.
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
import com.valritia.productions.gardenworld.maa.adapter.SelfTaughtinfoSetsAdapter;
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
 * Acts as the list's pull listener; both refresh and load-more end up in requestPssForSets.
 */
public class SelfTaughtinfoActivity extends BaseActivity implements XListView.IXListViewListener{
	private FrameLayout flAudio;
    private MediaPlayer mediaPlayer;
    /**
     * Ticker for the current playback; a new instance is created on each start or resume, since a
     * finished Java thread cannot be started again.
     */
    private ChangeSecondThread changeSecondThread;
    private Animation operatingAnim;
    private ImageView ivRotation;
    private TextView tvPlaying,tvAlltime;
    private Button btnPlayer;
    private XListView xlvSets;
    /**
     * Episode count from the Intent's "sets" extra, shown in the first tab's title; initView
     * replaces the "0" default.
     */
    private String sets="0";
    private TextView tvTitle,tvDetail,tvLabel,tvStoryname,tvUpdatetime,tvSets,tvAuthor,tvWatchAge,tvWatchtimes;
    private TextView tvSetting;
    private ImageView imgStory;
    private SelfTaughtinfoSetsAdapter adapterSets;
    private TabHost tabHost;
    private String storyname;
    /**
     * Scratch list rebuilt from each successful response before it is handed to the adapter, so it
     * holds only the latest page.
     */
    private List<HashMap<String, Object>> dataSetsList;
    private ConnectivityManager connectMgr;
    /**
     * Page size sent with every episode query.
     */
    private final int ROWCOUNT = 10;
    /**
     * True while an episode request is in flight, so a second refresh or load-more is ignored
     * until the handler or an early return clears it.
     */
    private boolean refustOrMore=false;
    /**
     * Next page to fetch on load-more: set to 2 after page 1 arrives and raised by one after each
     * later page.
     */
    private int currentNum=1;
    private String strDetail="",strLabel="";
    private String infoId;
    /**
     * Playback stops when a tick string equals this value, so it must be in the same hh:mm:ss form
     * the tick thread builds.
     */
    private String currentPlayerTime;//当前播放的视频的时长
    /**
     * Elapsed playback seconds, incremented by the tick thread and read or reset on the main
     * thread, hence volatile; zero means nothing has ticked since the last stop.
     */
    private volatile int finishTime=0;
    /**
     * URL of the episode last chosen for audio; pauseOrPlaying reuses it to start again after a
     * stop.
     */
    private String currentAudioUrl;
    /**
     * False from the start of audio preparation until it prepares or fails; onClickAudio refuses
     * taps while it is false.
     */
    private boolean clockAudio=true;
    /**
     * Intent "type" extra: "sp" selects video mode, any other value selects in-place audio.
     */
    private String type;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storyinfo);
        // Cover options: a placeholder while loading and for empty URIs, an error drawable on
        // failure, disk caching, integer-factor downsampling, and RGB_565, which uses two bytes
        // per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.defaulting)
                .showImageForEmptyUri(R.drawable.defaulting)
                .showImageOnFail(R.drawable.ic_error).cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        connectMgr = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Views must be bound before initView, which reads and fills them.
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
    	flAudio=(FrameLayout)findViewById(R.id.flAudio);
    	ivRotation=(ImageView)findViewById(R.id.ivRotation);
    	btnPlayer=(Button)findViewById(R.id.btnPlayer);
    	xlvSets=(XListView)findViewById(R.id.xlvSets);
    	tvTitle=(TextView)findViewById(R.id.tvTitle);
    	tvLabel=(TextView)findViewById(R.id.tvLabel);
        tvDetail=(TextView)findViewById(R.id.tvDetail);
        imgStory=(ImageView)findViewById(R.id.imgStory);
        tvStoryname=(TextView)findViewById(R.id.tvStoryname);
        tvUpdatetime=(TextView)findViewById(R.id.tvUpdatetime);
        tvSets=(TextView)findViewById(R.id.tvSets);
        tvAuthor=(TextView)findViewById(R.id.tvAuthor);
        tvWatchAge=(TextView)findViewById(R.id.tvWatchAge);
        tvWatchtimes=(TextView)findViewById(R.id.tvWatchtimes);
        tvSetting=(TextView)findViewById(R.id.tvSetting);
        tvPlaying=(TextView)findViewById(R.id.tvPlaying);
        tvAlltime=(TextView)findViewById(R.id.tvAlltime);
    }

    /**
     * Fills the header from Intent extras (name, img, note, createtime, sets, author, ages,
     * playtimes, info_id), builds two tabs, and requests page 1 of the episode list.
     */
    @Override
    protected void initView() {
        // 加载动画
    	operatingAnim = AnimationUtils.loadAnimation(this,
                R.drawable.animation_music);
    	// Linear interpolation keeps the rotation speed constant instead of easing at each loop.
    	operatingAnim.setInterpolator(new LinearInterpolator());
    	type=getIntent().getStringExtra("type");
    	// Video mode hides the in-place audio panel; audio mode shows it and loads the cover into
    	// the rotating image.
    	if(type.equals("sp")) {
    		btnPlayer.setBackgroundResource(R.drawable.story_video);
    		flAudio.setVisibility(View.GONE);
    	}else {
    		flAudio.setVisibility(View.VISIBLE);
    		btnPlayer.setBackgroundResource(R.drawable.story_music);
    		imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG+getIntent().getStringExtra("img"), ivRotation, null, new ImageLoadingListener() {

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
					// The loaded cover passes through ImageTool.transformCircle before display;
					// the music drawable is shown while loading and on failure.
					ivRotation.setImageBitmap(ImageTool.transformCircle(loadedImage));
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
    	}
    	// A missing "note" extra becomes empty introduction text.
    	strDetail=getIntent().getStringExtra("note")==null?"":getIntent().getStringExtra("note");
    	tvDetail.setText(strDetail);
        imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG+getIntent().getStringExtra("img"), imgStory, options);
        tvStoryname.setText(getIntent().getStringExtra("name"));
        // An absent creation time leaves the update line blank rather than showing the prefix
        // alone.
        if(getIntent().getStringExtra("createtime")==null) {
        	tvUpdatetime.setText("");
        }else {
        	tvUpdatetime.setText(getResources().getString(R.string.updateon)+":"+getIntent().getStringExtra("createtime"));
        }
        
        tvSets.setText(getResources().getString(R.string.whole)+getIntent().getStringExtra("sets")+getResources().getString(R.string.collection));
        // The author line is hidden entirely when the extra is empty.
        if(StringUtils.isEmpty(getIntent().getStringExtra("author"))) {
        	tvAuthor.setVisibility(View.GONE);
        }else {
        	tvAuthor.setVisibility(View.VISIBLE);
        	tvAuthor.setText(getResources().getString(R.string.author)+":"+getIntent().getStringExtra("author"));
        }
        tvWatchAge.setText(getResources().getString(R.string.fit)+getIntent().getStringExtra("ages")+getResources().getString(R.string.oldwatch));
        tvWatchtimes.setText(getIntent().getStringExtra("playtimes")+getResources().getString(R.string.secondplay));

        dataSetsList=new ArrayList<HashMap<String,Object>>();
        infoId=getIntent().getStringExtra("info_id");
        sets=getIntent().getStringExtra("sets");
        storyname=getIntent().getStringExtra("name");
        tvTitle.setText(storyname);

        tabHost = this.getTabHost();
        tabHost.setup();
        View tab = LayoutInflater.from(this).inflate(R.layout.tab_storyinfo, null);
        TextView tvTabtitle = (TextView) tab.findViewById(R.id.tvTabtitle);
        View vwLine = tab.findViewById(R.id.vwLine);
        // The first tab lists episodes and starts styled as selected; these colours match the ones
        // OnTabChangedListener applies, so the look stays consistent after a switch.
        tvTabtitle.setText(getResources().getString(R.string.common)+sets+getResources().getString(R.string.collection));
        tvTabtitle.setTextColor(0xff83634e);
		vwLine.setBackgroundColor(0xffff8f00);

        TabHost.TabSpec tabSpec = tabHost.newTabSpec("tab1").setIndicator(tab).setContent(R.id.tab1);
        tabHost.addTab(tabSpec);

		View tab2 = LayoutInflater.from(this).inflate(R.layout.tab_storyinfo, null);
		TextView tvTabtitle2 = (TextView) tab2.findViewById(R.id.tvTabtitle);
		View vwLine2 = tab2.findViewById(R.id.vwLine);
		tvTabtitle2.setText(getResources().getString(R.string.introduce));
		// The second tab holds the introduction and starts styled as unselected.
		tvTabtitle2.setTextColor(0xffc6ac9d);
		vwLine2.setBackgroundColor(0xffe8e8e8);

        TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("tab2").setIndicator(tab2).setContent(R.id.tab2);
        tabHost.addTab(tabSpec2);
        tabHost.setOnTabChangedListener(new OnTabChangedListener(this, tabHost));

        xlvSets.setXListViewListener(this);
        xlvSets.setPullLoadEnable(true);
        xlvSets.setPullRefreshEnable(true);
        // The two flags passed keep image loading running during a slow scroll and pause it during
        // a fling.
        xlvSets.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));

        adapterSets=new SelfTaughtinfoSetsAdapter(this, type);
        xlvSets.setAdapter(adapterSets);
        // Loads page 1 once the adapter is attached, so the handler has somewhere to put the
        // results.
        requestPssForSets(currentNum);

        xlvSets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions are one higher than data indexes, so position 1 reads entry 0.
				List<HashMap<String, Object>> list=adapterSets.getDataList();
				final List<String> intentRes=(ArrayList<String>) list.get(position-1).get("res");
				// Video mode needs exactly one resource URL; zero or several are reported as
				// deleted content.
				if(type.equals("sp")) {
					if(intentRes.size()==1) {
						if(connectMgr.getActiveNetworkInfo()==null) {
							CommonTools.showShortToast(BaseApplication.getInstance(), getResources().getString(R.string.networkconnectionnotopen));
							return;
						}
						
						// On Wi-Fi the play count is sent and the countdown screen opens at once;
						// on any other connection the same steps wait for the user's confirmation.
						if(connectMgr.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
							//WiFi 网络
							requestAddPlayertimes(infoId);
							Intent intent = new Intent(SelfTaughtinfoActivity.this, CountDownActivity.class);  
				            intent.putExtra("url", intentRes.get(0));
				            startActivity(intent);
						}else {
							MessageDialog.confirmDialog(SelfTaughtinfoActivity.this, getResources().getString(R.string.prompt), getResources().getString(R.string.whethertocontinuetowatch),new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
				                    requestAddPlayertimes(infoId);
				                    Intent intent = new Intent(SelfTaughtinfoActivity.this, CountDownActivity.class);  
						            intent.putExtra("url", intentRes.get(0));
						            startActivity(intent);
						            // Closes the shared dialog kept in MessageDialog.dialogDel
						            // after playback has been started.
						            if(MessageDialog.dialogDel.isShowing()){
										MessageDialog.dialogDel.dismiss();
									}
								}
							});
						}
					}else {
						CommonTools.showShortToast(SelfTaughtinfoActivity.this, getResources().getString(R.string.unabletoplayresourcehasbeendeleted));
					}
				}else {
					// Audio mode takes the first URL of a non-empty list and ignores any others.
					if (intentRes.isEmpty()) {
						CommonTools.showShortToast(SelfTaughtinfoActivity.this, getResources().getString(R.string.unabletoplayresourcehasbeendeleted));
						return;
					}
					currentAudioUrl=intentRes.get(0);
					tvSetting.setText(adapterSets.getDataList().get(position-1).get("name")+"");
					// The duration string is kept for the tick comparison in mHandler and shown
					// after a slash as the total time.
					currentPlayerTime=(String) adapterSets.getDataList().get(position-1).get("duration");
					tvAlltime.setText("/"+currentPlayerTime);
					startAudioPlayer(currentAudioUrl);
				}
			}
        });

    }

	@Override
	public void onRefresh() {
		// Ignored while a request is pending; every completion path of requestPssForSets clears
		// the flag.
		if(refustOrMore) {
            return ;
        }
        refustOrMore = true;
        refreshListViewInBackground();
        
	}

	@Override
	public void onLoadMore() {
		if(refustOrMore) {
            return ;
        }
        refustOrMore = true;
        loadMoreInBackground();
	}
	/**
	 * Refresh always starts again from page 1.
	 */
	@UiThread
    void refreshListViewInBackground() {
		requestPssForSets(1);
    }

    @UiThread
    void loadMoreInBackground() {
		requestPssForSets(currentNum);
    }
    
    /**
     * Ends both pull indicators whatever the outcome, and sets a fixed refresh-time label.
     */
    private void onLoad() {
        xlvSets.stopRefresh();
        xlvSets.stopLoadMore();
        xlvSets.setRefreshTime("刚刚");
    }
	
	/**
	 * Posts a paged episode query for this story and routes the result to mHandler with arg1 = 1
	 * on success or -1 on failure, and arg2 = the page number, so the handler knows whether it was
	 * the first page. The early returns clear the in-flight flag and stop the indicators
	 * themselves.
	 */
	public void requestPssForSets(final int pagenum) {

	    if (StringUtils.isEmpty(infoId)) {
	        CommonTools.showShortToast(this, getResources().getString(R.string.failedtogetdata));
	        refustOrMore=false;
	        onLoad();
	        return;
	    }

	    if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
	        CommonTools.showShortToast(BaseApplication.getInstance(), getResources().getString(R.string.networkconnectionnotopen));
	        refustOrMore=false;
	        onLoad();
	        return;
	    }

	    // Query: table StoryInfoEpisode, page pagenum of ROWCOUNT rows, filtered by this story's
	    // info_id and sorted by episode number ascending.
	    SqlQuery query = new SqlQuery();
	    query.setTable("StoryInfoEpisode");
	    query.setPager(pagenum, ROWCOUNT);
	    // 过滤条件
	    SqlConds conds = new SqlConds();
	    conds.add("info_id", infoId);
	    query.addCond(conds);
	    // 排序条件
	    SqlSorts sorts = new SqlSorts();
	    sorts.add("number", "asc");
	    query.addOrder(sorts);
	    // 请求
	    RequestParams params = new RequestParams();
	    // The whole query is serialized to JSON and sent as a single "searchcontent" form field.
	    params.add("searchcontent", query.toJsonString());

	    HttpClientUtil.asyncPost("http://www.storyservice.example:8091/rest/story/query/storyinfoepisode", params,
	            new GenericResponseHandler(this, new LoadDatahandler() {
	                @Override
	                public void onSuccess(PssGenericResponse resp) {
	                    // The callbacks only package the data into a Message; the list and views
	                    // are updated in handleMessage on the thread that owns mHandler.
	                    Message msg = new Message();
	                    msg.arg1 = 1;
	                    msg.arg2 = pagenum;
	                    msg.obj = resp.getDataContent();
	                    mHandler.sendMessage(msg);
	                }

	                @Override
	                public void onFailure(String msgTitle, String msgContent) {
	                    Message msg = new Message();
	                    msg.arg1 = -1;
	                    msg.arg2 = pagenum;
	                    msg.obj=msgContent;
	                    mHandler.sendMessage(msg);
	                }
	            }, true));

	}
	//故事播放次数叠加
	public void requestAddPlayertimes(final String storyinfo_id) {

	    RequestParams params = new RequestParams();
	    params.add("storyinfo_id", storyinfo_id);

	    HttpClientUtil.asyncPost("http://www.storyservice.example:8091/rest/story/add/storyinfoplayertimes", params,
	            new GenericResponseHandler(this, new LoadDatahandler() {
	                @Override
	                public void onSuccess(PssGenericResponse resp) {
	                   
	                }

	                @Override
	                public void onFailure(String msgTitle, String msgContent) {
	                }
	            }, false));

	}
	/**
	 * Created with the no-argument constructor during field initialization, so it handles messages
	 * on the activity's main thread. Codes: -1 failed page, 1 received page, 2 tick text, 3 audio
	 * prepared.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
				case -1:
					// A failure on a page after the first is reported as having reached the
					// maximum; a failure on page 1 asks the user to try again.
					if(msg.arg2>1) {
						CommonTools.showShortToast(SelfTaughtinfoActivity.this, getResources().getString(R.string.uptothemaximum));
					}else {
						CommonTools.showShortToast(SelfTaughtinfoActivity.this, getResources().getString(R.string.pleasetryagain));
					}
					refustOrMore=false;
					onLoad();
					break;
				case 1:
					// A null payload skips parsing but still clears the in-flight flag below.
					if(msg.obj!=null) {
						dataSetsList.clear();
						JSONObject jsonObject=JSONObject.parseObject(msg.obj.toString());
	                    //获取故事标签
	                    JSONArray jsonArrayLabel=JSONArray.parseArray(jsonObject.getString("StoryInfoLabel"));
	                    // Each label gets three leading spaces and the first three are then cut
	                    // off, so labels A and B give "A   B"; with no labels the view keeps its
	                    // previous text.
	                    strLabel="";
	                    for (int i=0;i<jsonArrayLabel.size();i++) {
	                    	strLabel+="   "+jsonArrayLabel.getJSONObject(i).getString("labelName");
						}
	                    if(!StringUtils.isEmpty(strLabel)&&strLabel.length()>3) {
	                    	tvLabel.setText(strLabel.substring(3, strLabel.length()));
	                    }
	                    //故事剧集
	                    JSONArray jsonArray=JSONArray.parseArray(jsonObject.getString("StoryInfoEpisode"));
	                    for (int i=0;i<jsonArray.size();i++) {
	                    	// Each episode becomes a map with id, name, info_id, duration, number
	                    	// and res, the list of its resource file URLs that the click handlers
	                    	// read.
	                    	HashMap<String, Object> hashMap=new HashMap<String, Object>();
	                    	hashMap.put("id", jsonArray.getJSONObject(i).getString("id"));
	                    	hashMap.put("name", jsonArray.getJSONObject(i).getString("name"));
	                    	hashMap.put("info_id", jsonArray.getJSONObject(i).getString("info_id"));
	                    	hashMap.put("duration", jsonArray.getJSONObject(i).getString("duration"));
	                    	hashMap.put("number", jsonArray.getJSONObject(i).getInteger("number"));
	                    	//获取资源文件
	                    	JSONArray jsonArrayRes=JSONArray.parseArray(jsonArray.getJSONObject(i).getString("storyResources"));
	                    	List<String> list=new ArrayList<String>();
	                    	for (int j = 0; j < jsonArrayRes.size(); j++) {
	                    		list.add(jsonArrayRes.getJSONObject(j).getString("file"));
							}
	                    	hashMap.put("res", list);
	                    	dataSetsList.add(hashMap);
	    				}
	                    //刷新数据
	                    if(msg.arg2==1) {
	                    	adapterSets.setDataList(dataSetsList, true);
	                    	currentNum=2;
	                    }else {
	                    	adapterSets.setDataList(dataSetsList, false);
	                    	currentNum=currentNum+1;
	                    }
					}
					refustOrMore=false;
			        onLoad();
					break;
				case 2:
					// Playback ends when the elapsed text equals the episode's duration string;
					// for example, a duration of "00:03:25" matches the tick sent when finishTime
					// is 205. A duration in another format never matches.
					if(msg.obj.equals(currentPlayerTime)) {
						stopAudioPlayer();
						tvPlaying.setText("00:00:00");
					}else {
						tvPlaying.setText(msg.obj+"");
					}
					break;
				case 3:
					// 开始动画
					ivRotation.startAnimation(operatingAnim);
					changeSecondThread=new ChangeSecondThread(true);
					changeSecondThread.start();
					break;
			}
		}
	};
	/**
	 * 返回
	 */
	public void onBackBtn(View view){
		// Stops audio before closing, so no player or ticker outlives the screen.
		stopAudioPlayer();
		AppManager.getInstance().killActivity(this);
	}
	//android的物理返回按钮
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only Back is consumed; every other key returns false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            	stopAudioPlayer();
                AppManager.getInstance().killActivity(this);
                return true;
        }

        return false;
    }
	/**
	 * 播放全部
	 */
	public void onStartPlayer(View view){
		if(connectMgr.getActiveNetworkInfo()==null) {
			CommonTools.showShortToast(BaseApplication.getInstance(), getResources().getString(R.string.networkconnectionnotopen));
			return;
		}
		// Needs at least one loaded episode; entry 0 is the lowest-numbered episode of the loaded
		// data.
		if(adapterSets.getDataList()==null||adapterSets.getDataList().size()==0) {
			CommonTools.showShortToast(SelfTaughtinfoActivity.this, getResources().getString(R.string.unabletoplayresourcehasbeendeleted));
			return;
		}
		final List<String> intentRes=(ArrayList<String>) adapterSets.getDataList().get(0).get("res");
		// Both modes require exactly one non-empty resource URL.
		if(intentRes.size()==1&&!StringUtils.isEmpty(intentRes.get(0))) {
			if(type.equals("sp")) {
				if(connectMgr.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
            		//WiFi 网络
					requestAddPlayertimes(infoId);
					// Video opens PlayerActivity with the URL as data, an "mp4" extension extra
					// and a fixed action string.
					Intent intent=PlayerActivity.newIntent(this)
                            .setData(Uri.parse(intentRes.get(0)))
                            .putExtra("extension", "mp4")
                            .setAction("com.google.android.exoplayer.demo.action.VIEW");
					startActivity(intent);
            	}else {
            		MessageDialog.confirmDialog(SelfTaughtinfoActivity.this, getResources().getString(R.string.prompt), getResources().getString(R.string.whethertocontinuetowatch),new View.OnClickListener() {
     					
     					@Override
     					public void onClick(View v) {
     						requestAddPlayertimes(infoId);
     	                    Intent intent=PlayerActivity.newIntent(SelfTaughtinfoActivity.this)
     	                            .setData(Uri.parse(intentRes.get(0)))
     	                            .putExtra("extension", "mp4")
     	                            .setAction("com.google.android.exoplayer.demo.action.VIEW");
     	        			startActivity(intent);
     	                    if(MessageDialog.dialogDel.isShowing()){
     							MessageDialog.dialogDel.dismiss();
     						}
     					}
     				});
            	}
			}else {
				currentAudioUrl=intentRes.get(0);
				// Audio mode shows the panel and starts the first episode in place.
				flAudio.setVisibility(View.VISIBLE);
				tvSetting.setText(""+adapterSets.getDataList().get(0).get("name"));
				currentPlayerTime=(String) adapterSets.getDataList().get(0).get("duration");
				tvAlltime.setText("/"+currentPlayerTime);
				startAudioPlayer(currentAudioUrl);
			}
		}else {
			CommonTools.showShortToast(SelfTaughtinfoActivity.this, getResources().getString(R.string.unabletoplayresourcehasbeendeleted));
		}
	}
	@Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
          // Only request code 1 is handled; a non-empty "message" extra in the result is shown as
          // a toast.
          if (requestCode==1) {
				 Bundle bundle=data.getExtras();
		        String message=bundle.getString("message");
		        if (!StringUtils.isEmpty(message)) {
		        	CommonTools.showShortToast(SelfTaughtinfoActivity.this,message);
				}
		}
          
    }
	// 播放音频
	public void startAudioPlayer(String filepath) {
		// Locks the play/pause button until preparation ends; stopping the previous player first
		// also stops the ticker and resets finishTime, so counting starts from zero.
		clockAudio = false;
		tvPlaying.setText(getResources().getString(R.string.onconnection));
		stopAudioPlayer();
		mediaPlayer = new MediaPlayer();
		try {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					mediaPlayer.reset();
					mediaPlayer.release();
				}
			}
			// Preparation is asynchronous: onPrepared starts playback and posts code 3, and a
			// playback error goes to onAudioSetupFailed.
			mediaPlayer.setDataSource(SelfTaughtinfoActivity.this,
					Uri.parse(filepath));
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					onAudioSetupFailed();
					// Returning true marks the error as handled, so MediaPlayer does not also
					// report completion.
					return true;
				}
			});
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer player) { // 异步预加载准备好
					mediaPlayer.start();
					// 发送消息
					Message msg=new Message();
					msg.arg1=3;
                    mHandler.sendMessage(msg);
					// The button is unlocked only after playback has started.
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

	/**
	 * Unlocks the button, releases the player, resets the elapsed display, and asks the user to
	 * retry.
	 */
	private void onAudioSetupFailed() {
		clockAudio = true;
		stopAudioPlayer();
		tvPlaying.setText("00:00:00");
		CommonTools.showShortToast(this, getResources().getString(R.string.pleasetryagain));
	}

	// 停止播放
	public void stopAudioPlayer() {
		// Lowering the flag stops the ticker after its current sleep, not at once.
		if (changeSecondThread != null&&changeSecondThread.isAlive()) {
			changeSecondThread.setFlag(false);
		}
		ivRotation.setAnimation(null);
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {

				mediaPlayer.stop();
			}
			// The player is reset and released even when it is not playing, then dropped, so
			// mediaPlayer == null afterwards means nothing is loaded.
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Reset so the next start counts from zero and pauseOrPlaying treats the next tap as a
		// fresh start.
		finishTime=0;
	}
	public void onClickAudio(View v){
		// Taps during preparation only repeat the connecting message.
		if(!clockAudio) {
			CommonTools.showShortToast(SelfTaughtinfoActivity.this, getResources().getString(R.string.onconnection));
			return;
		}
		pauseOrPlaying();
	}
	 /*
     * 播放暂停
     */
    public void pauseOrPlaying() {	
    	//播放与暂停
    	if (mediaPlayer != null&&mediaPlayer.isPlaying()) {
    		ivRotation.setAnimation(null);
    		 //暂停
    		mediaPlayer.pause();
    		if(changeSecondThread!=null&&changeSecondThread.isAlive()) {
    			changeSecondThread.setFlag(false);
    		}
        }else if (mediaPlayer != null&&!mediaPlayer.isPlaying()&&finishTime>0) {
        	// 开始动画
			ivRotation.startAnimation(operatingAnim);
        	 //播放
			mediaPlayer.start();
			changeSecondThread=new ChangeSecondThread(true);
			changeSecondThread.start();
		}
    	// After a stop, whether at the end of an episode or from onPause, mediaPlayer is null and
    	// finishTime is 0, so this replays currentAudioUrl. It does not run after a pause, because
    	// the player still exists then.
    	if(mediaPlayer==null&&finishTime==0&&!StringUtils.isEmpty(currentAudioUrl)) {
    		startAudioPlayer(currentAudioUrl);
    	}

    }
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen stops and releases audio; a later tap restarts the episode from the
		// start.
		stopAudioPlayer();
	}
	//tab被点击实现选中效果及还原
    class OnTabChangedListener implements TabHost.OnTabChangeListener {

        private TabHost tabHost;

        public OnTabChangedListener(BaseActivity tabActivity, TabHost host) {
            this.tabHost = host;
        }

        public void onTabChanged(String tabId) {
            for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
                View v = tabHost.getTabWidget().getChildAt(i);
                TextView tvTab=(TextView)v.findViewById(R.id.tvTabtitle);
                View vwLine=v.findViewById(R.id.vwLine);
                if (tabHost.getCurrentTab() == i) {
                    //选中状态
                	tvTab.setTextColor(0xff83634e);
                	vwLine.setBackgroundColor(0xffff8f00);
                } else {
                	tvTab.setTextColor(0xffc6ac9d);
                	vwLine.setBackgroundColor(0xffe8e8e8);
                }
            }
        }
    }
    /**
     * Once a second while flag is true, formats finishTime as hh:mm:ss, posts it to mHandler with
     * code 2, then adds one.
     */
    class ChangeSecondThread extends Thread{
    	/**
    	 * Volatile so that setFlag(false) from the main thread is seen by the running loop.
    	 */
    	volatile boolean flag;

		public boolean isFlag() {
			return flag;
		}

		public void setFlag(boolean flag) {
			this.flag = flag;
		}

		public ChangeSecondThread(boolean flag) {
			this.flag = flag;
		}

		@Override
		public void run() {
			while(flag){
				Message msg=new Message();
				msg.arg1=2;
	        	// Under a minute, 7 gives "00:00:07" and 42 gives "00:00:42".
	        	if(finishTime<60){
	        		if(finishTime<10){
	        			msg.obj="00:"+"00:0"+finishTime;
	        		}else {
	        			msg.obj="00:"+"00:"+finishTime;
	        		}

	        	}else if(finishTime>=60&&finishTime<3600){
	        		// For example, 205 seconds gives 3 minutes and 25 seconds, "00:03:25"; any
	        		// part below 10 gets a leading zero.
	        		int fenZi=finishTime/60;
	        		int miaoZi=finishTime%60;
	        		if(fenZi<10){
	        			if(miaoZi<10){
	        				msg.obj="00:0"+fenZi+":0"+miaoZi;
	        			}else{
	        				msg.obj="00:0"+fenZi+":"+miaoZi;
	        			}

	        		}else{
	        			if(miaoZi<10){
	        				msg.obj="00:"+fenZi+":0"+miaoZi;
	        			}else{
	        				msg.obj="00:"+fenZi+":"+miaoZi;
	        			}

	        		}

	        	}else if(finishTime<(99*60*60)){
					// From one hour up to just under 99 hours; for example, 3725 gives 1 hour, 2
					// minutes and 5 seconds, "01:02:05". Hours of 10 or more are printed without
					// padding.
					int xiaoShi=finishTime/3600;
	        		int fenZi=finishTime%3600/60;
	        		int miaoZi=finishTime%3600%60;
					if(xiaoShi<10){
						if(fenZi<10){
							if(miaoZi<10){
								msg.obj="0"+xiaoShi+":0"+fenZi+":0"+miaoZi;
							}else{
								msg.obj="0"+xiaoShi+":0"+fenZi+":"+miaoZi;
							}

						}else{
							if(miaoZi<10){
								msg.obj="0"+xiaoShi+":"+fenZi+":0"+miaoZi;
							}else{
								msg.obj="0"+xiaoShi+":"+fenZi+":"+miaoZi;
							}

						}

					}else{
						if(fenZi<10){
							if(miaoZi<10){
								msg.obj=xiaoShi+":0"+fenZi+":0"+miaoZi;
							}else{
								msg.obj=xiaoShi+":0"+fenZi+":"+miaoZi;
							}

						}else{
							if(miaoZi<10){
								msg.obj=xiaoShi+":"+fenZi+":0"+miaoZi;
							}else{
								msg.obj=xiaoShi+":"+fenZi+":"+miaoZi;
							}

						}

					}
	        	}else{
	        		// Anything from 99 hours on is shown as a fixed "99:99:99".
	        		msg.obj="99:99:99";
	        	}
                mHandler.sendMessage(msg);
            	// The count advances after posting, so the first tick of a run shows the value
            	// finishTime had when the thread started.
            	finishTime++;
				try {
					// An interrupt only cuts this wait short; the loop keeps running while flag is
					// true.
					sleep(1000);
				} catch (InterruptedException e) {
				}
			}
		}

    }

}
