/*
 * Feeds a ListView of class-circle posts. List position 0 is a header row with the background, the
 * user's avatar and an about-me entry carrying a new-count badge; positions 1 to n show
 * listViewData entries at index position - 1. getView binds each post's avatar, images, text,
 * likes, comments, audio, video and share controls, and attaches ListViewButtonOnClickListener
 * instances that act according to the id of the clicked view. Likes and comments change the local
 * data first and are then posted by requestComment, whose failure handler undoes them; deletes
 * remove the row before requestDelCircleinfo reports its result to mHandler. One MediaPlayer and
 * the static audioPlayingLock are shared by all rows, and AnimationThread cycles the speaker icon
 * while a clip plays.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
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
import com.valritia.productions.gardenworld.maa.entity.FriendCircleCommentEntity;
import com.valritia.productions.gardenworld.maa.entity.FriendCircleEntity;
import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maa.ui.FriendCircleAboutmeActivity;
import com.valritia.productions.gardenworld.maa.ui.FriendCircleItemActivity;
import com.valritia.productions.gardenworld.maa.ui.IReleaseFriendCircleActivity;
import com.valritia.productions.gardenworld.maa.ui.PersonInfoActivity;
import com.valritia.productions.gardenworld.maa.ui.ShowImageViewOne;
import com.valritia.productions.gardenworld.maa.ui.exo.PlayerActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.DateFormatUtil;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.utils.VideoDownLoadUtil;
import com.valritia.productions.gardenworld.maa.widgets.UnSlideGridView;
import com.valritia.productions.gardenworld.maa.widgets.UnSlideListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each post is one data entry; the header row has no entry, so list positions and data indices
 * differ by one everywhere in this class.
 */
public class IReleaseFriendCircleListViewAdapter extends BaseAdapter {

    /**
     * Besides loading images and starting screens, the activity holds the comment input views
     * (etComment, layInput, btnSendComment, btnCancle), which sit in the activity layout rather
     * than in any row.
     */
    private IReleaseFriendCircleActivity activity;// 展示的所在的Activity
    /**
     * Values copied once from BaseApplication in the constructor, so later changes there are not
     * seen here. appBg picks the header background through getAppbgId, localHead is appended to
     * UrlConstants.DOWNLOAD_IMG for the header avatar, userNickname goes into like lists and
     * comment sender names, and sessionId is sent as s_id.
     */
    private String appBg, localHead, userNickname, sessionId;
    /**
     * width comes from the activity and sizes the grid cells and the OneBitmapSizeTransform
     * output; layoutResId is inflated for every row, the header included.
     */
    private int width, layoutResId;
    /**
     * The current user's account. It is set as the sender of locally created comments and used to
     * find such a comment again when posting it fails.
     */
    private String accid;
    /**
     * Entry i is shown at list position i + 1 because the header takes position 0. setListViewData
     * stores the caller's list itself rather than a copy.
     */
    private List<FriendCircleEntity> listViewData;// 每条加载的数据
    /**
     * Static, so every instance of this adapter shares it. startAudio sets it to false and
     * stopAudio sets it back to true, and a tap on layAudio uses it to choose between starting and
     * stopping.
     */
    private static boolean audioPlayingLock = true;// false 为显示动画 true 为播放完毕
    /**
     * Non-null only while the speaker animation runs; stopAudio ends its loop and drops the
     * reference.
     */
    private AnimationThread animationThread = null;
    /**
     * At most one player is held at a time; stopAudio resets, releases and nulls it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Frame number from 1 to 3, advanced by AnimationThread and read when it builds each message.
     */
    private int counting;
    /**
     * Receives status messages from this adapter: arg1 6 when no network is available, and arg1 4
     * or -1 with obj "delete" for the result of a delete.
     */
    private Handler mHandler;
    /**
     * Data index of the row whose clip was last started. When audio is playing, a tap on another
     * row stops the old clip and starts the new one, while a tap on the same row only stops.
     */
    private int oldPosition = -1;
    private static final String TAG = "IReleaseFriend";
    /**
     * Count text for the header badge. getView parses it, and a null or non-numeric value counts
     * as zero; the about-me click sets it to "0".
     */
    private String redmincounts;
    private Context context;

    /**
     * IReleaseFriendCircleAdapter默认的构造函数
     *
     * @param context         内容
     * @param layoutId        布局id
     * @param activity        activity实例
     * @param baseApplication 应用实例
     * @param mHandler        消息处理
     */
    public IReleaseFriendCircleListViewAdapter(Context context, int layoutId, IReleaseFriendCircleActivity activity, BaseApplication baseApplication, Handler mHandler) {
        super();
        this.context = context;
        this.mHandler = mHandler;
        this.layoutResId = layoutId;
        // The list starts empty, so getCount returns 0 and not even the header shows until entries
        // are added.
        listViewData = new ArrayList<FriendCircleEntity>();
        this.activity = activity;
        sessionId = baseApplication.getSessionId();
        userNickname = baseApplication.getUsernickname();
        localHead = baseApplication.getUserImg();
        appBg = baseApplication.getAppBg();
        width = activity.getWidth();
        accid = baseApplication.getUseraccount();
    }


