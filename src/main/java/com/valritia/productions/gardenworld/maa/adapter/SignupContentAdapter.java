/*
 * Drives a ListView that shows one header row for a signup activity (title, date, summary, visitor
 * and signup counts, banner and three sort tabs) followed by one row per share entry held in the
 * JSON array listViewData. getCount adds one for the header, and getView maps every later list row
 * to array index position - 1. Each clickable view gets a ListViewButtonOnClickListener that
 * captures that index and the row view. The listener opens detail, image or video screens, starts
 * a share, reports tab and network events to the owning Handler, or calls requestPraise, which
 * posts a like and then bumps the entry's local count and redraws. The array stays null until
 * setListViewData is first called, so addModel, getModel and requestPraise depend on that call
 * having happened.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.CommonEnumConstants;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maa.ui.BabySignupDetailsActivity;
import com.valritia.productions.gardenworld.maa.ui.ShowImageViewOne;
import com.valritia.productions.gardenworld.maa.ui.SignDetailActivity;
import com.valritia.productions.gardenworld.maa.ui.exo.PlayerActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.DateFormatUtil;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.security.MessageDigest;
import java.util.ArrayList;

public class SignupContentAdapter extends BaseAdapter {
    private Context activity;
    /**
     * Share entries in display order; stays null until the first setListViewData, and entry i is
     * drawn on list row i + 1 because row 0 is the header.
     */
    private JSONArray listViewData;
    private int layoutResId;
    /**
     * Receives messages from the click listener: arg1 6 when sharing is attempted without a
     * network, and arg1 2 with obj "0", "1" or "2" when a sort tab is tapped.
     */
    private Handler mHandler;
    /**
     * Session id taken from the application at construction and sent as the "sid" request
     * parameter in requestPraise; unrelated to the per-entry "sid" field that requestPraise
     * receives as its argument.
     */
    private String sid;
    private String ouid;
    /**
     * Selects which header tab is drawn highlighted ("0", "1" or "2"); overwritten by every
     * setListViewData and addModel call.
     */
    private String type;
    private String accid;
    private String mainid;
    private String activityTitle;
    private String activityDate;
    /**
     * Only used as a gate: the purchase count text is shown only when this is non-null and greater
     * than zero.
     */
    private Integer signupnum;
    private String activityUrl;
    private String summary;
    private String visitors;
    private String signnum;
    private String activityType;
    private String payednum;


    /**
     * Copies the activity header values and reads the session id and account from baseApplication;
     * BaseApplication.getCurrentChild() must return a child at this point, because its nursery id
     * is read immediately.
     */
    public SignupContentAdapter(int itemLayoutRes, Context activity,
                                BaseApplication baseApplication, Handler mHandler, String activityTitle, String activityDate,
                                Integer signupnum, String activityUrl, String mainid,
                                DisplayImageOptions mDefaultOptions, String type,
                                String summary, String visitors,String signnum,String payednum,String activityType) {
        this.mHandler = mHandler;
        layoutResId = itemLayoutRes;
        this.activity = activity;
        this.activityTitle = activityTitle;
        this.activityDate = activityDate;
        this.signupnum = signupnum;
        this.activityUrl = activityUrl;
        this.mainid = mainid;
        this.sid = baseApplication.getSessionId();
        this.accid = baseApplication.getUseraccount();
        this.type = type;
        this.summary = summary;
        this.visitors = visitors;
        this.activityType = activityType;
        this.signnum = signnum;
        this.payednum = payednum;
        // Nursery id of the current child, later placed in the share link as the ouid parameter.
        this.ouid = BaseApplication.getCurrentChild().getNurseryId();

    }


    @Override
    public int getCount() {
        // The header row always exists, so a null or empty array gives 1 row, and for example 3
        // entries give 4 rows.
        if (listViewData == null || listViewData.size() == 0) {
            return 1;
        } else {
            return listViewData.size() + 1;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; callers that need an entry use getModel with a data
        // index instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewItemHolder holder;
        // A fresh view looks up all its children once and stores them in a holder set as its tag;
        // recycled views reuse that holder instead of calling findViewById again.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(layoutResId, null);
            holder = new ViewItemHolder();
            holder.fraimage = (FrameLayout) convertView.findViewById(R.id.fraimage);
            holder.fraVideo = (FrameLayout) convertView.findViewById(R.id.fraVideo);
            holder.ivVideoBg = (ImageView) convertView.findViewById(R.id.ivVideoBg);
            holder.layFirst = (LinearLayout) convertView.findViewById(R.id.layFirst);
            holder.layOther = (LinearLayout) convertView.findViewById(R.id.layOther);
            holder.layPraise = (LinearLayout) convertView.findViewById(R.id.layPraise);
            holder.layShare = (LinearLayout) convertView.findViewById(R.id.layShare);

            holder.ivActivityad = (ImageView) convertView.findViewById(R.id.ivActivityad);
            holder.ivShareimg = (ImageView) convertView.findViewById(R.id.ivShareimg);
            holder.tvAcTitle = (TextView) convertView.findViewById(R.id.tvAcTitle);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.tvSummary = (TextView) convertView.findViewById(R.id.tvSummary);
            holder.visitors = (TextView) convertView.findViewById(R.id.visitors);
            holder.tvPerson = (TextView) convertView.findViewById(R.id.tvPerson);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);

            holder.tvPraise = (TextView) convertView.findViewById(R.id.tvPraise);
            holder.tvDetail = (TextView) convertView.findViewById(R.id.tvDetail);
            holder.ivSenderimg = (ImageView) convertView.findViewById(R.id.ivSenderimg);
            holder.tvSendername = (TextView) convertView.findViewById(R.id.tvSendername);
            holder.tvImgcounts = (TextView) convertView.findViewById(R.id.tvImgcounts);
            holder.tvBesthot = (TextView) convertView.findViewById(R.id.tvBesthot);
            holder.tvBestnew = (TextView) convertView.findViewById(R.id.tvBestnew);
            holder.tvMysleft = (TextView) convertView.findViewById(R.id.tvMysleft);
            holder.tvsignnum = (TextView) convertView.findViewById(R.id.tvsignnum);
            convertView.setTag(holder);
        } else {
            holder = (ViewItemHolder) convertView.getTag();
        }

        // Hidden on every bind because a recycled row may still show the image count set for an
        // earlier entry.
        holder.tvImgcounts.setVisibility(View.GONE);
        // Row 0 is the header; its content comes from the constructor fields rather than from
        // listViewData.
        if (position == 0) {
            holder.layFirst.setVisibility(View.VISIBLE);
            holder.layOther.setVisibility(View.GONE);

            holder.tvAcTitle.setText(activityTitle);
            holder.tvDate.setText(activityDate);
            holder.tvSummary.setText(summary);
            holder.visitors.setText(visitors);

            holder.tvsignnum.setText(signnum);

            // The purchase text is only set when signupnum is above zero, activityType is "3" and
            // payednum is non-empty; otherwise tvPerson keeps whatever text it already had.
            if (signupnum != null && signupnum > 0) {
                if (activityType.equals("3")) {
                    if(!StringUtils.isEmpty(payednum)) {
                        holder.tvPerson.setText(payednum + "人已购买");
                    }
                }
            }
            Glide.with(activity).load(UrlConstants.DOWNLOAD_IMG + activityUrl).into(holder.ivActivityad);

            // Highlights one tab with tab_yellow and white text and draws the other two in white
            // with black text: "0" highlights tvBestnew, "1" tvBesthot and "2" tvMysleft, the same
            // values the tab clicks send as msg.obj. Any other value leaves the tab colors
            // unchanged.
            if (type.equals("0")) {
                holder.tvBesthot.setBackgroundColor(activity.getResources().getColor(R.color.white));
                holder.tvBesthot.setTextColor(activity.getResources().getColor(R.color.black));
                holder.tvMysleft.setBackgroundColor(activity.getResources().getColor(R.color.white));
                holder.tvMysleft.setTextColor(activity.getResources().getColor(R.color.black));
                holder.tvBestnew.setBackgroundColor(activity.getResources().getColor(R.color.tab_yellow));
                holder.tvBestnew.setTextColor(activity.getResources().getColor(R.color.white));

            } else if (type.equals("1")) {
                holder.tvBestnew.setBackgroundColor(activity.getResources().getColor(R.color.white));
                holder.tvBestnew.setTextColor(activity.getResources().getColor(R.color.black));
                holder.tvMysleft.setBackgroundColor(activity.getResources().getColor(R.color.white));
                holder.tvMysleft.setTextColor(activity.getResources().getColor(R.color.black));
                holder.tvBesthot.setBackgroundColor(activity.getResources().getColor(R.color.tab_yellow));
                holder.tvBesthot.setTextColor(activity.getResources().getColor(R.color.white));

            } else if (type.equals("2")) {
                holder.tvBestnew.setBackgroundColor(activity.getResources().getColor(R.color.white));
                holder.tvBestnew.setTextColor(activity.getResources().getColor(R.color.black));
                holder.tvBesthot.setBackgroundColor(activity.getResources().getColor(R.color.white));
                holder.tvBesthot.setTextColor(activity.getResources().getColor(R.color.black));
                holder.tvMysleft.setBackgroundColor(activity.getResources().getColor(R.color.tab_yellow));
                holder.tvMysleft.setTextColor(activity.getResources().getColor(R.color.white));
            }

            // position - 1 is -1 here, so these listeners hold no entry; they only use the
            // adapter's activity fields, or convertView to find and recolor the sibling tabs.
            holder.tvDetail.setOnClickListener(new ListViewButtonOnClickListener(position - 1, convertView));
            holder.tvSummary.setOnClickListener(new ListViewButtonOnClickListener(position - 1, convertView));

            holder.tvBesthot.setOnClickListener(new ListViewButtonOnClickListener(position - 1, convertView));
            holder.tvBestnew.setOnClickListener(new ListViewButtonOnClickListener(position - 1, convertView));
            holder.tvMysleft.setOnClickListener(new ListViewButtonOnClickListener(position - 1, convertView));
        } else {
            // Converts the list row to its array index, for example row 3 reads entry 2.
            JSONObject jsonObject = listViewData.getJSONObject(position - 1);

            holder.layFirst.setVisibility(View.GONE);
            holder.layOther.setVisibility(View.VISIBLE);
            //复用的视图先恢复默认显示
            holder.fraimage.setVisibility(View.VISIBLE);
            holder.fraVideo.setVisibility(View.GONE);
            Glide.with(activity).clear(holder.ivShareimg);

            //是否是视频
            if (jsonObject.containsKey("sresourses") &&
                    jsonObject.getJSONArray("sresourses").size() > 0) {
                if ("video".equals(jsonObject
                        .getJSONArray("sresourses")
                        .getJSONObject(0)
                        .getString("rtype"))) {
                    holder.fraimage.setVisibility(View.GONE);
                    holder.fraVideo.setVisibility(View.VISIBLE);

                    Glide.with(activity).load(UrlConstants.DOWNLOAD_IMG +
                            jsonObject
                                    .getJSONArray("sresourses")
                                    .getJSONObject(0)
                                    .getString("videoimg"))
                            .centerCrop()
                            .placeholder(R.color.gainsboro)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(holder.ivVideoBg);
                    holder.fraVideo.setOnClickListener(new ListViewButtonOnClickListener(position - 1, convertView));
                } else if ("img".equals(jsonObject
                        .getJSONArray("sresourses")
                        .getJSONObject(0)
                        .getString("rtype"))) {
                    //是否显示图片总张数
                    if (jsonObject.containsKey("sresourses") &&
                            jsonObject.getJSONArray("sresourses").size() > 1) {
                        holder.tvImgcounts.setText("+" + jsonObject.getJSONArray("sresourses").size());
                        holder.tvImgcounts.setVisibility(View.VISIBLE);
                    }

                    Glide.with(activity).load(UrlConstants.DOWNLOAD_IMG +
                            jsonObject
                                    .getJSONArray("sresourses")
                                    .getJSONObject(0)
                                    .getString("rcontent"))
                            .centerCrop()
                            .placeholder(R.color.gainsboro)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(holder.ivShareimg);
                }
            }


            // Prefixes the share text with two tabs and a '#'.
            holder.tvContent.setText("\t\t#" + jsonObject.getString("scontent"));
            holder.tvPraise.setText(jsonObject.getString("slikes"));

            // Entries without an smainid get no image, praise or share handlers, and the handlers
            // are set to null so a recycled row does not keep listeners bound to another entry's
            // index.
            if (!StringUtils.isEmpty(jsonObject.getString("smainid"))) {
                holder.ivShareimg.setOnClickListener(new ListViewButtonOnClickListener(position - 1, convertView));
                holder.layPraise.setOnClickListener(new ListViewButtonOnClickListener(position - 1, convertView));
                holder.layShare.setOnClickListener(new ListViewButtonOnClickListener(position - 1, convertView));
            } else {
                holder.ivShareimg.setOnClickListener(null);
                holder.layPraise.setOnClickListener(null);
                holder.layShare.setOnClickListener(null);
            }

            // Sender avatar is center-cropped and then cut to a circle by GlideCircleTransform,
            // with defult_head shown until it loads.
            Glide.with(activity).load(UrlConstants.DOWNLOAD_IMG + jsonObject.getString("saccimg"))
                    .centerCrop()
                    .transform(new GlideCircleTransform(activity))
                    .placeholder(R.drawable.defult_head)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.ivSenderimg);
            // Sender name and creation time appear on two lines, with the time formatted by
            // DateFormatUtil using the CHINA_TIME pattern.
            holder.tvSendername.setText(jsonObject.getString("saccname") + "\n" +
                    DateFormatUtil.formatDate(jsonObject.getDate("scrtime"), CommonEnumConstants.DateFormatEnum.CHINA_TIME));
        }

        return convertView;
    }


    /**
     * Caches the child views of one inflated row; the header and entry layouts share this single
     * holder because both live in the same item layout.
     */
    class ViewItemHolder {
        ImageView ivActivityad;
        TextView tvAcTitle;
        LinearLayout layFirst, layOther, layPraise, layShare;
        TextView tvMysleft;
        FrameLayout fraimage,fraVideo;
        ImageView ivShareimg;
        ImageView ivVideoBg;
        TextView tvImgcounts;
        TextView tvContent;
        TextView tvPraise;
        TextView tvDetail;
        ImageView ivSenderimg;
        TextView tvSendername;
        TextView tvBesthot;
        TextView tvBestnew;
        TextView tvSummary;
        TextView visitors;
        TextView tvPerson;
        TextView tvDate;
        TextView tvsignnum;

    }

    /**
     * 添加评论
     */
    public void addModel(JSONObject model, String type) {
        // Appends without notifyDataSetChanged, so the caller must refresh the list itself;
        // setListViewData must already have created the array.
        this.type = type;
        listViewData.add(model);
    }

    /**
     * 添加评论
     */
    public void addModel(JSONObject model, boolean addFirst, String type) {
        this.type = type;
        if (addFirst) {
            listViewData.add(0, model);
        } else {
            listViewData.add(model);
        }
    }

    /**
     * 获取评论
     */
    public JSONObject getModel(int position) {
        // Takes an array index, not a list row; for example with 3 entries only 0 to 2 return an
        // entry and anything else returns null.
        if (position < 0 || position > (listViewData.size() - 1)) {
            return null;
        }
        return listViewData.getJSONObject(position);
    }

    /**
     * 获取评论列表
     */
    public JSONArray getListViewData() {
        return listViewData;
    }


    /**
     * 设置评论列表
     */
    public void setListViewData(JSONArray listViewData, String type) {
        this.type = type;
        if (null == this.listViewData) {
            this.listViewData = listViewData;
        } else {
            this.listViewData.addAll(listViewData);
        }

    }


    /**
     * 清除所有评论数据
     */
    public void clear() {
        // Empties the array in place and keeps the same instance, so later setListViewData calls
        // append to it; it does not refresh the list.
        if (null != listViewData) {
            listViewData.clear();
        }
    }

    /**
     * 列表按钮点击处理类
     */
    class ListViewButtonOnClickListener implements View.OnClickListener {
        private int position;
        private JSONObject jsonObject;
        private TextView tvBesthot_;
        private TextView tvBestnew_;
        private TextView tvBestmyself_;
        private Intent intent;
        private View convertView;
        private Message msg;

        public ListViewButtonOnClickListener(int position, View convertView) {
            this.position = position;
            // Header listeners receive -1 and keep jsonObject null, so the entry-based branches
            // below are only reached through listeners made for entry rows.
            if (position >= 0) {
                jsonObject = listViewData.getJSONObject(position);
            }
            this.convertView = convertView;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Passes the entry's own "sid" as the share id, together with its data index.
            if (id == R.id.layPraise) {  // 点赞操作
                requestPraise(jsonObject.getString("sid"), position);

            } else if (id == R.id.layShare) {  // 分享操作
                //用于判断网络问题
                if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
                    Message msg = new Message();
                    msg.arg1 = 6;
                    mHandler.sendMessage(msg);
                    return;
                } else {
                    // Title link and link both point at the activity page built from mainid, the
                    // sharer's saccid and the nursery id; the text is the activity title and the
                    // image falls back to a configured default when activityUrl is empty.
                    ShareSDK.initSDK(activity);
                    OnekeyShare oks = new OnekeyShare();
                    oks.setNotification(R.drawable.push_24,
                            activity.getString(R.string.app_name));
                    oks.setTitle(activity.getResources().getString(R.string.app_name_info));
                    oks.setTitleUrl(BaseApplication.getInstance().getString(R.string.share_baseurl)
                            + "static/html/md/activity/index.html" + "?mainid="+mainid+"&accid="+jsonObject.getString("saccid")+"&ouid="+ouid);
                    oks.setUrl(BaseApplication.getInstance().getString(R.string.share_baseurl)
                            + "static/html/md/activity/index.html" + "?mainid="+mainid+"&accid="+jsonObject.getString("saccid")+"&ouid="+ouid);
                    // text是分享文本
                    oks.setText(activityTitle);
                    if (!StringUtils.isEmpty(activityUrl)) {
                        oks.setImageUrl(UrlConstants.DOWNLOAD_IMG + activityUrl);
                    } else {
                        oks.setImageUrl(BaseApplication.getInstance().getString(R.string.share_defult_title_img));
                    }
                    oks.show(activity);
                }

            } else if (id == R.id.ivShareimg) {// 图片
                // Opens the image viewer at index 0 with the URLs of all the entry's resources. A
                // missing or empty resource list triggers a toast carrying error code 001 or 002
                // instead of a crash.
                intent = new Intent(activity, ShowImageViewOne.class);
                intent.putExtra("index", 0);
                intent.putExtra("savetag", "savetag");
                Bundle extras = new Bundle();
                ArrayList<String> lsUrl = new ArrayList<String>();
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("sresourses");
                    for (int i = 0; i < jsonArray.size(); i++) {
                        lsUrl.add(UrlConstants.DOWNLOAD_IMG + jsonArray.getJSONObject(i).getString("rcontent"));
                    }
                    extras.putStringArrayList("lsUrl", lsUrl);
                    intent.putExtras(extras);
                    activity.startActivity(intent);
                } catch (IndexOutOfBoundsException e) {
                    CommonTools.showShortToast(activity, "图片加载错误001，请刷新");
                } catch (NullPointerException e) {
                    CommonTools.showShortToast(activity, "图片加载错误002，请刷新");
                }


            } else if (id == R.id.tvDetail) { // 详情

                // tvDetail and tvSummary both open a detail screen, but different activities that
                // expect different extra keys.
                intent = new Intent(activity, BabySignupDetailsActivity.class);
                intent.putExtra("activity_id", mainid);
                intent.putExtra("activity_title", activityTitle);
                intent.putExtra("activity_url", activityUrl);
                intent.putExtra("activity_type", activityType);
                activity.startActivity(intent);
            } else if (id == R.id.tvSummary) {  // 详情
                intent = new Intent(activity, SignDetailActivity.class);
                intent.putExtra("mainid", mainid);
                intent.putExtra("title", activityTitle);
                intent.putExtra("img", activityUrl);
                activity.startActivity(intent);
            } else if (id == R.id.tvBesthot) {// 热度
                // Recolors the tapped tab and its two siblings right away, looking the siblings up
                // in the row view, then sends arg1 2 with obj "1". The obj values match the type
                // values in getView, so a later setListViewData with that type keeps the redrawn
                // header consistent.
                tvBesthot_ = (TextView) v;
                tvBesthot_.setTextColor(activity.getResources().getColor(R.color.white));
                tvBesthot_.setBackgroundColor(activity.getResources().getColor(R.color.tab_yellow));

                tvBestnew_ = (TextView) convertView.findViewById(R.id.tvBestnew);
                tvBestnew_.setTextColor(activity.getResources().getColor(R.color.black));
                tvBestnew_.setBackgroundColor(activity.getResources().getColor(R.color.white));
                tvBestmyself_ = (TextView) convertView.findViewById(R.id.tvMysleft);
                tvBestmyself_.setTextColor(activity.getResources().getColor(R.color.black));
                tvBestmyself_.setBackgroundColor(activity.getResources().getColor(R.color.white));
                msg = new Message();
                msg.arg1 = 2;
                msg.obj = "1";
                mHandler.sendMessage(msg);
            } else if (id == R.id.tvBestnew) {  // 时间
                // Same pattern as the hot tab, highlighting tvBestnew and sending obj "0".
                tvBestnew_ = (TextView) v;
                tvBestnew_.setTextColor(activity.getResources().getColor(R.color.white));
                tvBestnew_.setBackgroundColor(activity.getResources().getColor(R.color.tab_yellow));

                tvBesthot_ = (TextView) convertView.findViewById(R.id.tvBesthot);
                tvBesthot_.setTextColor(activity.getResources().getColor(R.color.black));
                tvBesthot_.setBackgroundColor(activity.getResources().getColor(R.color.white));
                tvBestmyself_ = (TextView) convertView.findViewById(R.id.tvMysleft);
                tvBestmyself_.setTextColor(activity.getResources().getColor(R.color.black));
                tvBestmyself_.setBackgroundColor(activity.getResources().getColor(R.color.white));
                msg = new Message();
                msg.arg1 = 2;
                msg.obj = "0";
                mHandler.sendMessage(msg);
            } else if (id == R.id.tvMysleft) {// 我的
                // Same pattern again, highlighting tvMysleft and sending obj "2".
                tvBestmyself_ = (TextView) v;
                tvBestmyself_.setTextColor(activity.getResources().getColor(R.color.white));
                tvBestmyself_.setBackgroundColor(activity.getResources().getColor(R.color.tab_yellow));

                tvBesthot_ = (TextView) convertView.findViewById(R.id.tvBesthot);

                tvBesthot_.setTextColor(activity.getResources().getColor(R.color.black));
                tvBesthot_.setBackgroundColor(activity.getResources().getColor(R.color.white));
                tvBestnew_ = (TextView) convertView.findViewById(R.id.tvBestnew);
                tvBestnew_.setTextColor(activity.getResources().getColor(R.color.black));
                tvBestnew_.setBackgroundColor(activity.getResources().getColor(R.color.white));
                msg = new Message();
                msg.arg1 = 2;
                msg.obj = "2";
                mHandler.sendMessage(msg);
            } else if (id == R.id.fraVideo) {
                // The video URL is DOWNLOAD_VIDEO plus the first resource's rcontent;
                // PlayerActivity receives it as the intent data along with an "mp4" extension and
                // a view action.
                JSONArray jsonArray = jsonObject.getJSONArray("sresourses");
              String videoUrl = UrlConstants.DOWNLOAD_VIDEO+ jsonArray.getJSONObject(0).getString("rcontent");
                Intent intent = PlayerActivity.newIntent(activity)
                        .setData(Uri.parse(videoUrl))
                        .putExtra("extension",  "mp4")
                        .setAction("com.google.android.exoplayer.demo.action.VIEW");
                activity.startActivity(intent);

            }
        }
    }

    /**
     * 点赞请求
     *
     * @param sid 分享的id
     */
    public void requestPraise(String sid, final int position) {
        // The row object is taken before the request, so the callback updates that same JSONObject
        // even if entries are inserted at the front while the request is in flight.
        final JSONObject row = listViewData.getJSONObject(position);
        RequestParams params = new RequestParams();
        // "sid" carries the adapter's session id, while "shareid" carries the entry id passed in
        // as the sid parameter.
        params.add("sid", this.sid);
        params.add("shareid", sid);
        HttpClientUtil.asyncPost(
                "http://www.api-host.example:8091/rest/pubactivity/update/like",
                params,
                new GenericResponseHandler(activity, new LoadDatahandler() {
                    @Override
                    public void onSuccess(PssGenericResponse resp) {
                        // A data content of "1" counts as success. The count is incremented
                        // locally, for example "4" becomes "5" and a missing or empty value
                        // becomes "1", and the list is redrawn so tvPraise shows it.
                        if (resp.getDataContent().equals("1")) {
                            String praiseStr = row.containsKey("slikes") ? row.getString("slikes") : "";
                            Integer praise = StringUtils.isEmpty(praiseStr) ? 1 : Integer.parseInt(praiseStr) + 1;
                            row.put("slikes", "" + praise);
                            SignupContentAdapter.this.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        // On failure the server's error message is shown as a toast and the count
                        // is left unchanged.
                        CommonTools.showShortToast(activity, errMsg);
                    }
                }, false)
        );
    }


    //为了显示圆形的头像
    public class GlideCircleTransform extends BitmapTransformation {
        /**
         * The context argument is not used.
         */
        public GlideCircleTransform(Context context) {
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Ignores the bitmap pool and the requested output size and returns ImageTool's
            // circular version of the input.
            return ImageTool.transformCircle(toTransform);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        }
    }



}
