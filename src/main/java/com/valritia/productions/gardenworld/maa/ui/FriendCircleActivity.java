/*
 * Shows a paged feed of posts for the current child. Each page is fetched over HTTP, parsed into
 * entities and handed to a list adapter, with pull-to-refresh, load-more, an optional date-range
 * filter and entry points to two posting screens. Network callbacks and date pickers never touch
 * the list directly: they post a Message whose arg1 picks a branch in mHandler, which swaps the
 * error layout, fills or extends the adapter and stops the list's indicators. Paging state lives
 * in page, bestTime and refustOrMore. Load-more uses the filtered query only while
 * defaultStartTime or defaultEndTime is non-null.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.FriendCircleListViewAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.Child;
import com.valritia.productions.gardenworld.maa.entity.FriendCircleCommentEntity;
import com.valritia.productions.gardenworld.maa.entity.FriendCircleEntity;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.UiThread;

@SuppressLint("SimpleDateFormat")
public class FriendCircleActivity extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * Created in initView after the first request is sent. Handler messages are only processed
	 * after onCreate returns, so it is set before case 1 or 2 uses it.
	 */
	private FriendCircleListViewAdapter friendCircleListViewAdapter = null;

	private XListView listView;
	private LinearLayout layError;
	private ImageView ivError;
	private LinearLayout layNewmail;// 添加微空间
	private LinearLayout layMessage;
	private LinearLayout layVideo;
	private LinearLayout layTime;
	private LinearLayout layAddChoice;

	private EditText timePicker;
	private EditText startTime;
	private EditText endTime;
	private String defaultStartTime;
	private String defaultEndTime;
	private String sayContent;
	private TextView tvTitle;
	private ImageView ivMailNew;

	/**
	 * True while a refresh is pending, including at start because the first load is already in
	 * flight. onRefresh only issues a new request when it is false. Handler cases 1, 5 and the
	 * non-delete branch of -1 set it back to false.
	 */
	private boolean refustOrMore = true;
	/**
	 * Next start page to request. Each successful response adds one, and refresh, the filter
	 * dialog and returns from the posting screens reset it to 0. For example, after the first load
	 * it is 1, so load-more asks for startpage "1" and then moves it to 2.
	 */
	private int page = 0;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Timestamp in dateFormat taken at creation and at each pull-to-refresh. Load-more sends it as
	 * newTime, while every first-page request sends "0".
	 */
	private String bestTime = null;

	/**
	 * Passed to the adapter as is; stays "0" unless the launching intent carries a "redmincounts"
	 * extra.
	 */
	private String redmincounts = "0";
	/**
	 * The launching intent's data string. Non-null means back navigation finishes with RESULT_OK
	 * instead of going through AppManager.
	 */
	private String isFromIntergral;

	/**
	 * Created on the activity's construction thread and dispatches on arg1: 1 replaces the list
	 * with a first page, 2 appends a later page, 4 and -1 report send or delete results, 5 handles
	 * request failures, 6 shows the no-network image, and 7 and 8 copy a picked date into the
	 * start or end field.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.arg1) {
			case 1:
				layError.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// A first page replaces everything, so older entries are dropped before
				// initXListData adds the new ones through addModel.
				friendCircleListViewAdapter.clear();
				List<Map<String, Object>> listTemp =(List<Map<String, Object>>) msg.obj;
				if(listTemp != null){
					initXListData(listTemp);
				}
				friendCircleListViewAdapter.notifyDataSetChanged();
				onLoad();
				refustOrMore = false;
				break;
			case 2:
				List<Map<String, Object>> listTemp1 =(List<Map<String, Object>>) msg.obj;
				// Unlike case 1 there is no null check here; a later page is appended after the
				// entries already shown.
				initXListData(listTemp1);
				friendCircleListViewAdapter.notifyDataSetChanged();
				onLoad();
				break;
			case 4:
				// Senders put the string "delete" in obj to get the delete text; a null obj, as
				// sent by SendRequestToPssThread, gets the publish text.
				if (msg.obj != null && msg.obj.equals("delete")) {
					CommonTools.showShortToast(FriendCircleActivity.this, StringUtils.getText(FriendCircleActivity.this, R.string.deletesuccess));
				} else {
					CommonTools.showShortToast(FriendCircleActivity.this, StringUtils.getText(FriendCircleActivity.this, R.string.publishsuccess));
				}
				break;
			// obj is "1" for any other failure (refresh image, which ErrorClickListener treats as
			// retry) and "0" for E-6505 on the first page (nofind image). It is "-1" for E-6505 on
			// a later page, which only stops the indicators and keeps the loaded list visible.
			case 5:
				onLoad();
				refustOrMore = false;
				if (msg.obj.equals("1")) {
					listView.setVisibility(View.GONE);
					layError.setVisibility(View.VISIBLE);
					ivError.setBackgroundResource(R.drawable.refresh);
				}
				if (msg.obj.equals("0")) {
					listView.setVisibility(View.GONE);
					layError.setVisibility(View.VISIBLE);
					ivError.setBackgroundResource(R.drawable.nofind);
				}
				break;
			case 6:
				layError.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				ivError.setBackgroundResource(R.drawable.nowlan);
				break;
			case -1:
				if(msg.obj!= null&&msg.obj.equals("delete")){
					CommonTools.showShortToast(FriendCircleActivity.this, StringUtils.getText(FriendCircleActivity.this, R.string.deletefailed));
				}else{
					refustOrMore = false;
					CommonTools.showShortToast(FriendCircleActivity.this, StringUtils.getText(FriendCircleActivity.this, R.string.failinsend)+"！");
				}

				break;
			// dateSelectedTime is written by getTimeSelected just before it sends 7 or 8, and read
			// here afterwards on the same thread.
			case 7:
				startTime.setText(dateSelectedTime);
				defaultStartTime = dateSelectedTime;
				break;
			case 8:
				endTime.setText(dateSelectedTime);
				defaultEndTime = dateSelectedTime;
				break;

			default:
				break;
			}

		};
	};

	/**
	 * Last date picked, as year/month/day with a one-based month and no zero padding.
	 */
	private String dateSelectedTime;
	private int mYear;
	private int mMonth;
	private int mDay;

	/**
	 * Appended to the bare start and end dates so the filter covers whole days, from the first
	 * second of the start day to the last second of the end day.
	 */
	String time1 = " 00:00:00";
	String time2 = " 23:59:59";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendcircle);
		// Views must be bound before initView, which reads them and installs listeners.
		findViewById();
		initView();
		// Read after initView; only the two back handlers use it.
		isFromIntergral = getIntent().getDataString();
	}

	@Override
	protected void findViewById() {
		listView = (XListView) findViewById(R.id.listView);
		layError = (LinearLayout) findViewById(R.id.layError);
		ivError = (ImageView) findViewById(R.id.ivError);
		layNewmail = (LinearLayout)findViewById(R.id.layNewmail);
		tvTitle= (TextView) findViewById(R.id.tvTitle);

		layMessage = (LinearLayout) findViewById(R.id.layMessage);
		layVideo = (LinearLayout) findViewById(R.id.layVideo);
		layTime = (LinearLayout) findViewById(R.id.layTime);
		layAddChoice = (LinearLayout) findViewById(R.id.layAddChoice);
		ivMailNew=(ImageView) findViewById(R.id.mail_new);
		ivError.setOnClickListener(new ErrorClickListener());

	}

	@Override
	protected void initView() {

		tvTitle.setText(StringUtils.getText(FriendCircleActivity.this, R.string.classcircle));

		if(getIntent().hasExtra("redmincounts")){
			redmincounts = getIntent().getStringExtra("redmincounts");
		}

		bestTime = dateFormat.format(new Date());

		// First page: startpage "0", ten items, newTime "0". The result reaches the handler as
		// arg1 1.
		getHttpResponse("0", "10", "0", true);

		friendCircleListViewAdapter = new FriendCircleListViewAdapter(this,R.layout.activity_friend_circle_listview_item, this, baseApplication, mHandler);
		friendCircleListViewAdapter.setRedmincounts(redmincounts);
		listView.setAdapter(friendCircleListViewAdapter);

		listView.setXListViewListener(this);// 设置一个接口
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);

		// Both flags are false, so the image loader keeps loading while the list scrolls or
		// flings.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false)); // 控制图片在List滑动中不加载

		// Toggles the panel that holds the three actions; each action hides it again before
		// acting.
		layNewmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (layAddChoice.isShown()) {
					layAddChoice.setVisibility(View.GONE);
				} else {
					layAddChoice.setVisibility(View.VISIBLE);
				}
			}
		});
		layMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layAddChoice.setVisibility(View.GONE);
				Intent intent = new Intent(FriendCircleActivity.this, AddCircleInfoActivity.class);
				// Request codes 1000 and 1001 are checked in onActivityResult to reload the first
				// page after posting.
				startActivityForResult(intent, 1000);

			}
		});
		layVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layAddChoice.setVisibility(View.GONE);
				Intent intent = new Intent(FriendCircleActivity.this, AddRecordActivity.class);
				startActivityForResult(intent, 1001);
			}
		});
		// Builds a date-range dialog whose start defaults to the first day of the current month
		// and whose end defaults to today. Confirming resets page and asks for the filtered first
		// page.
		layTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layAddChoice.setVisibility(View.GONE);
				final View view = View.inflate(FriendCircleActivity.this, R.layout.item_timeselected, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(FriendCircleActivity.this, 3);
				builder.setTitle("选择时间");
				builder.setView(view);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						page = 0;
						// Dates come from the text of the fields, so a value such as year/month/1
						// becomes "year/month/1 00:00:00". newTime is "0", as for every first
						// page.
						getFilterMsg("0", "10", "0", startTime.getText() + time1, endTime.getText() + time2, true);
					}
				});
				builder.setNegativeButton("取消", null);
				AlertDialog dialog = builder.create();
				Calendar ca = Calendar.getInstance();
				int year = ca.get(Calendar.YEAR);
				// Calendar months are zero-based, so one is added for display; getTimeSelected
				// does the same.
				int month = ca.get(Calendar.MONTH) + 1;
				int day = ca.get(Calendar.DAY_OF_MONTH);
				startTime = (EditText) view.findViewById(R.id.startTime);
				startTime.setText(year+"/"+month+"/1");
				// Making these non-null switches loadMoreInBackground to the filtered query until
				// the next pull-to-refresh clears them.
				defaultStartTime = year+"/"+month+"/1";

				// Returning true consumes every touch, so the field itself never gets it. Only the
				// finger lifting opens the picker, and "1" routes the pick to this field.
				startTime.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							getTimeSelected("1");
						}
						return true;
					}
				});
				endTime = (EditText) view.findViewById(R.id.endTime);
				endTime.setText(year+"/"+month+"/"+day);
				defaultEndTime = year+"/"+month+"/"+day;
				endTime.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							getTimeSelected("2");
						}
						return true;
					}
				});
				dialog.show();

			}
		});
		// Any press or drag on the list hides the action panel. Returning false lets the list
		// still scroll and handle clicks.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					layAddChoice.setVisibility(View.GONE);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					layAddChoice.setVisibility(View.GONE);
				}
				return false;
			}
		});

	}

	/*
	 * begin 过滤
	 */

	public void getFilterMsg(final String startpage, String count, String newTime, final String startTime, final String endTime, boolean isnotFlash) {
		// Without a network it sends arg1 6 and returns, so no request is made and refustOrMore is
		// left as it is.
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			Message message = new Message();
			message.arg1 = 6;
			mHandler.sendMessage(message);
			return;
		}
		RequestParams params = new RequestParams();
		// Request context is the session id and the id held in BaseApplication.currentChild.
		// startTime and endTime already carry the time suffixes added by the caller.
		params.add("s_id", baseApplication.getSessionId());
		params.add("child_id", BaseApplication.currentChild.getId());
		params.add("startpage", startpage);
		params.add("count", count);
		params.add("newTime", newTime);
		params.add("startTime", startTime);
		params.add("endTime", endTime);
		HttpClientUtil.asyncPost("http://www.appserver.example:8091/rest/circle/query/exchangelist5", params,
				new GenericResponseHandler(FriendCircleActivity.this, new LoadDatahandler() {

					@Override
					public void onSuccess(PssGenericResponse response) {
						Message msg = new Message();

						// Whether the page replaces or extends the list depends only on startpage
						// being "0", not on the current value of page.
						if (startpage.equals("0")) {
							msg.arg1 = 1;
						} else {
							msg.arg1 = 2;
						}
						msg.obj = response.getConcreteDataObject();
						mHandler.sendMessage(msg);
						// The counter advances only on success, so after a failed load-more the
						// next attempt asks for the same page again.
						page += 1;
					}

					@Override
					public void onFailure(String errorCode, String message) {
						Message msg = new Message();

						// Only later pages get a toast here; handler case 5 decides how "-1", "0"
						// and "1" are displayed.
						if (errorCode.equals("E-6505") && !startpage.equals("0")) {
							CommonTools.showShortToast(FriendCircleActivity.this, StringUtils.getText(FriendCircleActivity.this, R.string.informationnotfound));
							msg.obj = "-1";
						} else if (errorCode.equals("E-6505") && startpage.equals("0")) {
							msg.obj = "0";
						} else {
							msg.obj = "1";
						}
						msg.arg1 = 5;
						mHandler.sendMessage(msg);
					}
				}, isnotFlash));
	}

	/**
	 * module "1" targets the start field and any other value the end field. The picker opens on
	 * today. The chosen date passes through mYear, mMonth and mDay into dateSelectedTime, and
	 * handler case 7 or 8 applies it.
	 */
	public void getTimeSelected(final String module) {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR); 
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
				mYear = year;
				mMonth = month;
				mDay = dayOfMonth;

				// The picker's month is zero-based, so day 5 of the first month is written as
				// year/1/5.
				dateSelectedTime = new StringBuffer().append(mYear).append("/").append(mMonth + 1).append("/").append(mDay).toString();
				Message message = new Message();

				if ("1".equals(module)) {
					message.arg1 = 7;
				} else {
					message.arg1 = 8;
				}
				mHandler.sendMessage(message);
			}
		}, mYear, mMonth, mDay).show();

	}

	/*
	 * end 过滤
	 */

	// listView默认数据
	public List<FriendCircleEntity> initXListData(List <Map<String, Object>> list) {
		// Builds and returns the entities, but the handler does not use the return value; the list
		// is filled through addModel at the end of each iteration.
		List<FriendCircleEntity> friendCircleList = new ArrayList<FriendCircleEntity>();
		for (int i = 0; i < list.size(); i++) {
			
			FriendCircleEntity fCircleEntity = new FriendCircleEntity();
			fCircleEntity.setExchangeId((String) list.get(i).get("exchange_id"));
			fCircleEntity.setIsshare((String) list.get(i).get("isshare"));
			
			// Stays null when the post has no comments, so the entity then gets a null like list
			// rather than an empty one.
			List<String> agreeShow = null;

			// Song and head image URL are set only when present and non-empty; otherwise the
			// entity keeps its own defaults.
			if (list.get(i).containsKey("exchange_song")&&!StringUtils.isEmpty((String)list.get(i).get("exchange_song"))) {
				fCircleEntity.setExchangeSong((String) list.get(i).get("exchange_song"));
			} 
			if (!StringUtils.isEmpty((String)list.get(i).get("exchange_imghead"))) {
				fCircleEntity.setHeadUrl((String) list.get(i).get("exchange_imghead"));
			} 

			fCircleEntity.setName((String) list.get(i).get("exchange_nickname"));
			fCircleEntity.setChildname((String) list.get(i).get("sender_exp"));
			fCircleEntity.setContent((String) list.get(i).get("exchange_content"));
			fCircleEntity.setReadnum((Integer) list.get(i).get("readnum"));
			// exchange_sendtime must arrive as a Long of epoch milliseconds and readnum as an
			// Integer, or these casts throw.
			fCircleEntity.setDate(new Date(Long.valueOf((Long) list.get(i).get("exchange_sendtime"))));
			fCircleEntity.setExchangeId((String) list.get(i).get("exchange_id"));
			fCircleEntity.setSender((String) list.get(i).get("exchange_sender"));
			fCircleEntity.setType((String) list.get(i).get("exchange_sendtype"));
			fCircleEntity.setMyself((Boolean) list.get(i).get("exchange_isMyself"));
			// Starts false and becomes true only when one of the likes belongs to the current
			// user.
			fCircleEntity.setAgree(false);

			
			List<Map<String, String>> listComment = (List<Map<String, String>>) list.get(i).get("circle_exchangecomment");
			if(listComment.size() != 0){
				List<FriendCircleCommentEntity> commentEntityList = new ArrayList<FriendCircleCommentEntity>();
				agreeShow = new ArrayList<String>();
				
				for(int j =0;j<listComment.size();j++){
					// 判断是不是点赞
					if(listComment.get(j).get("exchange_comment_content").equals("点赞")){
						// A like whose sender nickname is "0" is shown with the current user's
						// nickname and marks the post as liked by them; other likes are listed
						// under their own nickname.
						if(listComment.get(j).get("exchange_comment_sender_nickname").equals("0")){
							agreeShow.add(baseApplication.getUsernickname());
							fCircleEntity.setAgree(true);
						}else{
							agreeShow.add(listComment.get(j).get("exchange_comment_sender_nickname"));
						}
					}else{
						// Every entry that is not a like becomes a FriendCircleCommentEntity;
						// likes never appear in the comment list.
						FriendCircleCommentEntity fCircleCommentEntity = new FriendCircleCommentEntity();
						fCircleCommentEntity.setId(listComment.get(j).get("exchange_comment_id"));
						fCircleCommentEntity.setContext(listComment.get(j).get("exchange_comment_content"));
						fCircleCommentEntity.setSendername(listComment.get(j).get("exchange_comment_sendername"));
						fCircleCommentEntity.setSendtime(new Date(Long.valueOf((Long) ((Map) listComment.get(j)).get("exchange_comment_sendtime"))));
						fCircleCommentEntity.setExchangeid(listComment.get(j).get("exchange_id"));
						fCircleCommentEntity.setSender(listComment.get(j).get("exchange_comment_sender"));
						fCircleCommentEntity.setReceiver(listComment.get(j).get("exchange_comment_receiver"));
						fCircleCommentEntity.setReceivername(listComment.get(j).get("exchange_comment_receivername"));
						fCircleCommentEntity.setType(listComment.get(j).get("exchange_comment_type"));
						
						commentEntityList.add(fCircleCommentEntity);
					}
				}
				// The comment list is set only when at least one real comment exists, so a post
				// with only likes keeps the entity's default.
				if(commentEntityList.size()>0){
					fCircleEntity.setListComment(commentEntityList);
				}
			}

			List<Map<String, String>> listCircleresource = (List<Map<String, String>>) list.get(i).get("circle_resource");
			
			if(listCircleresource.size() != 0){
				ArrayList<String> imageUrlsStrList = new ArrayList<String>();
				ArrayList<String> imageUrls_StrList = new ArrayList<String>();
				List<HashMap<String, String>> audiosStrList = new ArrayList<HashMap<String, String>>();
				
				for (int j = 0; j < listCircleresource.size(); j++) {
					// An "html" entry only sets the HTML link; if there are several, the last one
					// wins.
					if("html".equals(listCircleresource.get(j).get("resouce_type"))){
						fCircleEntity.setHtmlUrl(listCircleresource.get(j).get("resouce_url"));
						
					}else{
						String urls = listCircleresource.get(j).get("resouce_url");
	
						if (!StringUtils.isEmpty(urls)) {
							// The type is the text after the last dot, matched exactly.
							// "a/b.photo.jpg" splits into "a/b", "photo" and "jpg" and counts as
							// an image, while "clip.MP4" or a name with no listed extension is
							// skipped.
							String[] strName = urls.split("[.]");
							if (strName[strName.length - 1].equals("mp3")) {
								HashMap<String, String> strHashMap = new HashMap<String, String>();
								strHashMap.put("audioPath", UrlConstants.DOWNLOAD_IMG+ listCircleresource.get(j).get("resouce_url"));
								audiosStrList.add(strHashMap);
							} else if ((strName[strName.length - 1].equals("mp4"))) {
								// Only one video is kept per post; a later mp4 entry overwrites
								// both the URL and the thumbnail taken from resouce_img.
								fCircleEntity.setVideoUrl(UrlConstants.DOWNLOAD_VIDEO+ listCircleresource.get(j).get("resouce_url"));
								fCircleEntity.setIndexVideo(UrlConstants.DOWNLOAD_VIDEO+ listCircleresource.get(j).get("resouce_img"));
							} else if ((strName[strName.length - 1].equals("jpg"))|| strName[strName.length - 1].equals("png")) {
								// The two image lists are filled in step from resouce_url and
								// resouce_url2, so index i in both refers to the same resource.
								imageUrlsStrList.add(UrlConstants.DOWNLOAD_IMG+ listCircleresource.get(j).get("resouce_url"));
								imageUrls_StrList.add(UrlConstants.DOWNLOAD_IMG+ listCircleresource.get(j).get("resouce_url2"));
							}
						}
					}
				}
				// Empty image lists are stored as null. This only happens when the post has at
				// least one resource entry; otherwise the setters are never called.
				if(imageUrlsStrList.size() != 0){
					fCircleEntity.setImageUrls(imageUrlsStrList);
				}else{
					fCircleEntity.setImageUrls(null);
				}
				
				if(imageUrls_StrList.size() != 0){
					fCircleEntity.setImageUrls_(imageUrls_StrList);
				}else{
					fCircleEntity.setImageUrls_(null);
				}
				
				if(audiosStrList.size() != 0){
					fCircleEntity.setAudios(audiosStrList);
				}
			}
			fCircleEntity.setAgreeShow(agreeShow);
			
			
			
			// The entity reaches the adapter here, and the handler calls notifyDataSetChanged once
			// after the whole batch.
			friendCircleListViewAdapter.addModel(fCircleEntity);

			friendCircleList.add(fCircleEntity);
		}
		return friendCircleList;
	}



	// 在XLitView里面实现两个接口
	// 第一个接口是刷新时执行的代码,可以到后台去刷新数据
	@Override
	public void onRefresh() {
		Log.d("xlistview", "onrefresh");
		// A refresh already in flight, including the initial load, is not repeated; only the
		// indicator is stopped.
		if (!refustOrMore) {
			refustOrMore = true;
			refreshListViewInBackground();
		} else {
			onLoad();
		}
		return;
	}

	// 第二个接口，是往上刷新时，从后天获取到的数据放到List中刷新
	@Override
	public void onLoadMore() {
		Log.d("ItemClick", "onloadmore");
		loadMoreInBackground();

	}

	/**
	 * 下拉 刷新
	 */
	@UiThread
	void refreshListViewInBackground() {
		// Clears the adapter, resets paging and drops any date filter, then fetches the first page
		// again with a fresh bestTime.
		friendCircleListViewAdapter.clear();
		page = 0;
		defaultStartTime = null;
		defaultEndTime = null;
		bestTime = dateFormat.format(new Date());
		getHttpResponse("0", "10", "0", true);

	}

	/**
	 * 上拉 刷新
	 */
	@UiThread
	void loadMoreInBackground() {
		// Both null means no filter has been set since the last refresh. Otherwise later pages use
		// the filtered query with the dates now in the dialog fields.
		if(defaultStartTime == null && defaultEndTime == null){
			getHttpResponse(page + "", "10", bestTime, true);
		}else{
			if (startTime.getText() == endTime.getText() && startTime.getText().equals("")) {
				startTime.setText("1970/01/01");

				SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
				// 获取当前时间
				Date curDate = new Date();
				String time = formatter.format(curDate);

				endTime.setText(time);
			}
			getFilterMsg(page + "", "10", bestTime, startTime.getText()+time1, endTime.getText()+time2, true);
		}

	}

	/**
	 * Called by every handler branch that ends a list request, so the header and footer spinners
	 * stop.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(StringUtils.getText(FriendCircleActivity.this, R.string.refresh));
	}

	/**
	 * Builds a Child with only the id and name read from the bundle keys "id" and "name".
	 */
	private Child upDateUIForUserInfo(Bundle data) {
		Child child = new Child();
		child.setId(data.getString("id"));
		child.setName(data.getString("name"));
		return child;
	}

	/**
	 * Unfiltered counterpart of getFilterMsg, with the same network check, paging and message
	 * codes. It sends no date parameters and shows a different toast when later pages run out.
	 */
	public void getHttpResponse(final String startpage, String count, String newTime, boolean isnotFlash) {
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			Message message = new Message();
			message.arg1 = 6;
			mHandler.sendMessage(message);
			return;
		}
		RequestParams params = new RequestParams();
		params.add("s_id", baseApplication.getSessionId());
		params.add("child_id", BaseApplication.currentChild.getId());
		params.add("startpage", startpage);
		params.add("count", count);
		params.add("newTime", newTime);

		HttpClientUtil.asyncPost("http://www.appserver.example:8091/rest/circle/query/exchangelist4", params,
				new GenericResponseHandler(FriendCircleActivity.this, new LoadDatahandler() {

					@Override
					public void onSuccess(PssGenericResponse response) {
						Message msg = new Message();

						if (startpage.equals("0")) {
							msg.arg1 = 1;
						} else {
							msg.arg1 = 2;
						}
						msg.obj = response.getConcreteDataObject();
						mHandler.sendMessage(msg);

						page += 1;
					}

					@Override
					public void onFailure(String errorCode, String message) {
						Message msg = new Message();

						if (errorCode.equals("E-6505") && !startpage.equals("0")) {
							CommonTools.showShortToast(FriendCircleActivity.this, StringUtils.getText(FriendCircleActivity.this, R.string.mostloaded));
							msg.obj = "-1";
						} else if (errorCode.equals("E-6505") && startpage.equals("0")) {
							msg.obj = "0";
						} else {
							msg.obj = "1";
						}
						msg.arg1 = 5;
						mHandler.sendMessage(msg);
					}
				}, isnotFlash));
	}

	/**
	 * 根据ID获取孩子名字
	 */
	public String childNameById(String childId) {
		// Returned unchanged when no child in baseApplication's list has the given id; otherwise
		// the first match wins.
		String childName = "no find this child's name";

		for (int i = 0; i < baseApplication.getChildList().size(); i++) {
			if (childId.equals(baseApplication.getChildList().get(i).getId())) {
				childName = baseApplication.getChildList().get(i).getName();
				break;
			}
		}
		return childName;
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void onBackBtn(View view) {
		// When launched with a data URI, the activity finishes with RESULT_OK so the caller
		// receives a result; otherwise AppManager closes it. Either way, any audio the adapter is
		// playing is stopped.
		if(isFromIntergral != null){
			setResult(Activity.RESULT_OK, new Intent());
			FriendCircleActivity.this.finish();
		}else{
			AppManager.getInstance().killActivity(FriendCircleActivity.this);
		}
		
		if(friendCircleListViewAdapter != null){
			friendCircleListViewAdapter.stopAudio(null);
		}
	}

	/**
	 * 返回按钮监听事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Same exit logic as onBackBtn; super.onKeyDown still runs afterwards with the back key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isFromIntergral != null){
				setResult(Activity.RESULT_OK, new Intent());
				FriendCircleActivity.this.finish();
			}else{
				AppManager.getInstance().killActivity(FriendCircleActivity.this);
			}
			if(friendCircleListViewAdapter != null){
				friendCircleListViewAdapter.stopAudio(null);
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 发布成功返回后重新加载列表
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both posting screens lead to the same reload of the first page; other request codes or
		// results are ignored.
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
			page = 0;
			getHttpResponse("0","10","0" ,true);
		} else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
			page = 0;
			getHttpResponse("0","10","0" ,true);
		}

	}

	/**
	 * The error image also acts as a button, and the drawable it shows, compared by constant
	 * state, decides the action. The refresh image reloads the first page; the no-network image
	 * does nothing.
	 */
	private class ErrorClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 刷新
			if (ivError.getBackground().getCurrent().getConstantState() == getResources().getDrawable(R.drawable.refresh).getConstantState()) {
				layError.setVisibility(View.INVISIBLE);
				page = 0;
				getHttpResponse("0", "10", "0", true);
			} else if (ivError.getBackground().getCurrent().getConstantState() == getResources().getDrawable(R.drawable.nowlan)
					.getConstantState()) {
			}
		}
	}

	/**
	 * Publishes a post with content and urls plus the current child's name and the values of
	 * getGcId and getNurseryId from BaseApplication. Success sends arg1 4 and failure -1, both
	 * with a null obj, so the handler shows the publish toast or the send-failed toast.
	 */
	class SendRequestToPssThread extends Thread {
		private String content;
		private String urls;
		private String sid;
		private String childid;
		private Activity activity;

		public SendRequestToPssThread(String content, String type, String sid, String childid, Activity activity) {

			this.content = content;
			// The constructor's type argument is stored as urls and sent under the "urls" key.
			this.urls = type;
			this.sid = sid;
			this.childid = childid;
			this.activity = activity;

		}

		@Override
		public void run() {

			RequestParams params = new RequestParams();
			params.add("s_id", sid);// s_id -> SessionId
			params.add("child_id", childid);
			params.add("child_name", BaseApplication.getCurrentChild().getName());
			params.add("gc_id", BaseApplication.getCurrentChild().getGcId());
			params.add("ou_id", BaseApplication.getCurrentChild().getNurseryId());
			params.add("content", content);
			params.add("urls", urls);

			HttpClientUtil.asyncPost("http://www.appserver.example:8091/rest/circle/create/exchange4", params, new GenericResponseHandler(activity, new LoadDatahandler() {

				@Override
				public void onSuccess(PssGenericResponse response) {
					Message msg = new Message();
					msg.arg1 = 4;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(String errorCode, String message) {
					Message msg = new Message();
					msg.arg1 = -1;
					mHandler.sendMessage(msg);
				}
			}, false));

		}
	}

}