    /**
     * 获取所有ListView中的内容
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Rows are recycled through convertView, so each branch below sets visibility and
        // listeners explicitly; otherwise values from the post last shown in the view would stay
        // visible on the new one.
        final View view;
        final ViewItemHolder holder;
        // First use of a row view: inflate it without a parent and cache every child view in a
        // ViewItemHolder stored as the view's tag.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(layoutResId, null);
            holder = new ViewItemHolder();
            holder.gvMuchimg = (UnSlideGridView) view.findViewById(R.id.gvMuchimg);
            holder.imgSingle = (ImageView) view.findViewById(R.id.imgSingle);
            holder.imgHead = (ImageView) view.findViewById(R.id.imgHead);
            holder.imgDelete = (ImageView) view.findViewById(R.id.imgDelete);

            holder.tvName = (TextView) view.findViewById(R.id.tvName);
            holder.tvChildname = (TextView) view.findViewById(R.id.tvChildname);
            holder.tvDate = (TextView) view.findViewById(R.id.tvDate);

            holder.tvContent = (TextView) view.findViewById(R.id.tvContent);
            holder.laydownload = (LinearLayout) view.findViewById(R.id.laydownload);
            holder.ivAgree = (ImageView) view.findViewById(R.id.ivAgree);


            holder.layAgree = (LinearLayout) view.findViewById(R.id.layAgree);
            holder.layShare = (LinearLayout) view.findViewById(R.id.layShare);

            holder.ivAgreeShow = (ImageView) view.findViewById(R.id.ivAgreeShow);
            holder.tvAgreeShow = (TextView) view.findViewById(R.id.tvAgreeShow);

            holder.lsComments = (UnSlideListView) view.findViewById(R.id.lsComments);
            holder.layLine = (LinearLayout) view.findViewById(R.id.layLine);
            holder.layAudio = (LinearLayout) view.findViewById(R.id.layAudio);
            holder.fraVideo = (FrameLayout) view.findViewById(R.id.fraVideo);
            holder.ivVideoBg = (ImageView) view.findViewById(R.id.ivVideoBg);
            holder.flFirst = (FrameLayout) view.findViewById(R.id.flFirst);
            holder.layOther = (LinearLayout) view.findViewById(R.id.layOther);
            holder.ivHead = (ImageView) view.findViewById(R.id.ivHead);
            holder.ivBackground = (ImageView) view.findViewById(R.id.ivBackground);
            holder.layComment = (LinearLayout) view.findViewById(R.id.layComment);
            holder.tvAboutme = (TextView) view.findViewById(R.id.tvAboutme);
            // The header's avatar and about-me link are hidden once here, at inflate time, and no
            // line below changes their visibility.
            holder.ivHead.setVisibility(View.GONE);
            holder.tvAboutme.setVisibility(View.GONE);
            holder.ivNew = (ImageView) view.findViewById(R.id.ivNew);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewItemHolder) view.getTag();
        }

        // The header branch shows flFirst, hides the post body and returns early, so no post data
        // is bound to it. Example: with 3 posts getCount is 4, position 0 is this header and
        // positions 1 to 3 bind entries 0 to 2.
        if (position == 0) {
            holder.flFirst.setVisibility(View.VISIBLE);
            holder.layOther.setVisibility(View.GONE);
            // When parseInt throws on a null or non-numeric value, i stays 0 and the badge is
            // hidden; "5" shows it.
            int i = 0;
            try {
                i = Integer.parseInt(redmincounts);
            } catch (Exception e) {

            }
            if (i > 0) {
                holder.ivNew.setVisibility(View.VISIBLE);
            } else {
                holder.ivNew.setVisibility(View.GONE);
            }
            // Only the values "1" to "5" map to a drawable; any other value gives -1 and the
            // background is left as it was.
            if (!StringUtils.isEmpty(appBg)) {
                int resId = getAppbgId(appBg);
                if (resId != -1)
                    holder.ivBackground.setBackgroundResource(resId);
            }
            holder.ivHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, PersonInfoActivity.class);
                    activity.startActivity(intent);
                }
            });
            // The avatar is loaded from the download base URL plus the stored image name,
            // center-cropped and cut to a circle, with the default head shown until it arrives.
            Glide.with(activity).load(UrlConstants.DOWNLOAD_IMG + localHead).centerCrop().transform(new GlideCircleTransform(activity)).placeholder(R.drawable.defult_head).transition(DrawableTransitionOptions.withCrossFade()).into(holder.ivHead);
            holder.tvAboutme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, FriendCircleAboutmeActivity.class);
                    activity.startActivity(intent);
                    // The count is cleared and the badge hidden at once, so binding the header
                    // again keeps the badge hidden until the count is set higher.
                    IReleaseFriendCircleListViewAdapter.this.setRedmincounts("0");
                    holder.ivNew.setVisibility(View.GONE);
                }
            });
            return view;
        }
        // Shift by one to skip the header. Every listener below is given this data index, not the
        // list position.
        final FriendCircleEntity friendCircleEntity = listViewData.get(position - 1);
        holder.flFirst.setVisibility(View.GONE);
        holder.layOther.setVisibility(View.VISIBLE);


        // Sharing is allowed unless the post has neither text nor images; a video further down
        // turns it back on.
        boolean isShareShow = true;

        if (StringUtils.isEmpty(friendCircleEntity.getContent()) && (friendCircleEntity.getImageUrls_() == null || friendCircleEntity.getImageUrls().size() == 0)) {
            isShareShow = false;
        }

        // 赋值
        if (friendCircleEntity.isMyself()) {
            holder.imgDelete.setVisibility(View.VISIBLE);
            holder.imgDelete.setOnClickListener(new ListViewButtonOnClickListener(position - 1, view));
        } else {
            holder.imgDelete.setVisibility(View.GONE);
        }
        // When audio is present the download link is hidden here. Further down it is hidden again
        // for every post and shown only for a video that has a cover image.
        if (friendCircleEntity.getAudios() != null && friendCircleEntity.getAudios().size() > 0) {
            holder.layAudio.setVisibility(View.VISIBLE);
            holder.laydownload.setVisibility(View.GONE);
        } else {
            holder.layAudio.setVisibility(View.GONE);
        }

        Glide.with(activity).load(UrlConstants.DOWNLOAD_IMG + friendCircleEntity.getHeadUrl()).centerCrop().transform(new GlideCircleTransform(activity)).placeholder(R.drawable.defult_head).transition(DrawableTransitionOptions.withCrossFade()).into(holder.imgHead);

        // 内容图片：1张单图显示，2张及以上九宫格显示，超过9张时第9格显示剩余数量
        try {
          // Both image views are hidden first, so a recycled row whose post has no images shows
          // neither.
          holder.imgSingle.setVisibility(View.GONE);
          holder.gvMuchimg.setVisibility(View.GONE);
          if (friendCircleEntity.getImageUrls_() != null) {
              if (friendCircleEntity.getImageUrls_().size() == 1) {
                  holder.imgSingle.setVisibility(View.VISIBLE);
                  holder.gvMuchimg.setVisibility(View.GONE);
                  LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 2, width / 2);
                  params.leftMargin = 5;
                  params.rightMargin = 5;
                  params.topMargin = 5;
                  params.bottomMargin = 5;
                      // OneBitmapSizeTransform rescales the picture according to whether it is
                      // taller than wide, wider than tall or square; see its transform.
                      Glide.with(activity).load(friendCircleEntity.getImageUrls_().get(0)).centerCrop().transform(new OneBitmapSizeTransform(activity)).placeholder(R.color.gainsboro).transition(DrawableTransitionOptions.withCrossFade()).into(holder.imgSingle);
              }
              if (friendCircleEntity.getImageUrls_().size() >= 2) {
                  holder.imgSingle.setVisibility(View.GONE);
                  holder.gvMuchimg.setVisibility(View.VISIBLE);
                  // A new inner adapter is made on every bind and refers to this row's
                  // friendCircleEntity, so the cells always read the URLs of the post now shown.
                  holder.gvMuchimg.setAdapter(new BaseAdapter() {

                      @Override
                      public Object getItem(int position) {
                          return null;
                      }

                      @Override
                      public long getItemId(int position) {
                          return 0;
                      }

                      // Per-cell view cache. index is set again on every bind, so the click
                      // listener, created only once per cell view, reads the cell's current
                      // position.
                      class Holder {
                          int index;
                          ImageView imgContentItem;
                          TextView tvMore;
                      }

                      @Override
                      public View getView(final int position, View convertView, ViewGroup parent) {
                          Holder holderItem;

                          if (convertView == null) {
                              // Cells are width/3 by width/4, and tvMore gets the same size so its
                              // overlay covers the whole cell.
                              convertView = LayoutInflater.from(activity).inflate(R.layout.friendcircle_cotent_much_img, parent, false);

                              holderItem = new Holder();
                              holderItem.imgContentItem = convertView.findViewById(R.id.imageView1);
                              holderItem.tvMore = convertView.findViewById(R.id.tvMore);
                              FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width / 3, width / 4);
                              holderItem.imgContentItem.setLayoutParams(params);
                              holderItem.tvMore.setLayoutParams(params);
                              final Holder h = holderItem;
                              holderItem.imgContentItem.setOnClickListener(new View.OnClickListener() {
                                  @Override
                                  public void onClick(View v) {
                                      // In a post with more than nine images, the ninth cell
                                      // (index 8) opens the full post rather than the image
                                      // viewer, and is refused with a toast while the post is new
                                      // and not yet saved.
                                      if (friendCircleEntity.getImageUrls_().size() > 9 && h.index == 8) {
                                          if (friendCircleEntity.isNewInfoAndNotSave()) {
                                              CommonTools.showShortToast(context, "请下拉刷新后再进行操作");
                                          } else {
                                              Intent intent = new Intent(context, FriendCircleItemActivity.class);
                                              intent.putExtra("friendCircleEntity", friendCircleEntity);
                                              activity.startActivity(intent);
                                          }
                                      } else {
                                          // Any other cell opens the viewer at the tapped index
                                          // with the child's id and encoded NkId; flag "1" is
                                          // added only for saved posts.
                                          Intent intent = new Intent(context, ShowImageViewOne.class);
                                          intent.putExtra("index", h.index);
                                          intent.putExtra("childid", BaseApplication.getCurrentChild().getId());
                                          intent.putExtra("ouid", Base64Util.encode(BaseApplication.getCurrentChild().getNkId()));
                                          if (!friendCircleEntity.isNewInfoAndNotSave()) {
                                              intent.putExtra("flag", "1");
                                          }
                                          ArrayList<String> lsUrls;
                                          Bundle bundle;
                                          try {
                                              bundle = new Bundle();
                                              lsUrls = new ArrayList<String>();
                                              // The full URL list is passed, not just the nine
                                              // cells shown, so the viewer can page to the tenth
                                              // image and beyond.
                                              if (friendCircleEntity.isNewInfoAndNotSave()) {
                                                  for (int i = 0; i < friendCircleEntity.getImageUrls().size(); i++) {
                                                      lsUrls.add(friendCircleEntity.getImageUrls().get(i));
                                                  }
                                                  bundle.putStringArrayList("lsUrl", lsUrls);
                                              } else {
                                                  for (int i = 0; i < friendCircleEntity.getImageUrls().size(); i++) {
                                                      lsUrls.add(friendCircleEntity.getImageUrls().get(i));
                                                  }
                                                  bundle.putStringArrayList("lsUrl", lsUrls);
                                              }
                                              intent.putExtras(bundle);
                                              context.startActivity(intent);
                                          } catch (IndexOutOfBoundsException e) {
                                              CommonTools.showShortToast(context, "图片加载错误001，请刷新");
                                          } catch (NullPointerException e) {
                                              CommonTools.showShortToast(context, "图片加载错误002，请刷新");
                                          }
                                      }
                                  }
                              });
                              convertView.setTag(holderItem);
                          } else {
                              holderItem = (Holder) convertView.getTag();
                          }
                          holderItem.index = position;
                          Glide.with(activity).load(friendCircleEntity.getImageUrls_().get(position)).centerCrop().placeholder(R.color.gainsboro).transition(DrawableTransitionOptions.withCrossFade()).into(holderItem.imgContentItem);
                          // Example: with 12 images the grid shows nine cells, and cell 8 carries
                          // the overlay "+3" (12 - 9).
                          if (friendCircleEntity.getImageUrls_().size() > 9 && position == 8) {
                              holderItem.tvMore.setVisibility(View.VISIBLE);
                              holderItem.tvMore.setText("+" + (friendCircleEntity.getImageUrls_().size() - 9));
                          } else {
                              holderItem.tvMore.setVisibility(View.GONE);
                          }
                          return convertView;
                      }


                      @Override
                      public int getCount() {
                          // The grid is capped at nine cells, and a null list gives an empty grid.
                          if (friendCircleEntity.getImageUrls_() == null)
                              return 0;
                          else if (friendCircleEntity.getImageUrls_().size() > 9)
                              return 9;
                          else
                              return friendCircleEntity.getImageUrls_().size();
                      }

                  });
              }


          }
      } catch (Exception e) {
          // Any error while binding the images is logged, and the rest of the row still binds.
          Log.e(TAG, e.getMessage(), e);
      }

        holder.tvName.setText(friendCircleEntity.getName());
        if (!StringUtils.isEmpty(friendCircleEntity.getChildname())) {
            holder.tvChildname.setVisibility(View.VISIBLE);
            // The child's name is shown in parentheses as "parent of" that child; without a child
            // name the label is hidden.
            holder.tvChildname.setText("(" + friendCircleEntity.getChildname() + "的家长)");
        } else
            holder.tvChildname.setVisibility(View.GONE);
        // The post date is shown in the CHINA_TIME format.
        holder.tvDate.setText(DateFormatUtil.formatDate(friendCircleEntity.getDate(), CommonEnumConstants.DateFormatEnum.CHINA_TIME));
        holder.tvContent.setText(friendCircleEntity.getContent());
        // A liked post has no click listener on layAgree, so it cannot be liked again from this
        // row; otherwise a listener for data index position - 1 is attached.
        if (friendCircleEntity.isAgree()) {
            holder.ivAgree.setImageResource(R.drawable.fc_praise);
            holder.layAgree.setOnClickListener(null);
        } else {
            holder.layAgree.setOnClickListener(new ListViewButtonOnClickListener(position - 1, view));
            holder.ivAgree.setImageResource(R.drawable.fc_unpraise);
        }
        // Not focusable, so the clickable child does not take focus away from the list row.
        holder.layAgree.setFocusable(false);

        if (friendCircleEntity.getAgreeShow() != null && friendCircleEntity.getAgreeShow().size() > 0) {
            holder.ivAgreeShow.setVisibility(View.VISIBLE);
            holder.tvAgreeShow.setVisibility(View.VISIBLE);
            // The list's toString brackets are stripped and commas replaced with the 、 separator.
            // Example: [A, B] becomes "A、 B", keeping the space that followed the comma.
            String agree = friendCircleEntity.getAgreeShow().toString().replace("[", "").replace("]", "").replaceAll(",", "、");
            holder.tvAgreeShow.setText(agree);
        } else {
            holder.ivAgreeShow.setVisibility(View.GONE);
            holder.tvAgreeShow.setVisibility(View.GONE);
        }

        // The comment list shows only when the post has comments, and the separator line only when
        // it also has likes. A new comment adapter is created on every bind.
        if (friendCircleEntity.getListComment() != null) {
            if (friendCircleEntity.getListComment().size() > 0) {
                holder.lsComments.setVisibility(View.VISIBLE);
                if (friendCircleEntity.getAgreeShow() != null && friendCircleEntity.getAgreeShow().size() > 0) {
                    holder.layLine.setVisibility(View.VISIBLE);
                }
                holder.lsComments.setAdapter(new UnlsFriendCircleCommentAdapter(context, activity, friendCircleEntity.getListComment(), friendCircleEntity, userNickname, sessionId, accid));
            } else {
                holder.layLine.setVisibility(View.GONE);
                holder.lsComments.setVisibility(View.GONE);
            }
        } else {
            holder.layLine.setVisibility(View.GONE);
            holder.lsComments.setVisibility(View.GONE);
        }
        //图片放大
        holder.imgSingle.setOnClickListener(new ListViewButtonOnClickListener(position - 1, view));

        //音频播放按钮监听
        holder.layAudio.setOnClickListener(new ListViewButtonOnClickListener(position - 1, view));
        // Download stays hidden unless the video branch below finds a cover image.
        holder.laydownload.setVisibility(View.GONE);
        holder.laydownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new download helper is made on each tap for this post's video URL.
                VideoDownLoadUtil videoDownLoadUtil = new VideoDownLoadUtil(context, friendCircleEntity.getVideoUrl());
                videoDownLoadUtil.startDownLoad();
            }
        });
        //显示视频图片
        if (!StringUtils.isEmpty(friendCircleEntity.getVideoUrl())) {
            holder.fraVideo.setVisibility(View.VISIBLE);
            isShareShow = true;
            if (!StringUtils.isEmpty(friendCircleEntity.getIndexVideo()) && !friendCircleEntity.getIndexVideo().equals("0")) {
                Glide.with(activity).load(friendCircleEntity.getIndexVideo()).centerCrop().placeholder(R.color.gainsboro).transition(DrawableTransitionOptions.withCrossFade()).into(holder.ivVideoBg);
                holder.laydownload.setVisibility(View.VISIBLE);
            }
            holder.fraVideo.setOnClickListener(new ListViewButtonOnClickListener(position - 1, view));
        } else {
            holder.fraVideo.setVisibility(View.GONE);
        }
        //分享按钮监听
        if (isShareShow) {
            // Without anything to share, the listener is removed so a tap does nothing.
            holder.layShare.setOnClickListener(new ListViewButtonOnClickListener(position - 1, view));
        } else {
            holder.layShare.setOnClickListener(null);
        }

        holder.layComment.setOnClickListener(new ListViewButtonOnClickListener(position - 1, view));
        return view;
    }

    /**
     * Child views looked up once when the row is inflated, so binding a recycled row does not
     * search the view tree again.
     */
    class ViewItemHolder {
        TextView tvName, tvChildname, tvDate;
        UnSlideGridView gvMuchimg;
        TextView tvContent;
        ImageView mainImg, imgHead, ivAgree, imgSingle, imgDelete;
        LinearLayout layAgree, laydownload;
        TextView tvAgreeShow;
        ImageView ivAgreeShow;
        LinearLayout layShare, layComment;
        UnSlideListView lsComments;
        LinearLayout layLine, layAudio;
        FrameLayout fraVideo;
        ImageView ivVideoBg;
        FrameLayout flFirst;
        LinearLayout layOther;
        ImageView ivHead;
        ImageView ivBackground;
        TextView tvAboutme;
        ImageView ivNew;
    }


