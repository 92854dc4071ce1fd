/*
 * Feeds a ListView with one activity page: row 0 is a fixed header describing the activity, and
 * every later row shows one posted entry from a fastjson array, with image or video, text, like
 * count and poster. getCount and getView share an offset of one, so row n reads listViewData entry
 * n-1, and the same data index travels into each click listener and into requestPraise. The host
 * activity loads data through setListViewData, addModel and clear, and receives tab switches and
 * offline notices as Handler messages. The "type" string chosen by the caller decides which of the
 * three header tabs is drawn highlighted.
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
import com.valritia.productions.gardenworld.maa.ui.ASBabysingupContentActivity;
import com.valritia.productions.gardenworld.maa.ui.ASSignActivity;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * 活动界面适配器
 */
public class ASSignupContentAdapter extends BaseAdapter {

    /**
     * Host screen: used to inflate rows, load images with Glide, read colors and strings, and
     * start other screens.
     */
    private ASBabysingupContentActivity activity;
    /**
     * Receives Messages from the click listener: arg1 = 2 carries a tab code in obj, arg1 = 6
     * reports that no network is available for sharing.
     */
    private Handler mHandler;
    /**
     * Header texts and the activity's main image path; mainid and activityTitle also go into the
     * intents for the detail screens, and sid is sent with every like request.
     */
    private String activityTitle, activityDate, activityUrl, mainid, sid;
    /**
     * Entries shown in rows 1..n; stays null until the first setListViewData call.
     */
    private JSONArray listViewData;
    protected ImageLoader imageLoader;
    private int layoutResId; // 布局id
    private String accid, ouid, visitors, payednum;
    private DisplayImageOptions options;
    /**
     * Tab code: "0" highlights tvBestnew, "1" tvBesthot, "2" tvMysleft; each loading method
     * overwrites it.
     */
    private String type;
    /**
     * Header buy count is shown only when this is non-null and above zero.
     */
    private Integer signupnum;
    private String summary;
    /**
     * "3" selects the header line that shows payednum as "N人已购买".
     */
    private String activityType;
    private String signnum;
    private String appnum;
    /**
     * endata and bgdata are only used as the enddate and bgdate parameters of the share link.
     */
    private String endata;
    private String bgdata;

    /**
     * Copies the header data and options; session, account and app number come from the
     * application object, and ouid from the current child's nursery id.
     * BaseApplication.getCurrentChild() must return a child here, or construction fails.
     */
    public ASSignupContentAdapter(int layoutResId, ASBabysingupContentActivity activity, BaseApplication app, Handler mHandler, String activityTitle, String activityDate, Integer signupnum, String activityUrl, String mainid,
                                  DisplayImageOptions options, String type, String summary, String visitors, String signnum, String payednum, String activityType, String endata, String bgdata) {
        this.mHandler = mHandler;
        this.layoutResId = layoutResId;
        this.activity = activity;
        this.activityTitle = activityTitle;
        this.activityDate = activityDate;
        this.signupnum = signupnum;
        this.activityUrl = activityUrl;
        this.mainid = mainid;
        this.sid = app.getSessionId();
        this.imageLoader = activity.getImageLoader();
        this.accid = app.getUseraccount();
        this.type = type;
        this.options = options;
        this.summary = summary;
        this.visitors = visitors;
        this.activityType = activityType;
        this.signnum = signnum;
        this.payednum = payednum;
        this.ouid = BaseApplication.getCurrentChild().getNurseryId();
        this.appnum = app.getAppnum();
        this.endata = endata;
        this.bgdata = bgdata;
    }

