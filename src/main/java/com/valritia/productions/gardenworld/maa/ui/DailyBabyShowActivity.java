/*
 * Shows one photo-diary post and its comments in a single list, and lets the user comment, praise,
 * share the post and delete its pictures. initView reads the post from the launching intent and
 * asks the server for the first page of 15 comments. The network callbacks send Messages to
 * mHandler, which appends the parsed comments and advances the page counter. CommentAdapter draws
 * the post itself as row 0, with gridviewadapter for its images, and the comments below it.
 * Comments and praises update the list and counters locally before they are posted, and both back
 * paths return whether a new praise happened.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.GlobalVariables;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.DiaryResource;
import com.valritia.productions.gardenworld.maa.entity.ImgInfo;
import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.UnSlideGridView;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.UiThread;

public class DailyBabyShowActivity extends BaseActivity implements XListView.IXListViewListener {
	private XListView lsvComment;
	private EditText etComment;
	private InputMethodManager imm;

	/**
	 * Full timestamp format; every comment's sendtime is stored in this form so getView can parse
	 * it back and cut HH:mm out of it.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat01 = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Day-only format used to compare a comment's day with today, yesterday and the day before.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat02 = new SimpleDateFormat("yyyy-MM-dd");
	private gridviewadapter gadapter;
	/**
	 * Images of the post parsed from the resource extra; stays null when the intent carries none.
	 * The same list object is handed to gadapter, so a removal in deleteimg changes both.
	 */
	private List<ImgInfo> datas = null;

	/**
	 * Gate for load-more: false until a comment response or load failure reaches onLoad, and
	 * cleared again when onLoadMore starts a request, so onLoadMore never starts a second page
	 * request while one is pending.
	 */
	private boolean commentFlag = false;
	private boolean isPraise = false;// 是否点过赞
	private boolean newPraise = false;// 本页是否新点赞
	/**
	 * Page index sent as pagenum; starts at 0 and goes up by one after each successful response
	 * with data. For example, the first request sends "0" and the next load-more sends "1".
	 */
	private int currentComment = 0;

	/**
	 * Comments in display order; row n of CommentAdapter (n at least 1) shows entry n - 1. Each
	 * map has content, senderName and sendtime, and entries from the server also have id.
	 */
	private ArrayList<HashMap<String, String>> commentArrayList;
	private CommentAdapter commentAdapter;
	private String infoId;
	private String accId;
	private String headUrl;
	private String userName;
	private String content;
	private String day;
	private LinearLayout ll_input;



	/**
	 * 是否可以查看更多
	 */
	private boolean showMore = false;

	private TextView tvTitle, tvMore;
	private LinearLayout layMore;
	private ImageView ivLock;
	/**
	 * 评论数量
	 */
	private int commentCounts = 0;
	/**
	 * 点赞数量
	 */
	private int praiseCounts = 0;
	/**
	 * 浏览量
	 */
	private int readnum;

	/**
	 * 0 marks a non-public post: the lock icon is shown and commenting is refused. Defaults to 1
	 * when the extra is missing.
	 */
	private int isOpen;

	/**
	 * Created with the activity on its thread, so Messages sent from the network callbacks are
	 * handled there after initView has returned. arg1 1 means a comment page arrived in obj; arg1
	 * -1 is a failure, with arg2 0 for loading and 1 for posting.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				// Ends the list spinners and reopens commentFlag even when the response body is
				// empty.
				onLoad();
				if (msg.obj == null) {
					return;
				}
				initCommentData(msg.obj.toString());
				// The page index only advances once data has been parsed, so an empty response
				// makes the next load ask for the same page again.
				currentComment++;

			}

			if (msg.arg1 == -1) {
				switch (msg.arg2) {
				case 0:
					CommonTools.showShortToast(DailyBabyShowActivity.this,
							StringUtils.getText(DailyBabyShowActivity.this,
									R.string.failedtogetdata));
					// Only a load failure resets the list footer; a posting failure just shows its
					// toast.
					onLoad();
					break;
				case 1:
					CommonTools.showShortToast(DailyBabyShowActivity.this,
							StringUtils.getText(DailyBabyShowActivity.this,
									R.string.operationfailed));
					break;
				default:
					break;
				}
			}
		}
	};

			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.activity_dailybabyshow);
				// Views must be bound before initView uses them.
				findViewById();
				initView();
			}

			@Override
			protected void findViewById() {
				lsvComment = (XListView) findViewById(R.id.lsvComment);
				etComment = (EditText) findViewById(R.id.etComment);
				ll_input = (LinearLayout) findViewById(R.id.ll_input);
				tvTitle = (TextView) findViewById(R.id.tvTitle);
				layMore = (LinearLayout) findViewById(R.id.layMore);
				tvMore = (TextView) findViewById(R.id.tvMore);
				ivLock = (ImageView) findViewById(R.id.ivLock);
			}

			@Override
			protected void initView() {
				// Also re-run from onActivityResult, where it rebuilds both adapters and an empty
				// comment list so the comments reload from currentComment, which the caller has
				// reset to 0.
				infoId = getIntent().getStringExtra("id");
				accId = getIntent().getStringExtra("accId");
				headUrl = getIntent().getStringExtra("img");
				userName = getIntent().getStringExtra("name");
				content = getIntent().getStringExtra("content");
				day = getIntent().getStringExtra("day");
				isOpen = getIntent().getIntExtra("isOpen",1);
				showMore = getIntent().getBooleanExtra("showMore", false);
				commentCounts = getIntent().getIntExtra("commentTimes", 0);
				praiseCounts = getIntent().getIntExtra("praiseTimes", 0);
				readnum = getIntent().getIntExtra("readnum", 0);
				tvTitle.setText("详情");
				// showMore enables the more row; otherwise the row is disabled, and the lock shows
				// only for a non-public post (isOpen 0).
				if (showMore) {
					layMore.setEnabled(true);
					tvMore.setVisibility(View.VISIBLE);
					ivLock.setVisibility(View.GONE);
				} else {
					if (getIntent().getIntExtra("isOpen", 1)==0) {
						tvMore.setVisibility(View.GONE);
						ivLock.setVisibility(View.VISIBLE);
					} else {
						tvMore.setVisibility(View.GONE);
						ivLock.setVisibility(View.GONE);
					}
					layMore.setEnabled(false);
				}
				// The response is handled through mHandler after this method returns, so
				// commentArrayList, created a few lines below, exists by then.
				requestCommentByInfoId(infoId, currentComment + "", "15");//评论
				DiaryResource resource = getIntent().getParcelableExtra("resource");
				if (resource != null) {
					// The resource value is a JSON array of ImgInfo objects.
					datas = JSONArray.parseArray(resource.getValue(), ImgInfo.class);
				}
				gadapter = new gridviewadapter(datas);
				commentAdapter = new CommentAdapter();
				commentArrayList = new ArrayList<HashMap<String, String>>();
				lsvComment.setAdapter(commentAdapter);
				lsvComment.setXListViewListener(this);
				lsvComment.setPullLoadEnable(true);
				// Only loading further pages is offered; pull-to-refresh is off and onRefresh does
				// nothing.
				lsvComment.setPullRefreshEnable(false);
				lsvComment.setOnScrollListener(new PauseOnScrollListener(
						imageLoader, false, false));
			}

			/**
			 * Parses one page: sets isPraise when isPraise is "1" (it never clears it) and appends
			 * each diaryinfos entry whose content is present and non-empty. sendtime is
			 * re-formatted in dateFormat01 form for getView; entries without content are skipped.
			 */
			public void initCommentData(String obj) {
				JSONObject object = JSONObject.parseObject(obj);
				if (object.containsKey("isPraise")) {
					String praise = object.getString("isPraise");
					if (praise.equals("1")) {
						isPraise = true;
					}
				}
				JSONArray jsonArray = JSONArray.parseArray(object
						.getString("diaryinfos"));
				for (int i = 0; i < jsonArray.size(); i++) {
					if (jsonArray.getJSONObject(i).containsKey("content")
							&& !StringUtils.isEmpty(jsonArray.getJSONObject(i)
									.getString("content"))) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("content",
								jsonArray.getJSONObject(i).getString("content"));
						map.put("senderName",
								jsonArray.getJSONObject(i).getString(
										"senderName"));
						map.put("sendtime",
								dateFormat01.format(jsonArray.getJSONObject(i).getDate(
										"sendtime")));
						map.put("id", jsonArray.getJSONObject(i).getString("id"));
						commentArrayList.add(map);
					}
				}
				commentAdapter.notifyDataSetChanged();
			}

			/**
			 * Back button handler; hands the launching intent back with isPraise set to whether a
			 * praise was added on this page, the same way onKeyDown does.
			 */
			public void onBackBtn(View view) {
				Intent intent = getIntent();
				intent.putExtra("isPraise", newPraise);
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void onRefresh() {
				
			}

			@Override
			public void onLoadMore() {
				// Ignored while a request is pending; commentFlag is set again in onLoad.
				if (commentFlag) {
					commentFlag = false;
					loadMoreInBackground();
				}
			}

			@UiThread
			void loadMoreInBackground() {
				requestCommentByInfoId(infoId, currentComment + "", "15");
			}

			/**
			 * Runs on every path that ends a comment load: reopens commentFlag and stops both list
			 * spinners.
			 */
			private void onLoad() {
				commentFlag = true;
				lsvComment.stopRefresh();
				lsvComment.stopLoadMore();
				lsvComment.setRefreshTime("刚刚");
			}

			/**
			 * Refuses on non-public posts, hides the keyboard and input bar, then refuses empty
			 * text. A valid comment is inserted at index 0 with the current time and the user's
			 * nickname before the server call, so it shows right under the header at once; it has
			 * no id. commentCounts rises so the header redraws with the new count.
			 */
			public void sendComment(View view) {
				if (getIntent().getIntExtra("isOpen", 1)==0) {
					CommonTools.showShortToast(DailyBabyShowActivity.this,StringUtils.getText(DailyBabyShowActivity.this, R.string.nopubliccomment));
					return;
				}
				if (imm != null) {
					// imm is only set once the comment button has been tapped; toggling here hides
					// the keyboard that tap opened.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}

				ll_input.setVisibility(View.GONE);
				if (StringUtils.isEmpty(etComment.getText().toString())) {
					CommonTools.showShortToast(DailyBabyShowActivity.this,StringUtils.getText(DailyBabyShowActivity.this, R.string.commentscannotbeempty));
					return;
				}

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("sendtime", dateFormat01.format(new Date(System
						.currentTimeMillis())));
				map.put("senderName", baseApplication.getUsernickname());
				map.put("content", etComment.getText().toString());
				commentArrayList.add(0, map);
				commentAdapter.notifyDataSetChanged();
				// Praise flag "0" marks a text comment. A failure only shows a toast through
				// mHandler, and the local entry stays in the list.
				requestAddComment(infoId, etComment.getText().toString(), "0");
				commentCounts++;
				commentAdapter.notifyDataSetChanged();
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) { 
				if (getCurrentFocus() != null) { 
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				ll_input.setVisibility(View.GONE); 
				return true; 
			} 

			@Override
			protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				// An OK result for request code 1 resets paging to page 0 and rebuilds the screen
				// through initView.
				if (requestCode==1 && RESULT_OK==resultCode) {
					currentComment = 0;
					initView();
				} 
			}

			/**
			 * One list with the post as row 0 and the comments after it; every row inflates the
			 * same layout and shows either llTop or llItem. Example: 3 comments give a count of 4,
			 * and position 2 shows commentArrayList entry 1.
			 */
			class CommentAdapter extends BaseAdapter {

				@Override
				public int getCount() {
					return commentArrayList.size() + 1;
				}

				@Override
				public Object getItem(int position) {
					// Rows have no backing item; getView builds them from the activity's fields
					// and commentArrayList.
					return null;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					final ViewItemHolder viewItemHolder;
					// The holder caches the child views of a recycled row, since any row may be
					// reused as either the header or a comment.
					if (convertView == null) {
						convertView = LayoutInflater.from(
								DailyBabyShowActivity.this).inflate(
								R.layout.listview_comment, null);
						viewItemHolder = new ViewItemHolder();
						viewItemHolder.tvName = (TextView) convertView
								.findViewById(R.id.tvName);
						viewItemHolder.tvComment = (TextView) convertView
								.findViewById(R.id.tvComment);
						viewItemHolder.tvDate = (TextView) convertView
								.findViewById(R.id.tvDate);
						viewItemHolder.ivUserHead = (ImageView) convertView
								.findViewById(R.id.ivUserHead);
						viewItemHolder.tvDate2 = (TextView) convertView
								.findViewById(R.id.tvDate2);
						viewItemHolder.tvUserName = (TextView) convertView
								.findViewById(R.id.tvUserName);
						viewItemHolder.llTop = (LinearLayout) convertView
								.findViewById(R.id.llTop);
						viewItemHolder.llItem = (LinearLayout) convertView
								.findViewById(R.id.llItem);
						viewItemHolder.gvMuchimg = (UnSlideGridView) convertView
								.findViewById(R.id.gvMuchimg);
						viewItemHolder.tvCommentTimes = (TextView) convertView
								.findViewById(R.id.tvCommentTimes);
						viewItemHolder.tvAgree = (TextView) convertView
								.findViewById(R.id.tvAgree);
						viewItemHolder.ivAgree = (ImageView) convertView
								.findViewById(R.id.ivAgree);
						viewItemHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
						viewItemHolder.readnum = (TextView) convertView.findViewById(R.id.readnum);
						viewItemHolder.mail_new = (ImageView) convertView.findViewById(R.id.mail_new);
						convertView.setTag(viewItemHolder);
					} else {
						viewItemHolder = (ViewItemHolder) convertView.getTag();
					}

					if (position == 0) {
						viewItemHolder.llTop.setVisibility(View.VISIBLE);
						viewItemHolder.llItem.setVisibility(View.GONE);
						// The head image URL is the download base plus headUrl; the default head
						// shows while loading, on failure and on cancel, and a loaded bitmap is
						// cut to a circle.
						imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG
								+ headUrl, viewItemHolder.ivUserHead,
								headOptions, new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(
											String imageUri, View view) {
										viewItemHolder.ivUserHead
												.setImageResource(R.drawable.defult_head);
									}

									@Override
									public void onLoadingFailed(String imageUri,
											View view, FailReason failReason) {
										viewItemHolder.ivUserHead
												.setImageResource(R.drawable.defult_head);
									}

									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
                           viewItemHolder.ivUserHead.setImageBitmap(ImageTool.transformCircle(loadedImage));

									}

									@Override
									public void onLoadingCancelled(
											String imageUri, View view) {
										viewItemHolder.ivUserHead
												.setImageResource(R.drawable.defult_head);
									}
								});
								// The header uses the shared gadapter, so its grid follows
								// deletions made through deleteimg.
								viewItemHolder.gvMuchimg.setAdapter(gadapter);
								viewItemHolder.tvDate2.setText(day);
								viewItemHolder.tvUserName.setText(userName);
								viewItemHolder.tvContent.setText(content);
								// Both counters show as the label followed by the number in
								// parentheses, taken from commentCounts and praiseCounts on each
								// bind.
								viewItemHolder.tvCommentTimes.setText(StringUtils
										.getText(DailyBabyShowActivity.this,
												R.string.comment)
										+ "("
										+ commentCounts
										+ ")");
								viewItemHolder.tvAgree.setText(StringUtils
										.getText(DailyBabyShowActivity.this,
												R.string.givethethumbsup)
										+ "("
										+ praiseCounts
										+ ")");
								viewItemHolder.tvCommentTimes
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												// Commenting needs a session and a public post; the
												// tap then shows the input bar, keeps imm for hiding
												// the keyboard later, opens the keyboard and focuses
												// an emptied field.
												if (StringUtils
														.isEmpty(baseApplication
																.getSessionId())) {
													CommonTools
															.showShortToast(
																	DailyBabyShowActivity.this,
																	GlobalVariables.UNLLOGIN);
													return;
												}
												if (isOpen==0) {
													CommonTools.showShortToast(DailyBabyShowActivity.this, StringUtils.getText(DailyBabyShowActivity.this, R.string.notpublicpraise));
													return;
												}
												ll_input.setVisibility(View.VISIBLE);
												imm = (InputMethodManager) v
														.getContext()
														.getSystemService(
																Context.INPUT_METHOD_SERVICE);
												imm.toggleSoftInput(
														0,
														InputMethodManager.HIDE_NOT_ALWAYS);
												etComment
														.setText("");
												etComment
														.setFocusable(true);
												etComment
														.setFocusableInTouchMode(true);
												etComment
														.requestFocus();
												etComment.findFocus();
											}
										});
								viewItemHolder.tvAgree
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												if (StringUtils
														.isEmpty(baseApplication
																.getSessionId())) {
													CommonTools
															.showShortToast(
																	DailyBabyShowActivity.this,
																	GlobalVariables.UNLLOGIN);
													return;
												}
												// The praised icon is set at once, even for a user
												// who had already praised.
												viewItemHolder.ivAgree
														.setImageResource(R.drawable.qzone_picviewer_bottom_praise_icon);
												String agreeTemp = viewItemHolder.tvAgree
														.getText().toString()
														.trim();
												// isPraise allows one praise per page; repeated taps
												// after it is set send nothing.
												if (!isPraise) {
													isPraise = true;
													newPraise = true;
													// Reads the number between "(" and ")" of the
													// current label and adds one, so a label ending in
													// "(4)" becomes "(5)". A label shorter than 5
													// characters is taken as having no number and
													// becomes "(1)".
													if (agreeTemp.length() >= 5) {
														String tmp = agreeTemp
																.substring(
																		agreeTemp.indexOf("(") + 1,
																		agreeTemp.lastIndexOf(")"));
														int t = Integer
																.parseInt(tmp)
																+ 1;
														viewItemHolder.tvAgree
																.setText(StringUtils
																		.getText(
																				DailyBabyShowActivity.this,
																				R.string.givethethumbsup)
																		+ "("
																		+ t
																		+ ")");
													} else {
														viewItemHolder.tvAgree
																.setText(StringUtils
																		.getText(
																				DailyBabyShowActivity.this,
																				R.string.givethethumbsup)
																		+ "(1)");
													}
													// notifyDataSetChanged re-binds the header from
													// praiseCounts, so the count finally shown is
													// praiseCounts, not the value parsed from the label.
													praiseCounts++;
													notifyDataSetChanged();
													// A praise goes through the comment endpoint with
													// empty content and praise "1".
													requestAddComment(infoId,
															"", "1");
												}
											}
										});

								// Rebinding keeps the praised icon for a user who praised earlier
								// or on this page.
								if (isPraise) {
									viewItemHolder.ivAgree
											.setImageResource(R.drawable.qzone_picviewer_bottom_praise_icon);
								}
								// Sharing needs a network and a nursery id for the current child.
								// The share link carries infoId and that nursery id, and the text
								// falls back to a fixed caption when the post has no content.
								viewItemHolder.mail_new.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
											CommonTools.showShortToast(DailyBabyShowActivity.this, StringUtils.getText(DailyBabyShowActivity.this, R.string.networkconnectionnotopen));
											return;
										}
										if(StringUtils.isEmpty(BaseApplication.getCurrentChild().getNurseryId())){
											CommonTools.showShortToast(DailyBabyShowActivity.this,StringUtils.getText(DailyBabyShowActivity.this, R.string.nokindergarteninformation));
											return;
										}
										ShareSDK.initSDK(DailyBabyShowActivity.this);
										OnekeyShare oks = new OnekeyShare();
										//定义显示通知上的图标和文字
										oks.setNotification(R.drawable.push, getString(R.string.app_name));
										// 标题
										oks.setTitle(userName+"分享的晒图秀");
										// 标题的超链接
										oks.setTitleUrl("https://share.service.example/static/html/md/diary/content.html?&id="+infoId+"&ouid="+BaseApplication.getCurrentChild().getNurseryId()+"&title=1");
										oks.setUrl("https://share.service.example/static/html/md/diary/content.html?&id="+infoId+"&ouid="+BaseApplication.getCurrentChild().getNurseryId()+"&title=1");
										// 分享文本
										if (content.isEmpty()) {
											oks.setText("晒图秀");
										}else {
											oks.setText(content);
										}
										oks.setImageUrl(BaseApplication.getInstance().getString(R.string.share_defult_title_img));
												// 启动分享GUI
										oks.show(DailyBabyShowActivity.this);
									}
								});
								// Tapping the head always opens StartBabyMoreActivity for the
								// poster, while onMore only does so when showMore is set.
								viewItemHolder.ivUserHead.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
						DailyBabyShowActivity.this,
												StartBabyMoreActivity.class);
										intent.putExtra(
												"accId",accId);
										intent.putExtra("title", tvTitle.getText());
										startActivity(intent);
									}
								});
								
								viewItemHolder.readnum.setText("浏览"+readnum+"次");
								
					} else {
						viewItemHolder.llTop.setVisibility(View.GONE);
						viewItemHolder.llItem.setVisibility(View.VISIBLE);
						// Comment rows read entry position - 1 because row 0 is the header.
						viewItemHolder.tvName.setText(commentArrayList.get(
								position - 1).get("senderName")
								+ ": ");
						viewItemHolder.tvComment.setText(commentArrayList.get(
								position - 1).get("content"));
						String sendTime = commentArrayList.get(position - 1).get(
								"sendtime");
						if (!StringUtils.isEmpty(sendTime)) {
							// Labels the comment by day: today, yesterday or the day before get
							// that word plus HH:mm, and older comments show the full stored time.
							// Any parse failure shows the unknown label with --:--.
							Calendar calendar = Calendar.getInstance();
							try {
								String sendDay = dateFormat02.format(dateFormat01
										.parse(sendTime));
								// Formatting now to a day and parsing it back leaves the calendar
								// at midnight today, so stepping back one day at a time yields the
								// strings for yesterday and for the day before.
								calendar.setTime(dateFormat02.parse(dateFormat02
										.format(System.currentTimeMillis())));
								// Characters 11 to 15 of a yyyy-MM-dd HH:mm:ss string are the
								// HH:mm part.
								String h = sendTime.substring(11, 16);
								String today = dateFormat02.format(calendar
										.getTime());
								calendar.add(Calendar.DAY_OF_MONTH, -1);
								String yesterday = dateFormat02.format(calendar
										.getTime());
								calendar.add(Calendar.DAY_OF_MONTH, -1);
								String dby = dateFormat02.format(calendar
										.getTime());
								calendar.add(Calendar.DAY_OF_MONTH, 1);
								if (sendDay.equals(today)) {
									viewItemHolder.tvDate.setText(StringUtils
											.getText(DailyBabyShowActivity.this,
													R.string.today)
											+ h);
								} else if (sendDay.equals(yesterday)) {
									viewItemHolder.tvDate.setText(StringUtils
											.getText(DailyBabyShowActivity.this,
													R.string.yesterday)
											+ h);
								} else if (sendDay.equals(dby)) {
									viewItemHolder.tvDate
											.setText(StringUtils
													.getText(
															DailyBabyShowActivity.this,
															R.string.thedaybeforeyesterday)
													+ h);
								} else {
									viewItemHolder.tvDate.setText(sendTime);
								}
							} catch (Exception e) {
								viewItemHolder.tvDate
										.setText(StringUtils
												.getText(
														DailyBabyShowActivity.this,
														R.string.unknown)
												+ " --:--");
							}
						} else {
							viewItemHolder.tvDate.setText(StringUtils.getText(
									DailyBabyShowActivity.this,R.string.unknown)
									+ " --:--");
						}
						// Comment rows carry the same share action, which shares the whole post.
						viewItemHolder.mail_new.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
									CommonTools.showShortToast(DailyBabyShowActivity.this, StringUtils.getText(DailyBabyShowActivity.this, R.string.networkconnectionnotopen));
									return;
								}
								if(StringUtils.isEmpty(BaseApplication.getCurrentChild().getNurseryId())){
									CommonTools.showShortToast(DailyBabyShowActivity.this,StringUtils.getText(DailyBabyShowActivity.this, R.string.nokindergarteninformation));
									return;
								}
								ShareSDK.initSDK(DailyBabyShowActivity.this);
								OnekeyShare oks = new OnekeyShare();
								//定义显示通知上的图标和文字
								oks.setNotification(R.drawable.push, getString(R.string.app_name));
								// 标题
								oks.setTitle(userName+"分享的晒图秀");
								// 标题的超链接
								oks.setTitleUrl("https://share.service.example/static/html/md/diary/content.html?&id="+infoId+"&ouid="+BaseApplication.getCurrentChild().getNurseryId()+"&title=1");
								oks.setUrl("https://share.service.example/static/html/md/diary/content.html?&id="+infoId+"&ouid="+BaseApplication.getCurrentChild().getNurseryId()+"&title=1");
								// 分享文本
								if (content.isEmpty()) {
									oks.setText("晒图秀");
								}else {
									oks.setText(content);
								}
								oks.setImageUrl(BaseApplication.getInstance().getString(R.string.share_defult_title_img));
										// 启动分享GUI
								oks.show(DailyBabyShowActivity.this);
							}
						});
						viewItemHolder.readnum.setText("浏览"+readnum+"次");
						
					}
					return convertView;
				}

				class ViewItemHolder {
					TextView tvName;
					TextView tvComment;
					TextView tvDate;
					ImageView ivUserHead;
					TextView tvDate2;
					TextView tvUserName;
					TextView tvCommentTimes;
					TextView tvAgree;
					ImageView ivAgree;
					TextView tvContent;
					TextView readnum;
					ImageView mail_new;

					LinearLayout llTop;
					LinearLayout llItem;
					UnSlideGridView gvMuchimg;
				}

			}

			/**
			 * Asks for one page: pagenum is the page index and count the page size (15 in this
			 * class). A missing session is sent as an empty s_id. Success sends the data content
			 * to mHandler with arg1 1; failure sends arg1 -1 and arg2 0.
			 */
			public void requestCommentByInfoId(String info_id, String pagenum,
					String count) {

				RequestParams params = new RequestParams();
				params.add("s_id",
						StringUtils.isEmpty(baseApplication.getSessionId()) ? ""
								: baseApplication.getSessionId());
				params.add("info_id", info_id);
				params.add("pagenum", pagenum);
				params.add("count", count);
				HttpClientUtil.asyncPost("http://www.service.example:8091/rest/query/comment/byinfoid", params,
						new GenericResponseHandler(this, new LoadDatahandler() {
							@Override
							public void onSuccess(PssGenericResponse response) {
								Message msg = new Message();
								msg.arg1 = 1;
								msg.obj = response.getDataContent();
								mHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(String code, String message) {
						Message msg = new Message();
						msg.arg1 = -1;
						msg.arg2 = 0;
						mHandler.sendMessage(msg);
					}
				}, false));
	}

	/**
	 * Posts a comment or a praise for the post, told apart by praise "0" or "1". Success is
	 * ignored because the list and counters were already updated locally; failure sends arg1 -1
	 * and arg2 1 for a toast.
	 */
	public void requestAddComment(String info_id, String content, String praise) {
		RequestParams params = new RequestParams();
		params.add("info_id", info_id);
		params.add("s_id", baseApplication.getSessionId());
		params.add("content", content);
		params.add("praise", praise);
		HttpClientUtil.asyncPost("http://www.service.example:8091/rest/add/comment", params,
				new GenericResponseHandler(this, new LoadDatahandler() {
					@Override
					public void onSuccess(PssGenericResponse response) {
					}

					@Override
					public void onFailure(String code, String message) {
						Message msg = new Message();
						msg.arg1 = -1;
						msg.arg2 = 1;
						mHandler.sendMessage(msg);
					}
				}, false));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back returns the praise result the same way as onBackBtn before the default key
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = getIntent();
			intent.putExtra("isPraise", newPraise);
			setResult(RESULT_OK, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Opens the poster's more page only when the caller allowed it through showMore.
	 */
	public void onMore(View v) {
		if (showMore) {
			Intent intent = new Intent(this, StartBabyMoreActivity.class);
			intent.putExtra("accId", accId);
			intent.putExtra("title", tvTitle.getText());
			startActivity(intent);
		}
	}


			/**
			 * Adapter for the post's image grid over a list shared with the activity's datas; a
			 * null list shows no cells.
			 */
			private class gridviewadapter extends BaseAdapter {
				private List<ImgInfo> datas;
				
				
				public gridviewadapter(List<ImgInfo> imgInfos) {
					this.datas = imgInfos;
				}
				
				/**
				 * Called after deleteimg has changed the list, so the grid redraws.
				 */
				private void updateAdapter(List<ImgInfo> imgInfos) {
					this.datas = imgInfos;
					notifyDataSetChanged();
				}
				
				@Override
				public int getCount() {
					// 没有图片资源时数据为空
					return datas == null ? 0 : datas.size();
				}

				@Override
				public Object getItem(int position) {
					return datas.get(position);
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(final int position, View convertView, ViewGroup parent) {
					Holder mHolder;
					if (convertView == null) {
						convertView = LayoutInflater.from(DailyBabyShowActivity.this).inflate(R.layout.friendcircle_cotent_much_img, parent, false);
						mHolder = new Holder();
						mHolder.imgContentItem = (ImageView) convertView.findViewById(R.id.imageView1);
						// Each cell is a third of the inherited width wide and a quarter of it
						// tall.
						FrameLayout.LayoutParams p2 = new FrameLayout.LayoutParams(width / 3, width / 4);
						mHolder.imgContentItem.setLayoutParams(p2);
						mHolder.delete_img = (TextView) convertView.findViewById(R.id.delete_img);
						mHolder.imgContentItem.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
							}
						});
						

						convertView.setTag(mHolder);
					} else {
						mHolder = (Holder) convertView.getTag();
					}
					
					// Listeners are set again on every bind because the position changes when a
					// view is recycled. Any exception while binding is swallowed and the cell
					// stays as it was.
					try {
						mHolder.delete_img.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Deletes the image's diary info on the server; the local list
								// changes only after the server confirms.
								deleteimg(datas.get(position).getInfoId(), position);
							}
						});
						mHolder.imgContentItem.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Opens the viewer at the tapped index with the full URL of every
								// image, in list order.
								Intent intent = new Intent(DailyBabyShowActivity.this, ShowImageViewOne.class);
								intent.putExtra("index", position);
								Bundle bundle = new Bundle();
								ArrayList<String> ls = new ArrayList<String>();
								try {
									for (int i = 0; i < datas.size(); i++) {
										ls.add(UrlConstants.DOWNLOAD_IMG + datas.get(i).getUrl());
									}
									bundle.putStringArrayList("lsUrl", ls);
									intent.putExtras(bundle);
									startActivity(intent);
								} catch (IndexOutOfBoundsException e) {
									CommonTools.showShortToast(DailyBabyShowActivity.this, "图片加载错误001，请刷新");
								} catch (NullPointerException npe) {
									CommonTools.showShortToast(DailyBabyShowActivity.this, "图片加载错误002，请刷新");
								}
							}
						});
						imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + (datas.get(position).getUrl()),
								 mHolder.imgContentItem, options);
					} catch (Exception e) {
					}
				return convertView;
		      }
		
				class Holder {

					ImageView imgContentItem;
					TextView delete_img;
				}
	    }
			
			
			/**
			 * On success removes the image at position from datas, the same list gadapter holds,
			 * then refreshes the grid; on failure shows the server's message.
			 */
			public void deleteimg(String infoid,final int position) {
				RequestParams params = new RequestParams();
				params.add("infoid", infoid);
				params.add("sid", baseApplication.getSessionId());
				HttpClientUtil.asyncPost("http://www.service.example:8091/rest/diary/delete/info", params,
						new GenericResponseHandler(this, new LoadDatahandler() {
							@Override
							public void onSuccess(PssGenericResponse response) {
								CommonTools.showShortToast(DailyBabyShowActivity.this, "删除图片成功");
								datas.remove(position);
								gadapter.updateAdapter(datas);
							}

							@Override
							public void onFailure(String code, String message) {
								CommonTools.showShortToast(DailyBabyShowActivity.this, message);
							}
						}, false));
			}
}
