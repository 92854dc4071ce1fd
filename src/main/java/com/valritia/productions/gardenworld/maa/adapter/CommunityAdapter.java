/*
 * Feeds a list of community posts held in a fastjson JSONArray, binding each post's avatar, name,
 * publish time, text, counters and either one picture or a grid of up to nine thumbnails. Taps on
 * a row go through ListViewButtonOnClickListener, which opens the detail or image-viewer screen,
 * applies a like at once, or asks before deleting. The like, delete and browse-count calls post
 * asynchronously, and their callbacks edit the same listViewData and call notifyDataSetChanged so
 * the rows redraw from the changed JSON. Session id, nickname, account and screen width are read
 * once in the constructor and reused for every request and layout size.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.Base64Util;
import com.valritia.productions.gardenworld.maa.common.CommonEnumConstants;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.MessageDialog;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.FriendCircleEntity;
import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maa.ui.CommunityItemActivity;
import com.valritia.productions.gardenworld.maa.ui.ShowImageViewOne;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.DateFormatUtil;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.UnSlideGridView;
import com.valritia.productions.gardenworld.maa.widgets.UnSlideListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * 加载圈子列表
 * 
 */
public class CommunityAdapter extends BaseAdapter {
	/**
	 * Serves as the Glide lifecycle owner, the host for startActivityForResult, the context for
	 * response handlers and the owner of the delete dialog.
	 */
	private BaseActivity activity;
	/**
	 * 上下文对象
	 */
	private Context context;

	/**
	 * 将xml转化为view视图对象
	 */
	private int layoutResId;

	private Handler mHandler;

	// 点赞接口需要的参数
	private String sessionId;
	/**
	 * Sent as "sendername" with every like or comment request.
	 */
	private String userNickname;

	/**
	 * Screen width used to size pictures: the single image is a width/2 square and each grid cell
	 * is width/3 by width/4, so a width of 1080 gives 540x540 and 360x270.
	 */
	private int width;

	/**
	 * 动态列表数据
	 */
	private JSONArray listViewData;
	/** 红人的总个数* */
	private String redmincounts;

	/**
	 * Logged-in account id; a post whose "accid" matches it gets the delete icon.
	 */
	private String accid;

	/**
	 * App values are copied here once, so later changes in the application object do not reach
	 * this adapter. The list starts empty, so getCount returns 0 until data is added or set.
	 * textViewResourceId is the row layout.
	 */
	public CommunityAdapter(Context context, int textViewResourceId, BaseActivity activity, BaseApplication app, Handler thandler) {
		this.context = context;
		this.mHandler = thandler;
		this.layoutResId = textViewResourceId;
		this.activity = activity;
		sessionId = app.getSessionId();
		userNickname = app.getUsernickname();
		width = activity.getWidth();
		accid = app.getUseraccount();

		listViewData = new JSONArray();
	}

