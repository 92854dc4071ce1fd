/*
 * Shows one sender's friend-circle posts in a pull-to-refresh list, fetched ten at a time from the
 * circle query endpoint and filtered by the sender and tag in the launching intent.
 * getHttpResponse posts the request, and its callbacks do not touch views: they post a Message to
 * mHandler, whose arg1 picks the action (1 replace, 2 append, 4 and -1 post results, 5 load
 * failure, 6 no network). The handler turns list payloads into entities with initXListData and
 * feeds them to the adapter. The refustOrMore flag and the page counter are shared between the
 * list-listener callbacks and the handler, so a pull-down only re-queries after a first-page load
 * or a failure has reset the flag. Leaving either returns RESULT_OK or closes through AppManager,
 * and stops adapter audio in both cases.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.IReleaseFriendCircleListViewAdapter;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.UiThread;

@SuppressLint("SimpleDateFormat")
public class IReleaseFriendCircleActivity extends BaseActivity implements
		XListView.IXListViewListener {
	/**
	 * Set from the intent's data URI string; when it is non-null, onBackBtn and onKeyDown return
	 * RESULT_OK and finish.
	 */
	private String isFromIntergral;
	private String sayContent;
	private XListView listView;
	private IReleaseFriendCircleListViewAdapter friendCircleListViewAdapter = null;
	private LinearLayout layError;
	private LinearLayout layNewmail;
	private LinearLayout layMessage;
	private LinearLayout layVideo;
	private LinearLayout layAddChoice;
	/**
	 * True while a first-page load is pending, which is the case at start and after onRefresh
	 * starts one. The handler clears it after a page-0 success or any failure, and onRefresh only
	 * sends a request when it is false.
	 */
	private boolean refustOrMore = true;
	private ImageView ivError;
	private ImageView ivMailNew;
	/**
	 * Next page number for load-more. The first load sends "0" and a success makes this 1, so the
	 * next load-more asks for "1" and a success makes it 2. A failure leaves it unchanged, so the
	 * next pull asks for the same page.
	 */
	private int page = 0;
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Time string taken when the first page is requested and on refresh; load-more passes it to
	 * getHttpResponse.
	 */
	private String bestTime = null;
	private String sender;
	private String name;
	private TextView tvTitle;
	private String type;
	/**
	 * Stays "0" when the intent has no "redmincounts" extra; it is only handed to the adapter.
	 */
	private String redmincounts = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendcircle);
		// The extras are read before findViewById and initView because initView shows name as the
		// title and the first request sends sender and type.
		name = getIntent().getStringExtra("name");
		sender = getIntent().getStringExtra("sender");
		type = getIntent().getStringExtra("type");
		findViewById();
		initView();
		isFromIntergral = getIntent().getDataString();
		
	}

	@Override
	protected void findViewById() {
		listView = (XListView) findViewById(R.id.listView);
		layError = (LinearLayout) findViewById(R.id.layError);
		ivError = (ImageView) findViewById(R.id.ivError);
		layNewmail = (LinearLayout) findViewById(R.id.layNewmail);
		tvTitle = (TextView) findViewById(R.id.tvTitle);

		layMessage = (LinearLayout) findViewById(R.id.layMessage);
		layVideo = (LinearLayout) findViewById(R.id.layVideo);
		layAddChoice = (LinearLayout) findViewById(R.id.layAddChoice);
		ivMailNew = (ImageView) findViewById(R.id.mail_new);
		
		// The add-post toggle starts hidden.
		layNewmail.setVisibility(View.INVISIBLE);
		ivError.setOnClickListener(new ErrorClickListener());

	}

	@Override
	protected void initView() {
		tvTitle.setText(name);
		if (getIntent().hasExtra("redmincounts")) {
			redmincounts = getIntent().getStringExtra("redmincounts");
		}
		// The first page is requested before the adapter exists. This works because results arrive
		// through mHandler's queue, which runs after onCreate returns and the adapter is set.
		bestTime = dateFormat.format(new Date());
		getHttpResponse("0", "10", "0", true);
		friendCircleListViewAdapter = new IReleaseFriendCircleListViewAdapter(
				IReleaseFriendCircleActivity.this,
				R.layout.activity_friend_circle_listview_item,
				IReleaseFriendCircleActivity.this, baseApplication, mHandler);
		friendCircleListViewAdapter.setRedmincounts(redmincounts);
		listView.setAdapter(friendCircleListViewAdapter);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		// Both pause flags are false, so Universal Image Loader keeps loading images during scroll
		// and fling.
		PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(
				ImageLoader.getInstance(), false, false);
		listView.setOnScrollListener(pauseOnScrollListener);
		layNewmail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the popup that holds the message and video entries.
				if(layAddChoice.isShown())
				{
					layAddChoice.setVisibility(View.GONE);
				}else
				{
					layAddChoice.setVisibility(View.VISIBLE);
				}
			}
		});
		layMessage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layAddChoice.setVisibility(View.GONE);
				Intent intent = new Intent(IReleaseFriendCircleActivity.this,AddCircleInfoActivity.class);
				startActivity(intent);
			}
		});
		layVideo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layAddChoice.setVisibility(View.GONE);
				Intent intent = new Intent(IReleaseFriendCircleActivity.this,AddRecordActivity.class);
				startActivity(intent);
			}
		});
		listView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// hide the add menu when the list is touched or scrolled
				if(event.getAction() == MotionEvent.ACTION_MOVE){ 
					layAddChoice.setVisibility(View.GONE);
				}else if(event.getAction() == MotionEvent.ACTION_DOWN){
					layAddChoice.setVisibility(View.GONE);
					
				}
					
				// Returning false leaves the event unconsumed, so the list still scrolls and
				// handles taps.
				return false;
			}
		});
	}