    /**
     * Row 0 always binds the header from adapter fields; any other row binds
     * listViewData.getJSONObject(position - 1). A recycled view keeps its old holder, so every
     * view that one row kind changes is reset here before it is set again.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewItemHolder holder = null;
        // The holder caches the findViewById lookups, so they run only once per inflated view.
        if (convertView == null) {
            // 获取list_item布局文件的视图
            convertView = LayoutInflater.from(activity).inflate(layoutResId, null);

            holder = new ViewItemHolder();

            // 获取控件对象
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
            // 将ViewItemHolder对象保存到convertView中
            convertView.setTag(holder);
        } else {
            holder = (ViewItemHolder) convertView.getTag();
        }
        // Reset for recycled views: a previous multi-image row may have left the "+N" count
        // visible.
        holder.tvImgcounts.setVisibility(View.GONE);
        // Header row: shows layFirst and hides layOther; all other rows do the reverse.
        if (position == 0) {
            holder.layFirst.setVisibility(View.VISIBLE);
            holder.layOther.setVisibility(View.GONE);
            holder.tvAcTitle.setText(activityTitle);
            holder.tvDate.setText(activityDate);
            holder.tvSummary.setText(summary);
            holder.visitors.setText(visitors);
            holder.tvsignnum.setText(signnum);
            // Example: signupnum 5, activityType "3", payednum "12" gives "12人已购买"; in any other
            // case tvPerson is left untouched.
            if (signupnum != null && signupnum > 0) {
                if (activityType.equals("3") && !StringUtils.isEmpty(payednum)) {
                    holder.tvPerson.setText(payednum + "人已购买");
                }
            }
            // The header banner goes through Universal Image Loader with the caller's options,
            // while entry rows use Glide.
            imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + activityUrl, holder.ivActivityad, options);
            // The yellow tab matches the type code, the same code the tab click handler sends back
            // in msg.obj, so a redraw after a tab switch keeps the chosen tab lit.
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
            // Header listeners get position -1; the listener then skips the data lookup, and the
            // header click branches use only adapter fields.
            holder.tvDetail.setOnClickListener(new ListViewButtonOnClickListener(position - 1, convertView));
            holder.tvSummary.setOnClickListener(new ListViewButtonOnClickListener(position - 1, convertView));
            holder.tvBesthot.setOnClickListener(new ListViewButtonOnClickListener(position - 1, convertView));
            holder.tvBestnew.setOnClickListener(new ListViewButtonOnClickListener(position - 1, convertView));
            holder.tvMysleft.setOnClickListener(new ListViewButtonOnClickListener(position - 1, convertView));
        } else {
            // 根据position获取ViewModel对象
            JSONObject jsonObject = listViewData.getJSONObject(position - 1);
            holder.layFirst.setVisibility(View.GONE);
            holder.layOther.setVisibility(View.VISIBLE);

            // 动态展示视图数据
            holder.fraimage.setVisibility(View.VISIBLE);
            holder.fraVideo.setVisibility(View.GONE);
            Glide.with(activity).clear(holder.ivShareimg);
            // A row counts as a video when its first resource has type "video"; the thumbnail
            // comes from that resource's "videoimg" path.
            if (jsonObject.containsKey("resourses") && jsonObject.getJSONArray("resourses").size() > 0 && "video".equals(jsonObject.getJSONArray("resourses").getJSONObject(0).getString("type"))) {
                holder.fraimage.setVisibility(View.GONE);
                holder.fraVideo.setVisibility(View.VISIBLE);
                Glide.with(activity).load(UrlConstants.DOWNLOAD_IMG + jsonObject.getJSONArray("resourses").getJSONObject(0).getString("videoimg")).placeholder(R.color.gainsboro).transition(DrawableTransitionOptions.withCrossFade()).into(holder.ivVideoBg);
                // Only video rows get a listener on fraVideo; in image rows that frame is hidden.
                holder.fraVideo.setOnClickListener(new ListViewButtonOnClickListener(position - 1, convertView));
            } else if (jsonObject.containsKey("resourses") && jsonObject.getJSONArray("resourses").size() > 0 && "img".equals(jsonObject.getJSONArray("resourses").getJSONObject(0).getString("type"))) {
                // The badge shows the total number of images, not the extra ones: 3 resources give
                // "+3".
                if (jsonObject.containsKey("resourses") && jsonObject.getJSONArray("resourses").size() > 1) {
                    holder.tvImgcounts.setText("+" + jsonObject.getJSONArray("resourses").size());
                    holder.tvImgcounts.setVisibility(View.VISIBLE);
                }
                Glide.with(activity).load(UrlConstants.DOWNLOAD_IMG + jsonObject.getJSONArray("resourses").getJSONObject(0).getString("content")).centerCrop().placeholder(R.color.gainsboro).transition(DrawableTransitionOptions.withCrossFade()).into(holder.ivShareimg);
            }
            // Two tab characters indent the text, and "#" marks it as a hashtag-style post.
            holder.tvContent.setText("\t\t#" + jsonObject.getString("content"));
            holder.tvPraise.setText(jsonObject.getString("likes"));
            // Like, share and image preview stay active only for entries with a non-empty mainid.
            // Otherwise the listeners are set to null, so a recycled view cannot keep the previous
            // row's listeners.
            if (!StringUtils.isEmpty(jsonObject.getString("mainid"))) {
                // 给每一个ImageView设置ClickListener
                holder.ivShareimg.setOnClickListener(new ListViewButtonOnClickListener(position - 1, convertView));
                // 给点赞设置ClickListener
                holder.layPraise.setOnClickListener(new ListViewButtonOnClickListener(position - 1, convertView));
                // 给分享设置ClickListener
                holder.layShare.setOnClickListener(new ListViewButtonOnClickListener(position - 1, convertView));
            } else {
                holder.ivShareimg.setOnClickListener(null);
                holder.layPraise.setOnClickListener(null);
                holder.layShare.setOnClickListener(null);
            }
            // The poster's avatar is cut to a circle by GlideCircleTransform, with the default
            // head image shown while it loads.
            Glide.with(activity).load(UrlConstants.DOWNLOAD_IMG + jsonObject.getString("accimg")).centerCrop().transform(new GlideCircleTransform(activity)).placeholder(R.drawable.defult_head).transition(DrawableTransitionOptions.withCrossFade()).into(holder.ivSenderimg);
            // Two lines: poster name, then the creation time formatted as CHINA_TIME.
            holder.tvSendername.setText(jsonObject.getString("accname") + "\n" + DateFormatUtil.formatDate(jsonObject.getDate("crtime"), CommonEnumConstants.DateFormatEnum.CHINA_TIME));
        }
        return convertView;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (listViewData != null && listViewData.size() != 0) {
            count = listViewData.size() + 1;
        } else {
            count = 1;
        }
        return count;
    }

    /**
     * 添加listViewData内容
     *
     * @param item 新添加的数据
     */
    public void addModel(JSONObject item, String type) {
        this.type = type;
        this.listViewData.add(item);
    }