    /**
     * One extra row for the header, but 0 when there are no posts, so the header is not shown for
     * an empty list. Example: 3 posts give 4 rows.
     */
    @Override
    public int getCount() {
        if (listViewData == null || listViewData.size() == 0) {
            return 0;
        } else {
            return listViewData.size() + 1;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 添加单个ListView子项到数据中
     *
     * @param friendCircleEntity 需要添加的ListView子项
     */
    public void addModel(FriendCircleEntity friendCircleEntity) {
        listViewData.add(friendCircleEntity);
    }


    /**
     * With isRefresh the entry goes to the front, just below the header; otherwise it is appended.
     * Neither overload of addModel refreshes the list, so the caller must call
     * notifyDataSetChanged.
     */
    public void addModel(FriendCircleEntity friendCircleEntity, boolean isRefresh) {
        if (isRefresh) {
            listViewData.add(0, friendCircleEntity);
        } else {
            listViewData.add(friendCircleEntity);
        }
    }

    /**
     * 根据位置获取对应ListVIew的子项
     *
     * @param position 位置
     */
    public FriendCircleEntity getModel(int position) {
        // Takes a data index, not a list position. An index out of range returns null instead of
        // throwing.
        if (position < 0 || position > listViewData.size() - 1) {
            return null;
        }
        return listViewData.get(position);
    }

    /**
     * 添加单个ListViewData集合,替换掉旧的ListViewData集合
     */
    public void setListViewData(List<FriendCircleEntity> iReleaseFriendCircleListViewData) {
        // The given list is kept itself, so changes made through this adapter (adds, removals,
        // likes, comments) also show in the caller's list. A null list makes getCount return 0,
        // but addModel and clear would then throw.
        this.listViewData = iReleaseFriendCircleListViewData;
    }

    /**
     * 获取ListViewData集合
     */
    public List<FriendCircleEntity> getListViewData() {
        return listViewData;
    }

    /**
     * 清除ListViewData集合中的数据
     */
    public void clear() {
        // Does not refresh the list; the caller must call notifyDataSetChanged.
        listViewData.clear();
    }


    /**
     * ListView按钮点击事件
     */
    class ListViewButtonOnClickListener implements View.OnClickListener {
        private View currentView;
        private FriendCircleEntity friendCircleEntity;
        private LinearLayout layLine;
        private final int position;

        /**
         * position is a data index (list position minus one); listViewData.get throws if it is out
         * of range. layLine is looked up in the row view held at this time.
         */
        public ListViewButtonOnClickListener(int position, View currentViewGroup) {
            this.position = position;
            this.currentView = currentViewGroup;
            this.friendCircleEntity = listViewData.get(position);
            this.layLine = (LinearLayout) currentView.findViewById(R.id.layLine);
        }

        @Override
        public void onClick(final View v) {
            // Liking: without a network mHandler gets arg1 6 and nothing changes, and posts that
            // are new and not yet saved are refused. Otherwise the like is applied locally first
            // (flag, nickname in the list, icon, visible like line) and then sent with the content
            // "点赞"; the failure handler in requestComment undoes it.
            if (v.getId() == R.id.layAgree) {
                if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
                    Message msg = new Message();
                    msg.arg1 = 6;
                    mHandler.sendMessage(msg);
                    return;
                }
                ImageView ivIsAgree = (ImageView) currentView.findViewById(R.id.ivAgree);
                if (friendCircleEntity.isNewInfoAndNotSave()) {
                    CommonTools.showShortToast(context, "请下拉刷新后再进行操作");
                } else {

                    List<String> lsAgree = friendCircleEntity.getAgreeShow();
                    // A null or empty list is replaced by a new one, so after the add the stored
                    // list always holds the user's nickname.
                    if (lsAgree == null || lsAgree.size() <= 0) {
                        lsAgree = new ArrayList<String>();
                    }

                    if (friendCircleEntity.isAgree()) {
                        CommonTools.showShortToast(context, "已点赞");
                    } else {
                        friendCircleEntity.setAgree(true);

                        lsAgree.add(userNickname);
                        ivIsAgree.setImageResource(R.drawable.fc_praise);
                        friendCircleEntity.setAgreeShow(lsAgree);
                        TextView tvAgree = (TextView) currentView.findViewById(R.id.tvAgreeShow);
                        ImageView ivAgreeShow = (ImageView) currentView.findViewById(R.id.ivAgreeShow);
                        try {
                            ivAgreeShow.setVisibility(View.VISIBLE);
                            tvAgree.setVisibility(View.VISIBLE);
                            if (friendCircleEntity.getListComment() != null && friendCircleEntity.getListComment().size() > 0) {
                                // The separator line is needed only when comments sit below the
                                // likes.
                                layLine.setVisibility(View.VISIBLE);
                            }
                            String agree = friendCircleEntity.getAgreeShow().toString().replace("[", "").replace("]", "").replaceAll(",", "、");
                            tvAgree.setText(agree);
                            // The receiver name is filled in only when the post has a child name;
                            // otherwise an empty name is sent.
                            String name = "";
                            if (!StringUtils.isEmpty(friendCircleEntity.getChildname())) {
                                name = friendCircleEntity.getName() + "(" + friendCircleEntity.getChildname() + "的家长)";
                            }
                            requestComment("点赞", friendCircleEntity.getExchangeId(), name, friendCircleEntity.getSender());
                            ivIsAgree.setOnClickListener(null);
                        } catch (NullPointerException e) {
                            // On a null value the separator is hidden, and the like views too if
                            // the like list is still empty.
                            CommonTools.showShortToast(context, "空数据异常，请联系厂家");
                            layLine.setVisibility(View.GONE);
                            if (friendCircleEntity.getAgreeShow() == null || friendCircleEntity.getAgreeShow().size() <= 0) {
                                ivAgreeShow.setVisibility(View.GONE);
                                tvAgree.setVisibility(View.GONE);
                            }

                        }
                    }
                }
            } else if (v.getId() == R.id.layComment) {
                // Opening the comment box: without a network mHandler gets arg1 6. The input lives
                // in the activity, so its hint is set to @author and the send and cancel buttons
                // get new listeners for this row's data index, replacing those from any row opened
                // earlier.
                if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
                    Message msg = new Message();
                    msg.arg1 = 6;
                    mHandler.sendMessage(msg);
                    return;
                }
                if (friendCircleEntity.isNewInfoAndNotSave()) {
                    CommonTools.showShortToast(context, "请下拉刷新后在进行操作");
                } else {
                    ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    String name = friendCircleEntity.getName();
                    ((EditText) activity.findViewById(R.id.etComment)).setHint("@" + name);
                    activity.findViewById(R.id.layInput).setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.etComment).setFocusable(true);
                    activity.findViewById(R.id.etComment).setFocusableInTouchMode(true);
                    activity.findViewById(R.id.etComment).requestFocus();
                    activity.findViewById(R.id.etComment).findFocus();
                    activity.findViewById(R.id.btnSendComment).setOnClickListener(new ListViewButtonOnClickListener(position, currentView));
                    activity.findViewById(R.id.btnCancle).setOnClickListener(new ListViewButtonOnClickListener(position, currentView));
                    if (friendCircleEntity.getAgreeShow() == null || friendCircleEntity.getAgreeShow().size() > 0) {
                        layLine.setVisibility(View.VISIBLE);
                    } else
                        layLine.setVisibility(View.GONE);
                }
            } else if (v.getId() == R.id.btnSendComment) {
                // Sending: blank or whitespace-only text is refused. The comment is added locally
                // with the user as sender and the post's author as receiver, the list is
                // refreshed, and the input is cleared and hidden before the post is sent. If
                // sending fails, removePendingComment takes it out again, matched by accid and
                // text.
                List<FriendCircleCommentEntity> lsComments = friendCircleEntity.getListComment();
                EditText et = (EditText) activity.findViewById(R.id.etComment);
                String commentText = et.getEditableText().toString();
                if (StringUtils.isEmpty(commentText.trim())) {
                    CommonTools.showShortToast(context, "请输入内容");
                    return;
                }
                if (lsComments == null || lsComments.size() <= 0)
                    lsComments = new ArrayList<>();
                FriendCircleCommentEntity friendCircleCommentEntity = new FriendCircleCommentEntity();
                friendCircleCommentEntity.setContext(commentText);
                friendCircleCommentEntity.setExchangeid(friendCircleEntity.getExchangeId());
                friendCircleCommentEntity.setSender(accid);
                friendCircleCommentEntity.setSendertype(0);
                // The sender name is the nickname followed by "parent of" the current child's
                // name, matching the label shown on posts.
                friendCircleCommentEntity.setSendername(userNickname + "(" + BaseApplication.getCurrentChild().getName() + "的家长)");
                friendCircleCommentEntity.setReceiver(friendCircleEntity.getSender());
                friendCircleCommentEntity.setType("1");
                String name = friendCircleEntity.getName();
                if (!StringUtils.isEmpty(friendCircleEntity.getChildname())) {
                    name = friendCircleEntity.getName() + "(" + friendCircleEntity.getChildname() + "的家长)";
                }
                friendCircleCommentEntity.setReceivername(name);
                lsComments.add(friendCircleCommentEntity);
                friendCircleEntity.setListComment(lsComments);
                IReleaseFriendCircleListViewAdapter.this.notifyDataSetChanged();
                ((EditText) activity.findViewById(R.id.etComment)).setText("");
                activity.findViewById(R.id.layInput).setVisibility(View.GONE);
                ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                requestComment(commentText, friendCircleEntity.getExchangeId(), friendCircleCommentEntity.getReceivername(), friendCircleCommentEntity.getReceiver());
            } else if (v.getId() == R.id.btnCancle) {
                ((EditText) activity.findViewById(R.id.etComment)).setText("");
                activity.findViewById(R.id.layInput).setVisibility(View.GONE);
                ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
            } else if (v.getId() == R.id.imgSingle) {
                // The viewer gets all the post's image URLs and "savetag", and flag "1" only for
                // saved posts. Unlike a grid tap, no index is passed.
                Intent intent = new Intent(context, ShowImageViewOne.class);
                intent.putExtra("savetag", "savetag");
                Bundle b;
                ArrayList<String> lsUrls;
                try {
                    b = new Bundle();
                    lsUrls = new ArrayList<String>();
                    if (friendCircleEntity.isNewInfoAndNotSave()) {
                        for (int i = 0; i < friendCircleEntity.getImageUrls().size(); i++) {
                            lsUrls.add(friendCircleEntity.getImageUrls().get(i));
                        }
                        b.putStringArrayList("lsUrl", lsUrls);
                    } else {
                        for (int i = 0; i < friendCircleEntity.getImageUrls().size(); i++) {
                            lsUrls.add(friendCircleEntity.getImageUrls().get(i));
                        }
                        b.putStringArrayList("lsUrl", lsUrls);
                    }
                    intent.putExtras(b);
                    if (!friendCircleEntity.isNewInfoAndNotSave()) {
                        intent.putExtra("flag", "1");
                    }
                    context.startActivity(intent);
                } catch (IndexOutOfBoundsException e) {
                    CommonTools.showShortToast(context, "图片加载错误001，请刷新");
                } catch (NullPointerException e) {
                    CommonTools.showShortToast(context, "图片加载错误002，请刷新");
                }
            } else if (v.getId() == R.id.imgDelete) {
                // The delete runs only after confirmation. The row is removed locally before the
                // server call, and the result reaches mHandler; the dialog is then closed if it is
                // still showing.
                MessageDialog.confirmDialog(activity, "删除确认", "确认删除这条说说吗？", new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (position >= 0) {
                            deleteItem(position);
                            requestDelCircleinfo(friendCircleEntity.getExchangeId());
                        }
                        if (MessageDialog.dialogDel.isShowing()) {
                            MessageDialog.dialogDel.dismiss();
                        }
                    }
                });
            } else if (v.getId() == R.id.layAudio) {

                // Plays the "audioPath" entry of the post's first audio map. When idle it plays.
                // When a clip is playing it stops it, and starts this row's clip only if a
                // different row was playing. Example: row 2 is playing and row 5 is tapped, so 2
                // stops and 5 starts; tapping 5 again only stops it.
                ImageView imgAudio = (ImageView) currentView.findViewById(R.id.imgAudio);
                if (audioPlayingLock) {
                    startAudio(context, (String) ((HashMap) friendCircleEntity.getAudios().get(0)).get("audioPath"), imgAudio, friendCircleEntity.isNewInfoAndNotSave());
                    oldPosition = position;
                } else {
                    stopAudio(imgAudio);
                    if (oldPosition != position)
                        startAudio(context, (String) ((HashMap) friendCircleEntity.getAudios().get(0)).get("audioPath"), imgAudio, friendCircleEntity.isNewInfoAndNotSave());
                    oldPosition = position;
                }
            } else if (v.getId() == R.id.layShare) {
                // Without a network mHandler gets arg1 6. Otherwise a one-key share is built with
                // the nursery name in the title and a link that carries the post's exchangeId.
                if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
                    Message msg = new Message();
                    msg.arg1 = 6;
                    mHandler.sendMessage(msg);
                    return;
                }
                ShareSDK.initSDK(activity);
                OnekeyShare oks = new OnekeyShare();
                oks.setNotification(R.drawable.push_24, activity.getString(R.string.app_name));
                oks.setTitle(BaseApplication.currentChild.getNurseryName() + "分享的班级圈");
                oks.setTitleUrl(BaseApplication.getInstance().getString(R.string.share_baseurl) + "rest/circle/query/exchangelistbyidimpl?id=" + friendCircleEntity.getExchangeId());
                oks.setUrl(BaseApplication.getInstance().getString(R.string.share_baseurl) + "rest/circle/query/exchangelistbyidimpl?id=" + friendCircleEntity.getExchangeId());
                // Text falls back to a fixed site string when the post has none, and the image
                // falls back to the default share image resource when the post has no images.
                String content = StringUtils.isEmpty(friendCircleEntity.getContent()) ? "www.share-home.example" : friendCircleEntity.getContent();
                oks.setText(content);
                if (friendCircleEntity.getImageUrls_() == null || friendCircleEntity.getImageUrls_().size() == 0) {
                    oks.setImageUrl(BaseApplication.getInstance().getString(R.string.share_defult_title_img));
                } else {
                    oks.setImageUrl(friendCircleEntity.getImageUrls_().get(0));
                }
                oks.show(activity);
            } else if (v.getId() == R.id.fraVideo) {

                // Starts the player with the video URL as data, an mp4 extension hint and a view
                // action.
                Intent intent = PlayerActivity.newIntent(activity)
                        .setData(Uri.parse(friendCircleEntity.getVideoUrl()))
                        .putExtra("extension", "mp4")
                        .setAction("com.google.android.exoplayer.demo.action.VIEW");
                activity.startActivity(intent);
            }

        }
    }


    /**
     * 播放录音并显示动画
     *
     * @param context
     * @param filePath
     * @param imageView
     * @param isNewInfoAndNotSave 为true时按本地路径播放
     */
    public void startAudio(Context context, String filePath, ImageView imageView, boolean isNewInfoAndNotSave) {
        // The busy flag and the icon animation are set before preparing, so stopAudio has to run
        // on every way out to undo both. It does so when there is no network, on any setup
        // exception, on completion and on a player error.
        audioPlayingLock = false;
        animationWidget(imageView);
        // A new player replaces the field without releasing the old one; layAudio calls stopAudio
        // first whenever a clip is playing.
        mediaPlayer = new MediaPlayer();
        try {
            // A new post that is not yet saved plays from a local file path; a saved one plays
            // from a URI and needs a network.
            if (isNewInfoAndNotSave) {
                mediaPlayer.setDataSource(filePath);
                mediaPlayer.prepareAsync();
            } else {
                if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
                    CommonTools.showShortToast(context, "未打开网络链接");
                    stopAudio(imageView);
                    return;
                }
                mediaPlayer.setDataSource(context, Uri.parse(filePath));
                mediaPlayer.prepareAsync();

            }
            // Preparation is asynchronous, and playback starts only when it completes.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();// 播放
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopAudio(imageView);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    stopAudio(imageView);
                    return false;
                }
            });
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            stopAudio(imageView);
        }

    }

    /**
     * 停止播放录音和动画结束
     *
     * @param v
     */
    public void stopAudio(ImageView v) {
        // Each step checks for null, so calling this when nothing plays only resets the flag and
        // the icon.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (animationThread != null) {
            // A false flag ends the loop in AnimationThread.run, and the thread exits after its
            // current 500 ms sleep.
            animationThread.setStopFlag(false);
            animationThread = null;
        }
        audioPlayingLock = true;
        if (v != null) {
            v.setImageResource(R.drawable.audio_voice);
        }
    }

    /**
     * 播放图片(x,1,2,3)持续循环
     *
     * @param imgView
     */
    public void animationWidget(final ImageView imgView) {
        // Starts a new AnimationThread that sends frame numbers to a Handler created here on the
        // calling thread's looper. Frames 1, 2 and 3 show voice1, voice2 and the plain icon,
        // giving the cycle 1, 2, 3, 1, … every 500 ms.
        counting = 1;
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.arg1) {
                    case 1:
                        imgView.setImageResource(R.drawable.audio_voice1);
                        break;
                    case 2:
                        imgView.setImageResource(R.drawable.audio_voice2);
                        break;
                    case 3:
                        imgView.setImageResource(R.drawable.audio_voice);
                        break;

                    default:
                        break;
                }
                if (msg.arg1 == 3)
                    counting = 1;
            }
        };
        animationThread = new AnimationThread(handler);
        animationThread.start();
    }

    /**
     * 播放录音动画线程
     */
    class AnimationThread extends Thread {
        /**
         * volatile, so the loop sees the stop that stopAudio writes from another thread.
         */
        private volatile boolean stopFlag = true;
        private Handler handler;

        public AnimationThread(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            while (stopFlag) {
                Message msg = new Message();
                msg.arg1 = counting;
                handler.sendMessage(msg);
                // After frame 3 counting goes back to 1, so the value stays between 1 and 3.
                counting = counting >= 3 ? 1 : counting + 1;
                try {
                    sleep(500);
                } catch (InterruptedException ie) {
                    Log.e(MessageDialog.class.getSimpleName(), ie.getMessage());
                }
            }
        }


        public void setStopFlag(boolean stopFlag) {
            this.stopFlag = stopFlag;
        }
    }


    /**
     * Posts a like or a comment; a like is sent with the content "点赞". parentId is always empty,
     * and the class and nursery ids come from the current child. Success does nothing because the
     * local data was already updated. On failure the first entry with a matching exchangeId is
     * rolled back: a like is cleared and the nickname removed, or the matching comment is removed
     * with a toast.
     */
    public void requestComment(final String content, final String exchangeId, String receivername, String receiver) {
        RequestParams param = new RequestParams();
        param.add("s_id", sessionId);
        param.add("child_name", BaseApplication.getCurrentChild().getName());
        param.add("content", content);
        param.add("exchangeId", exchangeId);
        param.add("receivername", receivername);
        param.add("receiver", receiver);
        param.add("parentId", "");
        param.add("gc_id", BaseApplication.getCurrentChild().getGcId());
        param.add("ou_id", BaseApplication.getCurrentChild().getNurseryId());
        HttpClientUtil.asyncPost("http://www.circle-server.example:8091/rest/circle/create/exchangecomment2", param, new GenericResponseHandler(activity, new LoadDatahandler() {
            @Override
            public void onFailure(String statusCode, String message) {
                // 点赞失败，恢复未赞状态
                for (FriendCircleEntity item : listViewData) {
                    if ("点赞".equals(content) && exchangeId.equals(item.getExchangeId()) && item.isAgree()) {
                        item.setAgree(false);
                        item.getAgreeShow().remove(userNickname);
                        notifyDataSetChanged();
                        break;
                    } else if (!"点赞".equals(content) && exchangeId.equals(item.getExchangeId()) && item.getListComment() != null) {
                        // 评论失败，移除未发出的评论
                        UnlsFriendCircleCommentAdapter.removePendingComment(item.getListComment(), accid, content, null);
                        notifyDataSetChanged();
                        CommonTools.showShortToast(context, "评论失败，请重试");
                        break;
                    }
                }
            }

            @Override
            public void onSuccess(PssGenericResponse response) {

            }
        }, false));
    }

    public void requestDelCircleinfo(String exchangeId) {
        // Without a network mHandler gets arg1 6 and the server is not called, even though the
        // caller has already removed the row.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
            Message msg = new Message();
            msg.arg1 = 6;
            mHandler.sendMessage(msg);
            return;
        }
        RequestParams param = new RequestParams();
        param.add("s_id", sessionId);
        param.add("exchangeId", exchangeId);

        HttpClientUtil.asyncPost("http://www.circle-server.example:8091/rest/circle/delete/exchangeinfo", param, new GenericResponseHandler(activity, new LoadDatahandler() {

            @Override
            public void onSuccess(PssGenericResponse response) {
                int i;
                try {
                    // Any exception when reading the result as an int counts as -1.
                    i = (int) response.getConcreteDataObject();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    i = -1;
                }
                Message msg = new Message();
                // -1 sends arg1 -1 and any other value sends arg1 4, both with obj "delete"; an
                // HTTP failure also sends -1.
                if (i == -1) {
                    msg.arg1 = -1;
                    msg.obj = "delete";
                } else {
                    msg.arg1 = 4;
                    msg.obj = "delete";
                }
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(String statusCode, String content) {
                Message msg = new Message();
                msg.arg1 = -1;
                msg.obj = "delete";
                mHandler.sendMessage(msg);
            }


        }, false));
    }


    //删除单个数据
    public void deleteItem(int position) {
        // position is a data index. Later entries shift down by one, and the refresh binds the
        // rows again so their listeners get the new indices.
        listViewData.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Maps "1" to "5" to the five background drawables and returns -1 for anything else. appBg
     * must not be null; getView checks it for emptiness first.
     */
    public int getAppbgId(String appBg) {
        int appbgId = -1;
        if (appBg.equals("1"))
            appbgId = R.drawable.gx_001;
        if (appBg.equals("2"))
            appbgId = R.drawable.gx_002;
        if (appBg.equals("3"))
            appbgId = R.drawable.gx_003;
        if (appBg.equals("4"))
            appbgId = R.drawable.gx_004;
        if (appBg.equals("5"))
            appbgId = R.drawable.gx_005;

        return appbgId;
    }

    /**
     * Cuts the bitmap to a circle with ImageTool.transformCircle; the pool and the requested size
     * are not used, and updateDiskCacheKey adds nothing to the cache key.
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

    public String getRedmincounts() {
        return redmincounts;
    }

    public void setRedmincounts(String redmincounts) {
        this.redmincounts = redmincounts;
    }

    /**
     * Rescales by shape using the adapter's width rather than the requested size: taller than wide
     * gives width/2 × width/5*4, wider than tall gives width × width/2, and square gives width/2 ×
     * width/2. Example with width 1080: 540×864, 1080×540 and 540×540.
     */
    public class OneBitmapSizeTransform extends BitmapTransformation {

        public OneBitmapSizeTransform(Context context) {

        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int w = toTransform.getWidth();
            int h = toTransform.getHeight();
            Bitmap bitmap = null;
            if (w < h)
                bitmap = Bitmap.createScaledBitmap(toTransform, width / 2, width / 5 * 4, true);
            else if (w > h)
                bitmap = Bitmap.createScaledBitmap(toTransform, width, width / 2, true);
            else
                bitmap = Bitmap.createScaledBitmap(toTransform, width / 2, width / 2, true);
            return bitmap;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

        }
    }
}