/**
 * Converts the server's raw post maps into FriendCircleEntity objects, adding each one to the
 * adapter and also returning them; the handler ignores the return value and relies on the adapter.
 * Each map needs a non-null Long under "exchange_sendtime" and non-null lists under
 * "circle_exchangecomment" and "circle_resource", or unboxing or size() throws.
 */
public List<FriendCircleEntity> initXListData(
		List<Map<String, Object>> data_list) {
	List<FriendCircleEntity> reList = new ArrayList<FriendCircleEntity>();
	for (int i = 0; i < data_list.size(); i++) {
		FriendCircleEntity friendCircleEntity = new FriendCircleEntity();
		friendCircleEntity.setExchangeId((String) data_list.get(i).get(
				"exchange_id"));
		friendCircleEntity.setIsshare((String) data_list.get(i).get(
				"isshare"));
		if (!StringUtils.isEmpty((String)data_list.get(i).get("exchange_imghead"))) {
			friendCircleEntity.setHeadUrl((String)data_list.get(i).get("exchange_imghead"));
		}
		friendCircleEntity.setName((String) data_list.get(i).get(
				"exchange_nickname"));
		friendCircleEntity.setChildname((String) data_list.get(i).get(
				"sender_exp"));

		friendCircleEntity.setContent((String) data_list.get(i).get(
				"exchange_content"));
		friendCircleEntity.setDate(new Date((Long) data_list.get(i).get(
				"exchange_sendtime")));
		friendCircleEntity.setExchangeId((String) data_list.get(i).get(
				"exchange_id"));
		friendCircleEntity.setSender((String) data_list.get(i).get(
				"exchange_sender"));
		friendCircleEntity.setMyself((Boolean) data_list.get(i).get(
				"exchange_isMyself"));
		// Starts false and is set true below only when a like by the current user is found.
		friendCircleEntity.setAgree(false);
		List<Map<String, Object>> circle_exchangecomment = (List<Map<String, Object>>) data_list
				.get(i).get("circle_exchangecomment");
		// Stays null when the post has no comments, but becomes an empty list when it has comments
		// and none are likes.
		List<String> agreeShow = null;
		if (circle_exchangecomment.size() != 0) {
			List<FriendCircleCommentEntity> friendCircleCommentEntityList = new ArrayList<>();
			agreeShow = new ArrayList<String>();
			for (int j = 0; j < circle_exchangecomment.size(); j++) {

				// Entries whose content is "点赞" (a like) are not kept as comments; they only add
				// to the likers list. Every entry needs non-null content here.
				if (circle_exchangecomment.get(j).get("exchange_comment_content")
						.equals("点赞")) {
					// A sender nickname of "0" marks the current user's own like, so the app's own
					// nickname is shown and the post is flagged as liked.
					if (circle_exchangecomment
							.get(j)
							.get("exchange_comment_sender_nickname")
							.equals("0")) {
						agreeShow.add(baseApplication.getUsernickname());
						friendCircleEntity.setAgree(true);

					} else {
						agreeShow.add((String) circle_exchangecomment.get(j)
								.get("exchange_comment_sender_nickname"));
					}// 显示点赞的人
				} else {
					FriendCircleCommentEntity friendCircleCommentEntity = new FriendCircleCommentEntity();
					friendCircleCommentEntity.setId((String) circle_exchangecomment
							.get(j).get("exchange_comment_id"));
					friendCircleCommentEntity.setContext((String) circle_exchangecomment
							.get(j).get("exchange_comment_content"));
					friendCircleCommentEntity
							.setSendername((String) circle_exchangecomment
									.get(j).get(
											"exchange_comment_sendername"));
					friendCircleCommentEntity.setSendtime(new Date(
							(Long) circle_exchangecomment.get(j).get(
									"exchange_comment_sendtime")));
					friendCircleCommentEntity
							.setExchangeid((String) circle_exchangecomment
									.get(j).get("exchange_id"));
					friendCircleCommentEntity
							.setSender((String) circle_exchangecomment.get(j)
									.get("exchange_comment_sender"));
					friendCircleCommentEntity
							.setReceiver((String) circle_exchangecomment
									.get(j).get("exchange_comment_receiver"));
					friendCircleCommentEntity
							.setReceivername((String) circle_exchangecomment
									.get(j).get(
											"exchange_comment_receivername"));
					friendCircleCommentEntity
							.setType((String) circle_exchangecomment.get(j)
									.get("exchange_comment_type"));
					friendCircleCommentEntityList
							.add(friendCircleCommentEntity);
				}
			}
			// A post with only likes gets no comment list rather than an empty one.
			if (friendCircleCommentEntityList.size() > 0) {
				friendCircleEntity.setListComment(friendCircleCommentEntityList);
			}
		}

		List<Map<String, Object>> circle_resource = (List<Map<String, Object>>) data_list
				.get(i).get("circle_resource");
		// When the post has no resources, its image, audio and video fields are left untouched.
		if (circle_resource.size() != 0) {
			ArrayList<String> imageUrls = new ArrayList<String>();
			ArrayList<String> imageUrls_ = new ArrayList<String>();
			List<HashMap<String, String>> audios = new ArrayList<HashMap<String, String>>();
			for (int j = 0; j < circle_resource.size(); j++) {
				String url = (String) circle_resource.get(j).get("resouce_url");
				if(!StringUtils.isEmpty(url))
				{
					
					// The type is the text after the last dot: "a/b.mp3" splits into ["a/b",
					// "mp3"] and becomes audio. A URL with no dot gives one segment, the whole
					// string, and is treated as an image.
					String[] urls = url.split("[.]");
					if (urls[urls.length - 1].equals("mp3")) {
	
						HashMap<String, String> map = new HashMap<String, String>();
						// Audio paths take the image download prefix, not the video one.
						map.put("audioPath", UrlConstants.DOWNLOAD_IMG
								+ (String) circle_resource.get(j).get("resouce_url"));
						audios.add(map);
	
					} else if (urls[urls.length - 1].equals("mp4")) {
						// Each post keeps at most one video. A later mp4 resource overwrites an
						// earlier one, and "resouce_img" serves as its preview.
						friendCircleEntity.setVideoUrl(UrlConstants.DOWNLOAD_VIDEO
								+ (String) circle_resource.get(j).get("resouce_url"));
						friendCircleEntity.setIndexVideo(UrlConstants.DOWNLOAD_VIDEO
								+ (String) circle_resource.get(j).get("resouce_img"));
					} else {
						// Each full URL and its "resouce_url2" URL are added together, so the two
						// lists stay index-aligned.
						imageUrls.add(UrlConstants.DOWNLOAD_IMG
								+ (String) circle_resource.get(j).get("resouce_url"));
						imageUrls_.add(UrlConstants.DOWNLOAD_IMG
								+ (String) circle_resource.get(j).get("resouce_url2"));
					}
				}
				
			}
			// An empty image list is stored as null, while an empty audio list is not set at all.
			if (imageUrls.size() != 0) {
				friendCircleEntity.setImageUrls(imageUrls);
			} else {
				friendCircleEntity.setImageUrls(null);
			}
			if (imageUrls_.size() != 0) {
				friendCircleEntity.setImageUrls_(imageUrls_);
			} else {
				friendCircleEntity.setImageUrls_(null);
			}

			if (audios.size() != 0) {
				friendCircleEntity.setAudios(audios);
			}

		}
		friendCircleEntity.setAgreeShow(agreeShow);
		friendCircleListViewAdapter.addModel(friendCircleEntity);
		reList.add(friendCircleEntity);
	}

	return reList;

}

	@Override
	public void onRefresh() {
		Log.d("xlistview", "onrefresh");
		// A pull-down only re-queries when no first-page load is pending; otherwise it just stops
		// the indicators so the header does not keep spinning.
		if (!refustOrMore) {
			refustOrMore = true;
			refreshListViewInBackground();

		} else {
			onLoad();
		}

	}

	@UiThread
	void refreshListViewInBackground() {
		// Clears the list and resets paging before asking for page "0". The handler clears the
		// list again on success, so old rows do not mix with the new first page.
		friendCircleListViewAdapter.clear();
		page = 0;
		bestTime = dateFormat.format(new Date());
		getHttpResponse("0", "10", "0", true);

	}

	@Override
	public void onLoadMore() {
		Log.d("ItemClick", "onloadmore");
		loadMoreInBackground();

	}

	@UiThread
	void loadMoreInBackground() {
		// Asks for the page that the last success advanced to. A failure comes back as message
		// type 5.
		getHttpResponse("" + page, "10", bestTime, true);

	}

	/**
	 * Ends both pull animations and sets the label to "刚刚" (just now); the handler calls it after
	 * each load success and failure.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	/**
	 * Builds a Child that holds only the bundle's "id" and "name" values.
	 */
	private Child upDateUIForUserInfo(Bundle bundle) {
		Child userInfo = new Child();
		userInfo.setId(bundle.getString("id"));
		userInfo.setName(bundle.getString("name"));
		return userInfo;
	}

	/**
	 * Posts a query for count posts starting at startpage for the current child, nursery and
	 * account, plus this screen's sender and tag.
	 */
	public void getHttpResponse(final String startpage, final String count,
			final String bestTime, boolean show) {
		// Without a network nothing is sent; message type 6 makes the handler show the no-network
		// image.
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			Message msg = new Message();
			msg.arg1 = 6;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.add("sid", baseApplication.getSessionId());
			params.add("gcid", BaseApplication.getCurrentChild().getGcId());
			params.add("startpage", startpage);
			params.add("count", count);
			params.add("sender", sender);
			params.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
			params.add("accid", BaseApplication.getInstance().getAccId());
			params.add("apptype", "MAA");
			params.add("tag", type);
			HttpClientUtil.asyncPost("http://www.gardenworld.example:8091/rest/circle/query/sender3", params,
					new GenericResponseHandler(this, new LoadDatahandler() {
						@Override
						public void onSuccess(final PssGenericResponse response) {
							Message msg = new Message();
							// The first page replaces the list (type 1); later pages append to it
							// (type 2).
							if (startpage.equals("0")) {
								msg.arg1 = 1;
							} else {
								msg.arg1 = 2;

							}
							msg.obj = response.getConcreteDataObject();
							mHandler.sendMessage(msg);
							// The page counter advances only on success.
							page = page + 1;
						}

						@Override
						public void onFailure(final String failureCode,
								final String errorMessage) {
							Message msg = new Message();
							// E-6505 on a later page toasts "已经加载最多" and sends "-1", which keeps
							// the list as it is. E-6505 on the first page sends "0", which shows
							// the not-found image. Any other code sends "1", which shows the retry
							// image.
							if (failureCode.equals("E-6505")
									&& !startpage.equals("0")) {
								CommonTools.showShortToast(
										IReleaseFriendCircleActivity.this,
										"已经加载最多");
								msg.obj = "-1";
							} else if (failureCode.equals("E-6505")
									&& startpage.equals("0")) {
								msg.obj = "0";
							} else {
								msg.obj = "1";
							}
							msg.arg1 = 5;
							mHandler.sendMessage(msg);

						}
					}, show));
		}
	}

	/**
	 * Built in the constructor on the main thread, so it runs on the main looper. Network results
	 * reach the views only through this handler, keyed by arg1.
	 */
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				layError.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				friendCircleListViewAdapter.clear();
				List<Map<String, Object>> data_list = (List<Map<String, Object>>) msg.obj;
				// A null payload leaves the list empty but still visible.
				if (data_list != null) {
					initXListData(data_list);
				}
				friendCircleListViewAdapter.notifyDataSetChanged();

				onLoad();
				// Re-enables pull-to-refresh now that the first page has arrived.
				refustOrMore = false;
				break;
			case 2:
				// Unlike case 1 there is no null check, so a load-more success must carry a list.
				data_list = (List<Map<String, Object>>) msg.obj;
				initXListData(data_list);
				friendCircleListViewAdapter.notifyDataSetChanged();
				onLoad();
				break;
			// Type 4 with obj "delete" toasts a successful delete; any other obj, such as the null
			// from SendRequestToPssThread, toasts a successful post.
			case 4:
				if (msg.obj != null && msg.obj.equals("delete")) {
					CommonTools.showShortToast(
							IReleaseFriendCircleActivity.this, "删除成功");
				} else {
					CommonTools.showShortToast(
							IReleaseFriendCircleActivity.this, "发布说说成功");
				}
				break;
			// Type -1 is the failure counterpart of 4; a failed post also re-enables
			// pull-to-refresh.
			case -1:
				if (msg.obj != null && msg.obj.equals("delete")) {
					CommonTools.showShortToast(
							IReleaseFriendCircleActivity.this, "删除失败");
				} else {
					refustOrMore = false;
					CommonTools.showShortToast(
							IReleaseFriendCircleActivity.this, "发送失败！");

				}
				break;
			// getHttpResponse sets obj to "-1", "0" or "1". For "-1" the current list stays
			// visible, and only the indicators stop.
			case 5:
				onLoad();
				refustOrMore = false;
				if (msg.obj.equals("1")) {
					listView.setVisibility(View.GONE);
					layError.setVisibility(View.VISIBLE);
					// ErrorClickListener checks this background to decide whether a tap retries.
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
			default:
				break;
			}
		}

	};

	/**
	 * Searches the app's child list in order and returns the first matching child's name, or the
	 * fallback text if none match. sender must be non-null.
	 */
	public String childNameById(String sender) {
		String name = "no find this child's name";
		for (int i = 0; i < baseApplication.getChildList().size(); i++) {
			if (sender.equals(baseApplication.getChildList().get(i).getId())) {
				name = baseApplication.getChildList().get(i).getName();
				break;
			}
		}
		return name;
	}

	public void setFriendCircleInfoToTop(String content,
			List<String> imgPaths, List<String> audioPaths,
			List<String> videoPaths) {
		FriendCircleEntity friendCircleEntity = new FriendCircleEntity();
		friendCircleEntity.setName(baseApplication.getUsernickname());
		friendCircleEntity.setChildname(BaseApplication.getCurrentChild()
				.getName());
		friendCircleEntity.setDate(new Date());
		friendCircleEntity.setContent(content);
		if (imgPaths != null && imgPaths.size() != 0) {
			ArrayList<String> imageUrls = new ArrayList<String>();
			for (String path : imgPaths) {
				imageUrls.add("file://" + path);
			}
			friendCircleEntity.setImageUrls(imageUrls);
		}

		else {
			friendCircleEntity.setImageUrls(null);
		}
		if (videoPaths != null) {
			if (videoPaths.size() == 2) {
				friendCircleEntity.setVideoUrl("file://" + videoPaths.get(0));
				friendCircleEntity.setIndexVideo("file://" + videoPaths.get(1));
			}
		}
		if (audioPaths != null && audioPaths.size() != 0) {

			List<HashMap<String, String>> audios = new ArrayList<HashMap<String, String>>();
			for (String path : audioPaths) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("audioPath", path);
				audios.add(map);
			}
			friendCircleEntity.setAudios(audios);

		}

		if (!StringUtils.isEmpty(baseApplication.getUserImg())) {
			friendCircleEntity.setHeadUrl(baseApplication.getUserImg());
		} else {
			friendCircleEntity.setHeadUrl(null);
		}
		friendCircleEntity.setNewInfoAndNotSave(true);
		friendCircleListViewAdapter.addModel(friendCircleEntity, true);
		friendCircleListViewAdapter.notifyDataSetChanged();
	}

	/**
	 * With a data URI (isFromIntergral non-null) it returns RESULT_OK to the caller; otherwise
	 * AppManager closes it. Playing audio is stopped in either case.
	 */
	public void onBackBtn(View view) {
		if (isFromIntergral != null) {
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			AppManager.getInstance().killActivity(this);
		}
		if (friendCircleListViewAdapter != null) {
			friendCircleListViewAdapter.stopAudio(null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isFromIntergral != null) {
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				AppManager.getInstance().killActivity(this);
			}
			if (friendCircleListViewAdapter != null) {
				friendCircleListViewAdapter.stopAudio(null);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Posts a new entry (content plus an urls string) for the current child and reports the result
	 * to mHandler as type 4 or -1. obj stays null, so the handler shows the post toasts rather
	 * than the delete ones.
	 */
	class SendRequestToPssThread extends Thread {
		private String sid;
		private String childid;
		private String content;
		private String urls;
		private Activity activity;

		public SendRequestToPssThread(String content, String urls, String sid,
				String childid, Activity activity) {
			this.content = content;
			this.urls = urls;
			this.sid = sid;
			this.childid = childid;
			this.activity = activity;

		}

		@Override
		public void run() {
			RequestParams params = new RequestParams();
			params.add("s_id", sid);
			params.add("child_id", childid);
			params.add("child_name", BaseApplication.getCurrentChild()
					.getName());
			params.add("gc_id", BaseApplication.getCurrentChild().getGcId());
			params.add("ou_id", BaseApplication.getCurrentChild()
					.getNurseryId());
			params.add("content", content);
			params.add("urls", urls);
			HttpClientUtil.asyncPost(
					"http://www.gardenworld.example:8091/rest/circle/create/exchange4",
					params,
					new GenericResponseHandler(activity, new LoadDatahandler() {
						@Override
						public void onSuccess(
								final PssGenericResponse response) {
							Message msg = new Message();
							msg.arg1 = 4;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(final String failureCode,
								final String errorMessage) {
							Message msg = new Message();
							msg.arg1 = -1;
							mHandler.sendMessage(msg);

						}
					}, false));

		}
	}

	/**
	 * Compares the constant state of the error image's current background with the refresh
	 * drawable. On a match it hides the error panel, resets page and asks for page "0". The
	 * no-network branch does nothing, and the not-found image matches neither branch.
	 */
	private class ErrorClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Drawable refreshDrawable = ivError.getBackground().getCurrent();

			if (refreshDrawable.getConstantState() == getResources()
					.getDrawable(R.drawable.refresh).getConstantState()) {
				layError.setVisibility(View.INVISIBLE);
				page = 0;
				// The list stays gone until a page-0 success in the handler makes it visible
				// again.
				getHttpResponse("0", "10", "0", true);
			} else if (refreshDrawable.getConstantState() == getResources()
					.getDrawable(R.drawable.nowlan).getConstantState()) {

			}
		}
	}
}