    /**
     * 添加listViewData内容
     *
     * @param item   新添加的数据
     * @param isHead true-在队列头部添加，false-在队列尾部添加
     */
    public void addModel(JSONObject item, boolean isHead, String type) {
        this.type = type;
        if (isHead) {
            this.listViewData.add(0, item);
        } else {
            this.listViewData.add(item);
        }
    }

    /**
     * 获取listViewData内容
     *
     * @param index 索引
     * @return 对应数据，索引越界时返回null
     */
    public JSONObject getModel(int index) {
        if (index < 0 || index > listViewData.size() - 1) {
            return null;
        }
        return listViewData.getJSONObject(index);
    }

    /**
     * 获取全部listViewData内容
     */
    public JSONArray getListViewData() {
        return listViewData;
    }

    /**
     * 设置listViewData内容
     *
     * @param item 设置的集合数据
     */
    public void setListViewData(JSONArray item, String type) {
        this.type = type;
        if (listViewData == null) {
            this.listViewData = item;
        } else {
            this.listViewData.addAll(item);
        }
    }

    /**
     * 清空listViewData内容
     */
    public void clear() {
        // Empties the list in place; getCount then reports the header row alone.
        if (listViewData != null) {
            this.listViewData.clear();
        }
    }

    /**
     * Cached child views of one inflated row; header and entry views live in the same layout and
     * are switched by visibility.
     */
    class ViewItemHolder {
        TextView visitors, tvsignnum;
        TextView tvAcTitle, tvSummary, tvDate, tvPerson, tvContent, tvPraise, tvSendername, tvImgcounts, tvDetail;
        TextView tvBesthot, tvBestnew, tvMysleft;
        ImageView ivActivityad, ivShareimg, ivSenderimg, ivVideoBg;
        LinearLayout layShare, layPraise, layFirst, layOther;
        FrameLayout fraimage, fraVideo;
    }

    // 点赞
    public void requestPraise(String shareid, final int postion) {
        final JSONObject row = listViewData.getJSONObject(postion);
        RequestParams params = new RequestParams();
        params.add("sid", sid);
        params.add("shareid", shareid);
        params.add("ouid", ouid);
        params.add("appnum", appnum);
        HttpClientUtil.asyncPost("http://app.example:8091/rest/pubactivity/nk/update/like", params, new GenericResponseHandler(activity, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {

                // Only a data content of "1" counts as a successful like; any other reply changes
                // nothing.
                if (response.getDataContent().equals("1")) {
                    // A missing or empty "likes" becomes 1; "4" becomes "5". Integer.parseInt
                    // throws on non-numeric text.
                    String likes = row.containsKey("likes") ? row.getString("likes") : "";
                    Integer likeCount = 1;
                    if (!StringUtils.isEmpty(likes)) {
                        likeCount = Integer.parseInt(likes) + 1;
                    }
                    row.put("likes", likeCount + "");
                    // Redraw so tvPraise shows the stored count again.
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                // Server or network errors only show the message as a short toast.
                CommonTools.showShortToast(activity, errMsg);
            }
        }, false));
    }