	/**
	 * Rows are recycled, so every visibility, image and listener below is set again on each call;
	 * otherwise a reused row would keep the previous post's state.
	 */
	@Override
	public View getView(final int mainindex, View convertView, ViewGroup parent) {
		final ViewItemHolder holder;
		// Views are looked up only when a row is first inflated and cached in a ViewItemHolder
		// stored as the view's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					layoutResId, null);
			holder = new ViewItemHolder();

			holder.gvMuchimg = (UnSlideGridView) convertView.findViewById(R.id.gvMuchimg);// 多图
			holder.imgSingle = (ImageView) convertView.findViewById(R.id.imgSingle);// 单张图
			holder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
			holder.imgDelete = (ImageView) convertView.findViewById(R.id.imgDelete);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvChildname = (TextView) convertView.findViewById(R.id.tvChildname);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			holder.ivAgree = (ImageView) convertView.findViewById(R.id.ivAgree);
			holder.layAgree = (LinearLayout) convertView.findViewById(R.id.layAgree);
			holder.layShare = (LinearLayout) convertView.findViewById(R.id.layShare);
			holder.ivAgreeShow = (ImageView) convertView.findViewById(R.id.ivAgreeShow);
			holder.tvAgreeShow = (TextView) convertView.findViewById(R.id.tvAgreeShow);
			holder.lsComments = (UnSlideListView) convertView.findViewById(R.id.lsComments);
			holder.layLine = (LinearLayout) convertView.findViewById(R.id.layLine);
			holder.layAudio = (LinearLayout) convertView.findViewById(R.id.layAudio);// 音频
			holder.fraVideo = (FrameLayout) convertView.findViewById(R.id.fraVideo);// 视频
			holder.ivVideoBg = (ImageView) convertView.findViewById(R.id.ivVideoBg);// 视频背景
			holder.flFirst = (FrameLayout) convertView.findViewById(R.id.flFirst);
			holder.layOther = (LinearLayout) convertView.findViewById(R.id.layOther);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);// 圈子封面头像
			holder.ivBackground = (ImageView) convertView.findViewById(R.id.ivBackground);// 圈子背景
			holder.layComment = (LinearLayout) convertView.findViewById(R.id.layComment);// 评论或回复
			holder.tvAboutme = (TextView) convertView.findViewById(R.id.tvAboutme);// 跟我有关
			holder.ivNew = (ImageView) convertView.findViewById(R.id.ivNew);// 是不是新信息
			holder.tvBrowsenumber = (TextView) convertView.findViewById(R.id.tvBrowsenumber);// 浏览量
			holder.tvLikesnumber = (TextView) convertView.findViewById(R.id.tvLikesnumber);// 点赞数
			holder.tvCommentnumber = (TextView) convertView.findViewById(R.id.tvCommentnumber);// 评论数
			convertView.setTag(holder);
		} else {
			holder = (ViewItemHolder) convertView.getTag();
		}
		// Final so the nested grid adapter and its click listeners can capture this post.
		final JSONObject itemdata = listViewData.getJSONObject(mainindex);
		// The header block is always hidden and the normal post block shown, for every row.
		holder.flFirst.setVisibility(View.GONE);
		holder.layOther.setVisibility(View.VISIBLE);

		// 加载头像
		Glide.with(activity).load(UrlConstants.DOWNLOAD_IMG+ itemdata.getString("accimg"))
				.centerCrop() // 缩放图片
				// 这句话的意思是图片的大小就是imageView组件的大小。等同于 android:scaleType="centerCrop"
				.transform(new GlideCircleTransform(activity))
				.placeholder(R.drawable.defult_head) // 图片加载出来前，显示的图片
				.transition(DrawableTransitionOptions.withCrossFade())
				.into(holder.imgHead);

		// 判断类型，加载图片并显示
		try {
			// 图片
			holder.imgSingle.setVisibility(View.GONE);
			// Both picture views are hidden first, so a post with no "resource" array, or an empty
			// one, shows no picture.
			holder.gvMuchimg.setVisibility(View.GONE);
			// The array must exist and be non-null before its size is read.
			if (itemdata.containsKey("resource") && itemdata.getJSONArray("resource") != null) {
				if (itemdata.getJSONArray("resource").size() == 1) {// 单张图
					holder.imgSingle.setVisibility(View.VISIBLE);
					holder.gvMuchimg.setVisibility(View.GONE);

					// Square of half the screen width for a post with exactly one picture.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 2, width / 2);
					holder.imgSingle.setLayoutParams(params);
					Glide.with(activity)
							.load(itemdata.getJSONArray("resource").getJSONObject(0).getString("content"))
							.placeholder(R.color.gainsboro)
							.transition(DrawableTransitionOptions.withCrossFade())
							.into(holder.imgSingle);

				}
				// Two or more pictures get a fresh grid adapter on every binding, built over the
				// captured itemdata.
				if (itemdata.getJSONArray("resource").size() >= 2) {// 多个元素
					holder.imgSingle.setVisibility(View.GONE);
					holder.gvMuchimg.setVisibility(View.VISIBLE);

					holder.gvMuchimg.setAdapter(new BaseAdapter() {

						@Override
						public View getView(final int position, View convertView, ViewGroup parent) {
							Holder holder;
							if (convertView == null) {
								convertView = LayoutInflater.from(activity).inflate(
										R.layout.friendcircle_cotent_much_img, parent, false);
								holder = new Holder();

								holder.imgContentItem = (ImageView) convertView
										.findViewById(R.id.imageView1);
								holder.tvMore = (TextView) convertView.findViewById(R.id.tvMore);// 大于9张图显示张数
								// The same size is given to the picture and to the "+N" overlay so
								// the overlay covers the cell exactly.
								FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width / 3, width / 4);
								holder.imgContentItem.setLayoutParams(params);
								holder.tvMore.setLayoutParams(params);
								holder.imgContentItem.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// 点击了第九张图片，跳转到详细页
										if (itemdata.getJSONArray("resource").size() > 9
												&& position == 8) {
											if (null != itemdata) {
												Intent intent = new Intent(context,
														CommunityItemActivity.class);
												intent.putExtra("community", itemdata.toString());
												context.startActivity(intent);
											}
										} else {
											// Tapping a grid cell first asks the server to add a
											// view, then opens the viewer at the tapped index.
											requestAddBrowse(itemdata.getString("titleid"), mainindex);

											Intent intent = new Intent(context, ShowImageViewOne.class);
											intent.putExtra("index", position);
											// 传参
											intent.putExtra("childid", BaseApplication.getCurrentChild().getId());
											String ouid = BaseApplication.getCurrentChild().getNkId();
											// The current child's id is Base64-encoded with
											// Base64Util before it is passed on.
											intent.putExtra("ouid", Base64Util.encode(ouid));
											Bundle bundle = new Bundle();
											ArrayList<String> lsUrl = new ArrayList<String>();
															try {
												
																// Every resource URL is collected, including those
																// past the ninth cell, so the viewer can page
																// through all of them.
																for (int i = 0; i < itemdata.getJSONArray("resource").size(); i++) {
																	lsUrl.add(itemdata.getJSONArray("resource").getJSONObject(i).getString("content"));
																}
																
																bundle.putStringArrayList("lsUrl", lsUrl);
																intent.putExtras(bundle);
																context.startActivity(intent);
												
															} catch (IndexOutOfBoundsException e) {
								
																// An index or null error while reading the resources
																// shows a toast asking the user to refresh instead
																// of opening the viewer.
																CommonTools
																		.showShortToast(
																				context,
																				context.getResources().getString(
																						R.string.imageloadingerror001pleaserefresh));
								
															} catch (NullPointerException e) {
								
																CommonTools
																		.showShortToast(
																				context,
																				context.getResources().getString(
																						R.string.imageloadingerror001pleaserefresh));
															}
										}
									}
								}); 
								convertView.setTag(holder);
							} else {
								holder = (Holder) convertView.getTag();
							}
							Glide.with(activity)
									.load(itemdata.getJSONArray("resource").getJSONObject(position).getString("content")) 
									.centerCrop() // 缩放图片
									.placeholder(R.color.gainsboro)
									.transition(DrawableTransitionOptions.withCrossFade())
									.into(holder.imgContentItem);
							// When there are more than nine pictures, the ninth cell (position 8)
							// shows how many are hidden. With 12 resources it shows "+3", and
							// tapping it opens the detail screen instead of the viewer.
							if (itemdata.getJSONArray("resource").size() > 9
									&& position == 8) {
								holder.tvMore.setVisibility(View.VISIBLE);
								// 显示剩余未展示的图片张数
								holder.tvMore.setText("+" + (itemdata.getJSONArray("resource").size() - 9));
							} else
								holder.tvMore.setVisibility(View.GONE);
							return convertView;
						}

						private class Holder {
							ImageView imgContentItem;
							TextView tvMore;
						}

						@Override
						public long getItemId(int position) {
							return 0;
						}

						@Override
						public Object getItem(int position) {
							return null;
						}

						@Override
						public int getCount() {
							// Caps the grid at nine cells: 12 resources give 9 cells and 5 give 5.
							// A missing or null array gives 0.
							if (itemdata.containsKey("resource") && itemdata.getJSONArray("resource") != null) {
								if (itemdata.getJSONArray("resource").size() > 9) {
									return 9;
								} else {
									return itemdata.getJSONArray("resource").size();
								}
							} else {
								return 0;
							}
						}
					});
				}
			}
		} catch (Exception e) {
			// Any exception while binding pictures is caught here, so the name, date, text and
			// counters below are still set.
			e.getMessage();
		}

		holder.tvName.setText(itemdata.getString("accname"));
		holder.tvChildname.setVisibility(View.GONE);
		// "publishtime" is read as a Date by fastjson and formatted with the CHINA_TIME pattern.
		holder.tvDate.setText(DateFormatUtil.formatDate(itemdata.getDate("publishtime"),
				CommonEnumConstants.DateFormatEnum.CHINA_TIME));
		holder.tvContent.setText(itemdata.getString("titlename"));

		// 是否是自己的动态，如果是就能删除
		if (itemdata.getString("accid").equals(accid)) {
			holder.imgDelete.setVisibility(View.VISIBLE);
			holder.imgDelete.setOnClickListener(new ListViewButtonOnClickListener(mainindex, convertView));
		} else
			holder.imgDelete.setVisibility(View.GONE);

		// 点赞，取消赞
		if (itemdata.getString("islike").equals("0")) {// 未赞
			holder.layAgree.setOnClickListener(new ListViewButtonOnClickListener(mainindex, convertView));
			holder.ivAgree.setImageResource(R.drawable.fc_unpraise);

		} else {
			holder.ivAgree.setImageResource(R.drawable.fc_praise);
			holder.layAgree.setOnClickListener(null);
		}
		holder.tvBrowsenumber.setText(itemdata.getString("browsenum"));// 浏览数
		holder.tvLikesnumber.setText(itemdata.getString("likenum"));// 点赞数
		holder.tvCommentnumber.setText(itemdata.getString("commentnum"));// 评论数
		// These listeners are attached on every binding, even when the single image is hidden.
		holder.imgSingle.setOnClickListener(new ListViewButtonOnClickListener(mainindex, convertView));
		holder.layComment.setOnClickListener(new ListViewButtonOnClickListener(mainindex, convertView));

		return convertView;
	}

	@Override
	public int getCount() {
		if (listViewData == null || listViewData.size() == 0)
			return 0;
		else
			return listViewData.size();
	}

	// 添加列表底部数据
	public void addModel(FriendCircleEntity bean) {
		// Appends to the backing array without calling notifyDataSetChanged.
		listViewData.add(bean);
	}

	// 添加列表数据
	public void addModel(FriendCircleEntity bean, boolean isTop) {
		// isTop inserts at index 0, so new posts appear first.
		if (isTop) {
			listViewData.add(0, bean);
		} else {
			listViewData.add(bean);
		}
	}

	/**
	 * Returns the live array; edits made through it change what the adapter shows.
	 */
	public JSONArray getListViewData() {
		return listViewData;
	}

	/**
	 * Replaces the backing array itself; callers still have to notify for a redraw.
	 */
	public void setListViewData(JSONArray listViewData) {
		this.listViewData = listViewData;
	}

	public void clear() {
		listViewData.clear();
	}

	/**
	 * Cached child views for one row, kept in the row's tag.
	 */
	class ViewItemHolder {
		FrameLayout flFirst;// 首页红人信息
		LinearLayout layOther;// 其他信息

		TextView tvName, tvChildname, tvDate, tvContent, tvBrowsenumber, tvLikesnumber, tvCommentnumber;

		LinearLayout layAgree, layShare, layComment;// 赞、分享、评论

		ImageView ivAgree, ivHead, ivBackground, imgDelete, imgHead;// 是否点过赞，圈子封面头像，圈子背景，删除按钮，头像

		ImageView mainImg; // 主打图片

		ImageView imgSingle, ivNew;// 根据条数显示

		FrameLayout fraVideo;// 视频跟背景
		ImageView ivVideoBg;

		ImageView ivAgreeShow;// 是否点过赞时的图片
		TextView tvAgreeShow;// 是否点过赞时显示的人数
		UnSlideGridView gvMuchimg;// 多张图片
		UnSlideListView lsComments;// 评论
		LinearLayout layLine;// 横线

		LinearLayout layAudio;
		
		TextView tvAboutme;
	}

	/**
	 * 列表中点击事件的处理
	 */
	class ListViewButtonOnClickListener implements View.OnClickListener {

		/**
		 * Row view captured at bind time, used to change the like icon at once.
		 */
		private View currentView;
		/**
		 * listview的position
		 * */
		private final int position;
		/**
		 * Post fetched once, when the listener is built at bind time.
		 */
		private JSONObject itemdata;
		private LinearLayout layLine;

		/**
		 * A new listener is built for each binding, so position and itemdata match the row as it
		 * was last bound.
		 */
		public ListViewButtonOnClickListener(int position, View typeView) {
			this.position = position;
			this.currentView = typeView;
			layLine = (LinearLayout) typeView.findViewById(R.id.layLine);
			itemdata = listViewData.getJSONObject(position);
		}

		@Override
		public void onClick(View v) {
			// A post without a "titleid" cannot be sent to the server, so every action stops with
			// a toast.
			if (StringUtils.isEmpty(itemdata.getString("titleid"))) {
				CommonTools.showShortToast(context, "请刷新后重试");
				return;
			}
			int id = v.getId();
			if (id == R.id.layAgree) {// 点赞
				if (itemdata.getString("islike").equals("0")) {
					// 改变图标
					ImageView view = (ImageView) currentView.findViewById(R.id.ivAgree);
					// The icon and data change before the server answers; requestComment's failure
					// callback undoes them.
					view.setImageResource(R.drawable.fc_praise);

					// 数据集+1
					listViewData.getJSONObject(position).put("islike", "1");

					// 请求数据
					requestComment(itemdata.getString("titleid"), "点赞", itemdata.getString("accname"),
							itemdata.getString("accid"), "", "2");

					// 当前页面数据+1
					String likenum = itemdata.getString("likenum");
					// An empty count is treated as 0, so "" becomes "1" and "4" becomes "5".
					int likenumi = 0;
					if (!StringUtils.isEmpty(likenum)) {
						likenumi = Integer.parseInt(likenum);
					}
					listViewData.getJSONObject(position).put("likenum", "" + (likenumi + 1));

					// The redraw rebinds the row with islike "1", which removes the layAgree
					// listener.
					notifyDataSetChanged();

				}
			} else if (id == R.id.layComment) {// 评论
				if (null == itemdata) {
					return;
				}
				// 给详细页，传参
				Intent intent = new Intent(context, CommunityItemActivity.class);
				intent.putExtra("community", itemdata.toString());
				// Position goes as a string with flag "1", and request code 2 lets the activity
				// receive the detail screen's result.
				intent.putExtra("position", position + "");
				intent.putExtra("flag", "1");
				activity.startActivityForResult(intent, 2);
			} else if (id == R.id.imgSingle) {// 单张图
				// Counts a view, then opens the viewer at index 0 with all resource URLs.
				requestAddBrowse(itemdata.getString("titleid"), position);

				Intent intentSingle = new Intent(context, ShowImageViewOne.class);
				intentSingle.putExtra("index", 0);
				// Extra the single-image viewer receives that the grid path does not pass.
				intentSingle.putExtra("savetag", "savetag");
				Bundle bundle = new Bundle();
				ArrayList<String> lsUrl = new ArrayList<String>();
				try {
	
					for (int i = 0; i < itemdata.getJSONArray("resource").size(); i++) {
						lsUrl.add(itemdata.getJSONArray("resource").getJSONObject(i).getString("content"));
					}
					
					bundle.putStringArrayList("lsUrl", lsUrl);
					intentSingle.putExtras(bundle);
					context.startActivity(intentSingle);
	
				} catch (IndexOutOfBoundsException e) {
	
					CommonTools
							.showShortToast(
									context,
									context.getResources().getString(
											R.string.imageloadingerror001pleaserefresh));
	
				} catch (NullPointerException e) {
	
					CommonTools
							.showShortToast(
									context,
									context.getResources().getString(
											R.string.imageloadingerror001pleaserefresh));
				}
			} else if (id == R.id.imgDelete) {// 删除
				// Deletion is requested only from the confirm button's click handler.
				MessageDialog.confirmDialog(activity, context.getResources().getString(R.string.deleteconfirmation), "确认删除这条帖子吗？", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						requestDelCircleinfo(itemdata.getString("titleid"), position);
						// The dialog is reached through MessageDialog's static dialogDel field and
						// dismissed after the request is sent.
						if (MessageDialog.dialogDel.isShowing()) {
							MessageDialog.dialogDel.dismiss();
						}
					}
				});
			}
		}

	}
	
	/**
	 * Makes avatars round by passing each decoded bitmap to ImageTool.transformCircle; the pool
	 * and target size are not used.
	 */
	public class GlideCircleTransform extends BitmapTransformation {

		public GlideCircleTransform(Context context) {
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
			return ImageTool.transformCircle(toTransform);
		}

		@Override
		public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
		}
	}

	/** 评论点赞接口 **/
	public void requestComment(String titleid, String cotent, String receivername, String receiver,
			String parentid, String type) {
		// Shared like/comment call; the like path passes content "点赞", an empty parentid and type
		// "2". The tag "qbq" is always sent.
		RequestParams params = new RequestParams();
		params.add("s_id", sessionId);
		params.add("titleid", titleid);
		params.add("content", cotent);
		params.add("receivername", receivername);
		params.add("receiver", receiver);
		params.add("parentid", parentid);
		params.add("sendername", userNickname);
		params.add("type", type);
		params.add("tag", "qbq");
		String url = "http://www.community-host.example:8091/rest/community/save/comment1";
		HttpClientUtil.asyncPost(url, params, new GenericResponseHandler(activity, new LoadDatahandler() {

			@Override
			public void onSuccess(PssGenericResponse body) {

			}

			@Override
			public void onFailure(String errorCode, String errotMessage) {
				// Only like requests (type "2") are rolled back on failure.
				if (!"2".equals(type)) {
					return;
				}
				// 点赞失败，恢复未赞状态
				for (int i = 0; i < listViewData.size(); i++) {
					JSONObject item = listViewData.getJSONObject(i);
					if (titleid.equals(item.getString("titleid")) && "1".equals(item.getString("islike"))) {
						item.put("islike", "0");
						String likenum = item.getString("likenum");
						// The count only goes down when it is positive: "5" becomes "4", and "0"
						// stays "0".
						if (!StringUtils.isEmpty(likenum) && Integer.parseInt(likenum) > 0) {
							item.put("likenum", "" + (Integer.parseInt(likenum) - 1));
						}
						notifyDataSetChanged();
						break;
					}
				}
			}
		}, false));
	}

	/** 删除圈子 **/
	public void requestDelCircleinfo(String titleid, final int position) {
		// Deletes on the server and removes the row only when the response data is "1"; any other
		// answer leaves the list as it is.
		RequestParams params = new RequestParams();
		params.add("s_id", sessionId);
		params.add("titleid", titleid);
		String url = "http://www.community-host.example:8091/rest/community/delete/title";

		HttpClientUtil.asyncPost(url, params, new GenericResponseHandler(activity, new LoadDatahandler() {
			@Override
			public void onSuccess(PssGenericResponse body) {
				if (body.getDataContent() != null) {
					if (body.getDataContent().equals("1")) {
						CommonTools.showShortToast(context, context.getResources().getString(R.string.deletesuccess));
						// Removes the index captured when the listener was built, not a lookup by
						// titleid.
						listViewData.remove(position);
						notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFailure(String errorCode, String errotMessage) {
				// The transport failure path only shows a toast; the row stays.
				CommonTools.showShortToast(context, context.getResources().getString(R.string.deletefailed));
			}
		}, false));
	}

	/**  添加浏览量  **/
	public void requestAddBrowse(String titleid, final int mainindex) {
		// On a "1" response the post's "browsenum" goes up by one, so "7" becomes "8"; a parse or
		// index error is ignored, leaving the count unchanged.
		RequestParams params = new RequestParams();
		params.add("s_id", sessionId);
		params.add("titleid", titleid);
		String url = "http://www.community-host.example:8091/rest/community/add/browsenum";
		HttpClientUtil.asyncPost(url, params, new GenericResponseHandler(activity, new LoadDatahandler() {
			@Override
			public void onSuccess(PssGenericResponse body) {
				if (body.getDataContent() != null) {
					if (body.getDataContent().equals("1")) {
						try {
							String browsenum = listViewData.getJSONObject(mainindex).getString("browsenum");
							listViewData.getJSONObject(mainindex).put("browsenum", (Integer.parseInt(browsenum) + 1) + "");
							notifyDataSetChanged();
						} catch (Exception e) { }
					}
				}
			}
			@Override
			public void onFailure(String errorCode, String errotMessage) {
			}
		}, false));
	}

	/**
	 * Removes one row and redraws at once, unlike addModel and clear.
	 */
	public void deleteItem(int i) {
		listViewData.remove(i);
		notifyDataSetChanged();
	}

	/**
	 * Maps ids "1" to "5" to the gx_001 to gx_005 drawables; any other id returns -1.
	 */
	public int getAppbgId(String id) {
		int resId = -1;
		if (id.equals("1")) {
			resId = R.drawable.gx_001;
		}
		if (id.equals("2")) {
			resId = R.drawable.gx_002;
		}
		if (id.equals("3")) {
			resId = R.drawable.gx_003;
		}
		if (id.equals("4")) {
			resId = R.drawable.gx_004;
		}
		if (id.equals("5")) {
			resId = R.drawable.gx_005;
		}
		return resId;
	}

	/**
	 * Held for callers only; getView does not read it.
	 */
	public String getRedmincounts() {
		return redmincounts;
	}

	public void setRedmincounts(String redmincounts) {
		this.redmincounts = redmincounts;
	}

	/**
	 * Always null; row data is read through getListViewData instead.
	 */
	@Override
	public Object getItem(int position) { 
		return null;
	}

	@Override
	public long getItemId(int position) {

		// Row ids are the positions themselves.
		return position;
	}

}