    /**
     * ContentListItem ImageView按键监听器
     */
    class ListViewButtonOnClickListener implements View.OnClickListener {

        /**
         * Data index into listViewData, or -1 for the header row.
         */
        private int position;

        /**
         * The entry for this row, read once at bind time; it stays null for the header.
         */
        private JSONObject jsonObject;

        private TextView tvBesthot_, tvBestnew_, tvBestmyself_;

        private Intent intent;

        /**
         * The row's root view, used to find the sibling tabs when one header tab is clicked.
         */
        private View currentView;

        private Message msg;

        /**
         * 有参构造函数
         *
         * @param position 位置
         * @param view     视图
         */
        public ListViewButtonOnClickListener(int position, View view) {
            this.position = position;
            if (position >= 0) {
                this.jsonObject = listViewData.getJSONObject(position);
            }
            this.currentView = view;
        }

        @Override
        public void onClick(View v) {
            int i = v.getId();
            // Opens the image viewer at the first picture, with full URLs for every resource of
            // the entry.
            if (i == R.id.ivShareimg) {
                this.intent = new Intent(activity, ShowImageViewOne.class);
                intent.putExtra("index", 0);
                intent.putExtra("savetag", "savetag");
                Bundle bundle = new Bundle();// 存放键值对的bundle
                ArrayList<String> lsUrl = new ArrayList<>();
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("resourses");
                    for (int i1 = 0; i1 < jsonArray.size(); i1++) {
                        lsUrl.add(UrlConstants.DOWNLOAD_IMG + jsonArray.getJSONObject(i1).getString("content"));
                    }
                    bundle.putStringArrayList("lsUrl", lsUrl);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } catch (IndexOutOfBoundsException e1) {
                    CommonTools.showShortToast(activity, "图片加载错误001，请刷新");
                } catch (NullPointerException e2) {
                    CommonTools.showShortToast(activity, "图片加载错误002，请刷新");
                }
            } else if (i == R.id.layPraise) {
                // Likes use the entry's "id" as shareid, not its mainid.
                requestPraise(jsonObject.getString("id"), position);
            } else if (i == R.id.layShare) {
                // Without a network the share sheet is not built; the host is told through a
                // Message with arg1 = 6.
                if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
                    // 无网络时通知界面提示
                    Message msg = new Message();
                    msg.arg1 = 6;
                    mHandler.sendMessage(msg);
                    return;
                }
                ShareSDK.initSDK(activity);
                final OnekeyShare oks = new OnekeyShare();
                oks.setNotification(R.drawable.push_24, activity.getString(R.string.app_name));
                oks.setTitle(activity.getResources().getString(R.string.app_name_info));
                // Title link and page link are the same web page URL; the text values are
                // percent-encoded with Uri.encode so titles and dates stay valid inside the query.
                oks.setTitleUrl(BaseApplication.getInstance().getString(R.string.share_baseurl) + "/static/html/md/activity/nkIndex.html?appnum=" + appnum + "&ouid=" + ouid + "&mainid=" + Uri.encode(jsonObject.getString("mainid")) + "&mainimg=" + Uri.encode(activityUrl) + "&title=" + Uri.encode(activityTitle) + "&bgdate=" + Uri.encode(bgdata) + "&enddate=" + Uri.encode(endata) + "&summary=" + Uri.encode(summary));
                oks.setUrl(BaseApplication.getInstance().getString(R.string.share_baseurl) + "/static/html/md/activity/nkIndex.html?appnum=" + appnum + "&ouid=" + ouid + "&mainid=" + Uri.encode(jsonObject.getString("mainid")) + "&mainimg=" + Uri.encode(activityUrl) + "&title=" + Uri.encode(activityTitle) + "&bgdate=" + Uri.encode(bgdata) + "&enddate=" + Uri.encode(endata) + "&summary=" + Uri.encode(summary));
                oks.setText(activityTitle);
                // The share picture is the first image resource; video or imageless entries fall
                // back to the default share image from resources.
                if (jsonObject.getJSONArray("resourses") != null && jsonObject.getJSONArray("resourses").size() > 0 && "img".equals(jsonObject.getJSONArray("resourses").getJSONObject(0).getString("type"))) {
                    oks.setImageUrl(UrlConstants.DOWNLOAD_IMG + jsonObject.getJSONArray("resourses").getJSONObject(0).getString("content"));
                } else {
                    oks.setImageUrl(BaseApplication.getInstance().getString(R.string.share_defult_title_img));
                }
                oks.show(activity);
            } else if (i == R.id.tvDetail) {
                intent = new Intent(activity, ASSignActivity.class);
                intent.putExtra("mainid", mainid);
                intent.putExtra("title", activityTitle);
                intent.putExtra("img", activityUrl);
                activity.startActivity(intent);
            } else if (i == R.id.tvSummary) {
                intent = new Intent(activity, SignDetailActivity.class);
                intent.putExtra("mainid", mainid);
                intent.putExtra("title", activityTitle);
                intent.putExtra("img", activityUrl);
                activity.startActivity(intent);
            } else if (i == R.id.tvBesthot) {
                // Tab clicks recolor the tabs at once, before the host reloads, and send arg1 = 2
                // with the tab code: "1" for hot, "0" for new, "2" for mine.
                tvBesthot_ = (TextView) v;
                tvBesthot_.setTextColor(activity.getResources().getColor(R.color.white));
                tvBesthot_.setBackgroundColor(activity.getResources().getColor(R.color.tab_yellow));
                tvBestnew_ = (TextView) currentView.findViewById(R.id.tvBestnew);
                tvBestnew_.setTextColor(activity.getResources().getColor(R.color.black));
                tvBestnew_.setBackgroundColor(activity.getResources().getColor(R.color.white));
                tvBestmyself_ = (TextView) currentView.findViewById(R.id.tvMysleft);
                tvBestmyself_.setTextColor(activity.getResources().getColor(R.color.black));
                tvBestmyself_.setBackgroundColor(activity.getResources().getColor(R.color.white));
                msg = new Message();
                msg.arg1 = 2;
                msg.obj = "1";
                mHandler.sendMessage(msg);
            } else if (i == R.id.tvBestnew) {
                tvBestnew_ = (TextView) v;
                tvBestnew_.setTextColor(activity.getResources().getColor(R.color.white));
                tvBestnew_.setBackgroundColor(activity.getResources().getColor(R.color.tab_yellow));
                tvBesthot_ = (TextView) currentView.findViewById(R.id.tvBesthot);
                tvBesthot_.setTextColor(activity.getResources().getColor(R.color.black));
                tvBesthot_.setBackgroundColor(activity.getResources().getColor(R.color.white));
                tvBestmyself_ = (TextView) currentView.findViewById(R.id.tvMysleft);
                tvBestmyself_.setTextColor(activity.getResources().getColor(R.color.black));
                tvBestmyself_.setBackgroundColor(activity.getResources().getColor(R.color.white));
                msg = new Message();
                msg.arg1 = 2;
                msg.obj = "0";
                mHandler.sendMessage(msg);
            } else if (i == R.id.tvMysleft) {
                tvBestmyself_ = (TextView) v;
                tvBestmyself_.setTextColor(activity.getResources().getColor(R.color.white));
                tvBestmyself_.setBackgroundColor(activity.getResources().getColor(R.color.tab_yellow));
                tvBesthot_ = (TextView) currentView.findViewById(R.id.tvBesthot);
                tvBesthot_.setTextColor(activity.getResources().getColor(R.color.black));
                tvBesthot_.setBackgroundColor(activity.getResources().getColor(R.color.white));
                tvBestnew_ = (TextView) currentView.findViewById(R.id.tvBestnew);
                tvBestnew_.setTextColor(activity.getResources().getColor(R.color.black));
                tvBestnew_.setBackgroundColor(activity.getResources().getColor(R.color.white));
                msg = new Message();
                msg.arg1 = 2;
                msg.obj = "2";
                mHandler.sendMessage(msg);
            } else if (i == R.id.fraVideo) {
                // The video URL uses the DOWNLOAD_VIDEO prefix with the first resource's
                // "content", and the player is told the stream is mp4.
                JSONArray jsonArray = jsonObject.getJSONArray("resourses");
                String videoUrl = UrlConstants.DOWNLOAD_VIDEO + jsonArray.getJSONObject(0).getString("content");
                Intent intent = PlayerActivity.newIntent(activity).setData(Uri.parse(videoUrl))
                        .putExtra("extension", "mp4")
                        .setAction("com.google.android.exoplayer.demo.action.VIEW");
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public Object getItem(int postion) {
        return null;
    }

    @Override
    public long getItemId(int postion) {
        // The row position itself serves as the id, so the header is id 0.
        return postion;
    }

    // 圆形图片处理
    public class GlideCircleTransform extends BitmapTransformation {

        public GlideCircleTransform(Context context) {
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Only the decoded bitmap is handed to ImageTool.transformCircle; the pool and target
            // sizes are not read here.
            return ImageTool.transformCircle(toTransform);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        }
    }
}
