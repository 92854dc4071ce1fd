/*
 * Displays a post's detail screen as one list: row 0 shows the post header from the headinfo JSON
 * object, and each later row shows one entry of the commontes array, shifted by one. Clicks are
 * handled by ListViewButtonOnClickListener, which records the row's comment index and row view. It
 * controls the activity's shared input bar, updates headinfo and the comment array locally, and
 * calls notifyDataSetChanged. It then posts to the server through requestComment or
 * requestDelCircleinfo. A failed like or comment request is rolled back in the failure callback,
 * so headinfo and commontes are mutable state shared by getView, the listeners and the network
 * callbacks.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
import com.valritia.productions.gardenworld.maa.image.ImageTool;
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
import java.util.Date;

/**  帖子详情adapter，第一行为帖子头信息，其余为评论
 *
 */
public class UnlsCommunityCommentAdapter extends BaseAdapter {


    /**
     * Assigned again on every getView call from the current context rather than once in the
     * constructor.
     */
    private LayoutInflater layoutInflater;
    private Context context;//运行上下文
    /**
     * Post header data; getView and the listeners read keys such as accimg, resource, accname,
     * publishtime, titlename, accid, islike, likenum and commentnum. Counters are kept as strings,
     * and the listeners and callbacks rewrite likenum, islike and commentnum in place.
     */
    private JSONObject headinfo;//头信息
    /**
     * May be null. Entry i is shown at list position i + 1. Entries added locally have no "id"
     * key, and removeUnsavedComment relies on that to tell them from server entries.
     */
    private JSONArray commontes;//评论
    private BaseActivity activity;
    /**
     * One layout serves both the header and comment rows; getView switches between layHead and
     * layBody by position.
     */
    private int resource = R.layout.list_item_community_comment;
    /**
     * Current user's id. It decides whether the delete button shows, blocks replies to the user's
     * own comments, and is written as the sender of new local comments.
     */
    private String accid;
    private String usernickname;
    private String userimg;
    /**
     * Sent as the s_id parameter with every request this adapter makes.
     */
    private String sid;
    /**
     * Keeps references to the JSON objects it is given, so the listener and callback changes below
     * mutate the same headinfo and commontes instances the caller holds.
     */
    public UnlsCommunityCommentAdapter(Context context, BaseActivity activity, JSONArray commontes,
                                       JSONObject headinfo, String accid, String usernickname, String userimg, String sid) {
        this.commontes = commontes;
        this.context = context;
        this.activity = activity;
        this.headinfo = headinfo;
        this.accid = accid;
        this.usernickname = usernickname;
        this.userimg = userimg;
        this.sid = sid;

    }

    @Override
    public int getCount() {
        // The header row always exists: null or empty comments give 1 row, and 3 comments give 4
        // rows.
        if (commontes == null || commontes.size() == 0){
            return 1;
        }
        return commontes.size() + 1;
    }

    @Override
    public Object getItem(int arg0) {
        // Rows are never looked up through getItem or getItemId; getView reads headinfo and
        // commontes directly by position.
        return 0;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        layoutInflater = LayoutInflater.from(context);
        // Only a fresh inflate does the findViewById lookups; a recycled view reuses its holder. A
        // recycled view may last have shown either row type, so each branch below resets the
        // visibility of both halves.
        if (convertView == null) {
            convertView = layoutInflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.gvMuchimg = (UnSlideGridView) convertView.findViewById(R.id.gvMuchimg);
            holder.imgSingle = (ImageView) convertView.findViewById(R.id.imgSingle);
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
            holder.layAudio = (LinearLayout) convertView.findViewById(R.id.layAudio);
            holder.fraVideo = (FrameLayout) convertView.findViewById(R.id.fraVideo);
            holder.ivVideoBg = (ImageView) convertView.findViewById(R.id.ivVideoBg);
            holder.flFirst = (FrameLayout) convertView.findViewById(R.id.flFirst);
            holder.layOther = (LinearLayout) convertView.findViewById(R.id.layOther);
            holder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
            holder.ivBackground = (ImageView) convertView.findViewById(R.id.ivBackground);
            holder.layComment = (LinearLayout) convertView.findViewById(R.id.layComment);
            holder.tvAboutme = (TextView) convertView.findViewById(R.id.tvAboutme);
            holder.ivNew = (ImageView) convertView.findViewById(R.id.ivNew);
            holder.layBody = (LinearLayout) convertView.findViewById(R.id.layBody);
            holder.layHead = (LinearLayout) convertView.findViewById(R.id.layHead);
            holder.ivBodyHead = (ImageView) convertView.findViewById(R.id.ivBodyHead);
            holder.tvBodyName = (TextView) convertView.findViewById(R.id.tvBodyName);
            holder.tvBodyDate = (TextView) convertView.findViewById(R.id.tvBodyDate);
            holder.tvBodyComment = (TextView) convertView.findViewById(R.id.tvBodyComment);
            holder.tvBrowsenumber = (TextView) convertView.findViewById(R.id.tvBrowsenumber);
            holder.tvLikesnumber = (TextView) convertView.findViewById(R.id.tvLikesnumber);
            holder.tvCommentnumber = (TextView) convertView.findViewById(R.id.tvCommentnumber);
            holder.layccomment = (LinearLayout) convertView.findViewById(R.id.layccomment);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Position 0 is the post header; every other position is a comment.
        if(position == 0){
            holder.layHead.setVisibility(View.VISIBLE);
            holder.layBody.setVisibility(View.GONE);
            //发帖人头像
            Glide.with(activity).load(UrlConstants.DOWNLOAD_IMG + headinfo.getString("accimg"))
                    .centerCrop().transform(new GlideCircleTransform(activity)).placeholder(R.drawable.defult_head)
                    .transition(DrawableTransitionOptions.withCrossFade()).into(holder.imgHead);
            // Any exception while setting up the post images is logged and swallowed, so the name,
            // date, text and counters below still bind.
            try {
                // Both image views are hidden first. A post with no resource, or a resource array
                // of size 0, then shows neither, and a recycled row drops images from an earlier
                // bind.
                holder.imgSingle.setVisibility(View.GONE);
                holder.gvMuchimg.setVisibility(View.GONE);
                if(headinfo.containsKey("resource") && headinfo.getJSONArray("resource") != null){
                    if (headinfo.getJSONArray("resource").size() == 1) {//单图展示
                        holder.imgSingle.setVisibility(View.VISIBLE);
                        holder.gvMuchimg.setVisibility(View.GONE);
                        // A single image is shown as a square as wide as the activity.
                        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(activity.getWidth(), activity.getWidth());
                        holder.imgSingle.setLayoutParams(para);
                        Glide.with(context).load(headinfo.getJSONArray("resource").getJSONObject(0).getString("content"))
                                .centerCrop().placeholder(R.color.gainsboro).transition(DrawableTransitionOptions.withCrossFade()).into
                                (holder.imgSingle);
                    }
                    // Two or more images go into a grid whose inline adapter reads headinfo live,
                    // so its count and URLs follow the current headinfo object.
                    if (headinfo.getJSONArray("resource").size() >= 2) {//多图展示
                        holder.imgSingle.setVisibility(View.GONE);
                        holder.gvMuchimg.setVisibility(View.VISIBLE);
                        holder.gvMuchimg.setAdapter(new BaseAdapter() {
                            @Override
                            public View getView(final int position, View convertView, ViewGroup viewgroup) {
                                final Holder holder;
                                if (convertView == null) {
                                    convertView = LayoutInflater.from(activity).inflate(R.layout.friendcircle_cotent_much_img, viewgroup, false);
                                    holder = new Holder();
                                    holder.imgContentItem = (ImageView) convertView.findViewById(R.id.imageView1);
                                    holder.tvMore = (TextView) convertView.findViewById(R.id.tvMore);
                                    // Each cell is one third of the activity width wide and one
                                    // quarter high; for a width of 1080 that is 360 by 270.
                                    FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(activity.getWidth() / 3, activity.getWidth() / 4);
                                    holder.imgContentItem.setLayoutParams(para);
                                    holder.tvMore.setLayoutParams(para);
                                    // The click listener is attached once per inflated cell. It
                                    // reads holder.position at click time, and that value is
                                    // refreshed on every bind, so a recycled cell opens the image
                                    // it currently shows.
                                    holder.imgContentItem.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(context, ShowImageViewOne.class);
                                            intent.putExtra("index", holder.position);
                                            intent.putExtra("childid", BaseApplication.getCurrentChild().getId());
                                            intent.putExtra("ouid", Base64Util.encode(BaseApplication.getCurrentChild().getNkId()));
                                            Bundle bundle = new Bundle();
                                            ArrayList<String> lsUrl = new ArrayList<String>();
                                            try {
                                                // Builds the full URL list from the resource array
                                                // and opens ShowImageViewOne at the tapped index,
                                                // passing the current child's id and its
                                                // Base64-encoded NkId.
                                                for(int i = 0; i < headinfo.getJSONArray("resource").size(); i++ ){
                                                    lsUrl.add(headinfo.getJSONArray("resource").getJSONObject(i).getString("content"));
                                                }
                                                bundle.putStringArrayList("lsUrl", lsUrl);
                                                intent.putExtras(bundle);
                                                context.startActivity(intent);
                                            } catch (IndexOutOfBoundsException e) {
                                                CommonTools.showShortToast(context, "图片加载错误001，请刷新");
                                            }catch (NullPointerException e) {
                                                CommonTools.showShortToast(context, "图片加载错误002，请刷新");
                                            }
                                        }
                                    });
                                    convertView.setTag(holder);
                                } else {
                                    holder = (Holder) convertView.getTag();
                                }
                                // Must be set on every bind, not only at inflate, because the
                                // click handler above depends on it.
                                holder.position = position;
                                Glide.with(activity).load(headinfo.getJSONArray("resource").getJSONObject(position).getString("content"))
                                        .centerCrop()
                                        .placeholder(R.color.gainsboro).transition(DrawableTransitionOptions.withCrossFade())
                                        .into(holder.imgContentItem);
                                return convertView;
                            }

                            @Override
                            public long getItemId(int arg0) {
                                return 0;
                            }

                            @Override
                            public Object getItem(int arg0) {
                                return null;
                            }

                            @Override
                            public int getCount() {
                                // Returns 0 when the post has no resource array, so the grid then
                                // shows no cells.
                                if (headinfo.containsKey("resource") && headinfo.getJSONArray("resource") != null) {
                                    return headinfo.getJSONArray("resource").size();
                                } else {
                                    return 0;
                                }
                            }

                            class Holder {
                                ImageView imgContentItem;
                                TextView tvMore;
                                int position;
                            }

                        });
                    }
                }
            } catch (Exception e) {
                Log.e("UnlsCommunityComment", "post images setup failed", e);
            }
            // The child-name field is not used in the header and is always hidden.
            holder.tvName.setText(headinfo.getString("accname"));
            holder.tvChildname.setVisibility(View.GONE);
            holder.tvDate.setText(DateFormatUtil.formatDate(headinfo.getDate("publishtime"), CommonEnumConstants.DateFormatEnum
                    .CHINA_TIME));
            holder.tvContent.setText(headinfo.getString("titlename"));
            //如果是自己的就可以删除
            if(headinfo.getString("accid").equals(accid)){
                holder.imgDelete.setVisibility(View.VISIBLE);
                holder.imgDelete.setOnClickListener(new ListViewButtonOnClickListener(position - 1, convertView));
            }else{
                holder.imgDelete.setVisibility(View.GONE);
            }
            // "0" in islike means not yet liked, and only then is the like listener attached.
            // Otherwise the listener is cleared, so a liked post, or a recycled row that was bound
            // to a not-liked state earlier, cannot send a second like.
            if(headinfo.getString("islike").equals("0")){
                holder.layAgree.setOnClickListener(new ListViewButtonOnClickListener(position, convertView));
                holder.ivAgree.setImageResource(R.drawable.fc_unpraise);//点赞
            }else {
                holder.ivAgree.setImageResource(R.drawable.fc_praise);//点赞
                holder.layAgree.setOnClickListener(null);//点赞
            }
            holder.tvBrowsenumber.setText(headinfo.getString("browsenum"));
            holder.tvLikesnumber.setText(headinfo.getString("likenum"));
            holder.tvCommentnumber.setText(headinfo.getString("commentnum"));

            // Both listeners get index -1. In the listener, -1 marks the post itself, so a later
            // send from the input bar posts a top-level comment.
            holder.imgSingle.setOnClickListener(new ListViewButtonOnClickListener(position - 1, convertView));
            holder.layComment.setOnClickListener(new ListViewButtonOnClickListener(position - 1, convertView));
        }else{
            holder.layBody.setVisibility(View.VISIBLE);
            holder.layHead.setVisibility(View.GONE);
            //截取评论集合（需要从0开始），然后，在展示
            JSONObject item = commontes.getJSONObject(position - 1);
            Glide.with(activity).load(UrlConstants.DOWNLOAD_IMG + item.getString("senderimg"))
                    .centerCrop().transform(new GlideCircleTransform(activity)).placeholder(R.drawable.defult_head)
                    .transition(DrawableTransitionOptions.withCrossFade()).into(holder.ivBodyHead);
            //展示名称
            String sendername = item.getString("sendername");
            String receivername = item.getString("receivername");

            // The coloured name format is used only when both sender and receiver names are
            // present. Local top-level comments have no receivername, so they fall through to the
            // plain sendername below.
            if (!StringUtils.isEmpty(sendername) && !StringUtils.isEmpty(receivername)) {
                Spannable text = null;
                // Type "0" colours the whole sender name with a fixed ARGB colour.
                if (item.getString("type").equals("0")) {
                    text = new SpannableStringBuilder(item.getString("sendername"));
                    ((SpannableStringBuilder) text).setSpan(new ForegroundColorSpan(0xff104e8b),
                            // 设置颜色
                            0, text.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (item.getString("type").equals("1")) {
                    // Type "1" shows sender, then 回复, then receiver, and colours only the two
                    // characters of 回复 black, found by the first indexOf match. Any other type
                    // shows 未知.
                    String s = item.getString("sendername") + "回复" + item.getString("receivername");
                    text = new SpannableStringBuilder(s);
                    ((SpannableStringBuilder) text).setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)),
                            s.indexOf("回复"), s.indexOf("回复") + 2,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//区域为回复两个字
                } else {
                    text = new SpannableStringBuilder("未知");
                }
                holder.tvBodyName.setText(text);
            }else {
                holder.tvBodyName.setText(sendername);
            }
            // Server comments carry a date under sendtime; locally added ones store a
            // java.util.Date, and both go through getDate.
            holder.tvBodyDate.setText(DateFormatUtil.formatDate(item.getDate("sendtime"),
                    CommonEnumConstants.DateFormatEnum.CHINA_TIME));
            holder.tvBodyComment.setText(item.getString("content"));
            // Tapping a comment row passes that comment's array index, so the listener can reply
            // to it.
            holder.layccomment.setOnClickListener(new ListViewButtonOnClickListener(position - 1, convertView));
        }
        return convertView;
    }






    public static class ViewHolder {
        UnSlideGridView gvMuchimg;
        ImageView imgSingle;
        ImageView imgHead;
        ImageView imgDelete;
        TextView tvName;
        TextView tvChildname;
        TextView tvDate;
        TextView tvContent;
        ImageView ivAgree;
        LinearLayout layAgree;
        LinearLayout layShare;
        ImageView ivAgreeShow;
        TextView tvAgreeShow;
        UnSlideListView lsComments;
        LinearLayout layLine;
        LinearLayout layAudio;
        FrameLayout fraVideo;
        ImageView ivVideoBg;
        ImageView mainImg;
        FrameLayout flFirst;
        LinearLayout layOther;
        ImageView ivHead;
        ImageView ivBackground;
        LinearLayout layComment;
        TextView tvAboutme;
        ImageView ivNew;

        LinearLayout layBody;

        LinearLayout layHead;
        ImageView ivBodyHead;
        TextView tvBodyName;
        TextView tvBodyDate;
        TextView tvBodyComment;

        TextView tvBrowsenumber;
        TextView tvLikesnumber;
        TextView tvCommentnumber;

        LinearLayout layccomment;
    }

    /** 重构listview按钮监听点击事件用于获得所点击的行
     *
     */
    class ListViewButtonOnClickListener implements View.OnClickListener {
        //row
        private final int position;
        /**
         * Resolved once at construction, and only for an index inside the current array; for -1 or
         * an out-of-range index it stays null. It keeps the object itself, so later inserts that
         * shift indices do not change which comment it refers to.
         */
        private JSONObject item;
        private View currentView;

        /**
         * The index and row view are captured when the listener is created. Because getView
         * creates listeners on each bind, they match the row as last bound.
         */
        public ListViewButtonOnClickListener(int position, View view) {
            this.position = position;
            currentView = view;
            if(commontes != null && (position >= 0 && position < commontes.size())){
                item = commontes.getJSONObject(position);
            }
        }

        @Override
        public void onClick(View v) {
            // The action is chosen by the clicked view's id. One class therefore serves the header
            // buttons, the comment rows and the activity's send and cancel buttons.
            int id = v.getId();
            if (id == R.id.layAgree) {
                // Checks islike again so a second tap before the row rebinds does not send another
                // like.
                if(headinfo.getString("islike").equals("0")){
                    ImageView ivAgree = (ImageView) currentView.findViewById(R.id.ivAgree);
                    // The icon on the captured row view is switched at once; the like request and
                    // counter update follow.
                    ivAgree.setImageResource(R.drawable.fc_praise);
                    //添加点赞数
                    requestComment(headinfo.getString("titleid"), "点赞", headinfo.getString("accname"),
                            headinfo.getString("accid"), "", "2");
                    //点赞数
                    String s = headinfo.getString("likenum");
                    // An empty likenum counts as 0, so "7" becomes "8" and "" becomes "1". A
                    // non-numeric value makes Integer.parseInt throw.
                    int likenum = 0;
                    if(!StringUtils.isEmpty(s)){
                        likenum = Integer.parseInt(s);
                    }
                    headinfo.put("likenum", likenum + 1 + "");
                    headinfo.put("islike", "1");
                    notifyDataSetChanged();
                }
            } else if (id == R.id.layComment) {
                // Opens the keyboard and the activity's input bar, prefilled with a hint naming
                // the post author.
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                activity.findViewById(R.id.layInput).setVisibility(View.VISIBLE);
                EditText etComment = (EditText) activity.findViewById(R.id.etComment);
                etComment.setHint("@" + headinfo.getString("accname"));
                View view = activity.findViewById(R.id.btnSendComment);
                // Fresh listeners with index -1 replace whatever send and cancel did before, so
                // the next send comments on the post. The last row tapped always decides what send
                // does.
                view.setOnClickListener(new ListViewButtonOnClickListener(-1, currentView));
                view = activity.findViewById(R.id.btnCancle);
                view.setOnClickListener(new ListViewButtonOnClickListener(-1, currentView));
            } else if (id == R.id.layccomment) {
                //不能回复自己的评论
                if(item.getString("sender").equals(accid)){
                    // Tapping one's own comment does nothing; the input bar is not opened.
                    return;
                }
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                activity.findViewById(R.id.layInput).setVisibility(View.VISIBLE);
                EditText etComment = (EditText) activity.findViewById(R.id.etComment);
                etComment.setHint("@" + item.getString("sendername"));
                View view = activity.findViewById(R.id.btnSendComment);
                // Send and cancel are rebound with this comment's index, so the next send creates
                // a reply to this comment.
                view.setOnClickListener(new ListViewButtonOnClickListener(position, currentView));

                view = activity.findViewById(R.id.btnCancle);
                view.setOnClickListener(new ListViewButtonOnClickListener(position, currentView));
            } else if (id == R.id.btnSendComment) {
                EditText etComment = (EditText) activity.findViewById(R.id.etComment);
                String content = etComment.getEditableText().toString();
                // Whitespace-only input is rejected, but content that passes is stored and sent
                // untrimmed.
                if(StringUtils.isEmpty(content.trim())){
                    CommonTools.showShortToast(context, "请输入内容");
                    return;
                }
                // Index -1 means a top-level comment. It is appended to the end of the local array
                // with type "0" and no id before the request goes out, so it shows at once.
                if (position == -1){//评论帖子
                    //先在本地添加这条评论，再请求
                    JSONObject comment = new JSONObject();
                    comment.put("sender", accid);
                    comment.put("senderimg", userimg);
                    comment.put("sendername", usernickname);
                    comment.put("sendtime", new Date());
                    comment.put("content", content);
                    comment.put("type", "0");
                    // The array may still be null when the post had no comments yet.
                    if (commontes == null) {
                        commontes = new JSONArray();
                    }
                    commontes.add(comment);

                    requestComment(headinfo.getString("titleid"), content, headinfo.getString("accname"),
                            headinfo.getString("accid"), "", "0");//评论是0，回复是1

                }else{
                    // Re-checks that a reply is neither aimed at the user's own comment nor made
                    // without a comment array.
                    if(commontes == null || item.getString("sender").equals(accid)){
                        return;
                    }
                    //回复评论
                    JSONObject comment = new JSONObject();
                    comment.put("sender", accid);
                    comment.put("senderimg", userimg);
                    comment.put("sendername", usernickname);
                    comment.put("receiver", item.getString("sender"));
                    comment.put("receivername", item.getString("sendername"));
                    comment.put("sendtime", new Date());
                    comment.put("content", content);
                    comment.put("type", "1");
                    // The reply is inserted right after the comment it answers. Replying to index
                    // 2 puts it at 3 and pushes later comments down. If that comment is no longer
                    // in the array, indexOf gives -1 and the reply goes to index 0.
                    commontes.add(commontes.indexOf(item) + 1, comment);

                    requestComment(headinfo.getString("titleid"), content, item.getString("sendername"),
                            item.getString("sender"), item.getString("parentid"), "1");//1回复
                }
                // After either send path, the keyboard is toggled, the text is cleared and the
                // input bar is hidden.
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                etComment.setText("");
                activity.findViewById(R.id.layInput).setVisibility(View.GONE);

                //评论数
                String s = headinfo.getString("commentnum");
                // Same parsing rule as likenum: empty counts as 0, then 1 is added and the result
                // stored back as a string.
                int commentnum = 0;
                if(!StringUtils.isEmpty(s)){
                    commentnum = Integer.parseInt(s);
                }
                headinfo.put("commentnum", commentnum + 1 + "");

                // Redraws the list so the new local comment and the updated counter appear before
                // the server answers.
                notifyDataSetChanged();
            } else if (id == R.id.btnCancle) {
                // Clears the text and hides the input bar, leaving the comment list unchanged.
                EditText etComment = (EditText) activity.findViewById(R.id.etComment);
                etComment.setText("");
                activity.findViewById(R.id.layInput).setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            } else if (id == R.id.imgDelete) {
                // Asks for confirmation first. On confirm it sends the delete request and closes
                // MessageDialog's shared dialogDel if it is still showing.
                MessageDialog.confirmDialog(activity, "删除确认", "确认删除这条帖子吗？",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestDelCircleinfo(headinfo.getString("titleid"));
                                if (MessageDialog.dialogDel.isShowing()) {
                                    MessageDialog.dialogDel.dismiss();
                                }
                            }
                        });
            } else if (id == R.id.imgSingle) {
                // Opens the image viewer at index 0 with the full URL list and a savetag extra;
                // unlike the grid path, it passes no child ids.
                Intent intent = new Intent(context, ShowImageViewOne.class);
                intent.putExtra("index", 0);
                intent.putExtra("savetag", "savetag");
                Bundle bundle = new Bundle();
                ArrayList<String> lsUrl = new ArrayList<String>();
                try {
                    for(int i = 0; i < headinfo.getJSONArray("resource").size(); i++ ){
                        lsUrl.add(headinfo.getJSONArray("resource").getJSONObject(i).getString("content"));
                    }
                    bundle.putStringArrayList("lsUrl", lsUrl);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } catch (IndexOutOfBoundsException e) {
                    CommonTools.showShortToast(context, "图片加载错误001，请刷新");
                }catch (NullPointerException e) {
                    CommonTools.showShortToast(context, "图片加载错误002，请刷新");
                }
            }
        }
    }

    /**
     * data
     * titleid	评论所在帖子ID	String
     * content	评论内容	String
     * sendername	回复人名称
     * receiver	接收人ID	String
     * parentid 回复父id，评论时为空
     * type	0未回复 1回复 2点赞
     */
    public void requestComment(String titleid, final String content, String receivername, String receiver, String parentid, final String type) {
        // Posts one comment, reply or like. type is "0" for a comment, "1" for a reply and "2" for
        // a like. The sender name is always the current user's nickname. The success callback is
        // empty because the caller has already applied the change locally.
        RequestParams params = new RequestParams();
        params.add("s_id", sid);
        params.add("titleid", titleid);
        params.add("content", content);
        params.add("receivername", receivername);
        params.add("receiver", receiver);
        params.add("parentid", parentid);
        params.add("sendername", usernickname);
        params.add("type", type);
        params.add("tag", "qbq");
        HttpClientUtil.asyncPost("http://community.example:8091/rest/community/save/comment1", params,
                new GenericResponseHandler(activity, new LoadDatahandler() {
                    public void onSuccess(PssGenericResponse res) {

                    }

                    public void onFailure(String errorCode, String errorMessage) {
                        // A failed like restores islike to "0" and lowers likenum by one. It never
                        // goes below 0, and an empty likenum is left unchanged.
                        if ("2".equals(type)) {
                            // 点赞失败，恢复未赞状态
                            headinfo.put("islike", "0");
                            String s = headinfo.getString("likenum");
                            if (!StringUtils.isEmpty(s) && Integer.parseInt(s) > 0) {
                                headinfo.put("likenum", Integer.parseInt(s) - 1 + "");
                            }
                            notifyDataSetChanged();
                        } else {
                            // A failed comment or reply shows a toast and removes the local copy
                            // that was added before the request.
                            CommonTools.showShortToast(context, "评论失败，请重试！");
                            removeUnsavedComment(content);
                        }
                    }
                }, false));
    }

    /**
     * 评论失败，移除本地先添加的这条评论，评论数减一
     */
    public void removeUnsavedComment(String content) {
        // getCommontes never returns null, so the scan is safe on an adapter that started with no
        // comments.
        JSONArray comments = getCommontes();
        // Scans from the end and stops at the first match, so only the most recent unsaved comment
        // is removed. For example, with two unsaved "hi" comments, only the later one goes.
        for (int i = comments.size() - 1; i >= 0; i--) {
            JSONObject c = comments.getJSONObject(i);
            // A match must have no server id, this user as sender, and exactly the failed content.
            if (!c.containsKey("id") && accid.equals(c.getString("sender")) && content.equals(c.getString("content"))) {
                comments.remove(i);
                String num = headinfo.getString("commentnum");
                // The comment counter drops by one only when it is a positive number. The list is
                // redrawn even when no entry matched.
                if (!StringUtils.isEmpty(num) && Integer.parseInt(num) > 0) {
                    headinfo.put("commentnum", Integer.parseInt(num) - 1 + "");
                }
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 删除帖子
     * titleid	帖子ID	String
     */
    public void requestDelCircleinfo(final String titleid) {
        // Asks the server to delete the post. On a data content of "1", it sets the activity's
        // result intent flag to "2", returns RESULT_OK and finishes the activity. Any other
        // success payload does nothing.
        RequestParams params = new RequestParams();
        params.add("s_id", sid);
        params.add("titleid", titleid);
        HttpClientUtil.asyncPost("http://community.example:8091/rest/community/delete/title", params,
                new GenericResponseHandler(activity, new LoadDatahandler() {
                    public void onSuccess(PssGenericResponse res) {
                            if(res.getDataContent() != null && res.getDataContent().equals("1")){
                                CommonTools.showShortToast(context, "删除成功");
                                activity.getIntent().putExtra("flag", "2");
                                activity.setResult(Activity.RESULT_OK, activity.getIntent());
                                activity.finish();
                            }
                    }

                    public void onFailure(String errorCode, String errorMessage) {
                        CommonTools.showShortToast(context, "删除失败");
                    }
                }, false));
    }

    public JSONObject getHeadinfo() {
        return headinfo;
    }

    /**
     * Replaces the header object without redrawing; the caller must call notifyDataSetChanged.
     */
    public void setHeadinfo(JSONObject headinfo) {
        this.headinfo = headinfo;
    }

    /**
     * Creates and keeps an empty array when none is set, so callers can add to the result.
     */
    public JSONArray getCommontes() {
        if(commontes == null){
            commontes = new JSONArray();
        }
        return commontes;
    }

    /**
     * Accepts null; getCount and getCommontes both handle a null array.
     */
    public void setCommontes(JSONArray commontes) {
        this.commontes = commontes;
    }

    /**
     * Applied to avatars; it hands the bitmap to ImageTool.transformCircle and ignores the pool
     * and the requested output size.
     */
    public class GlideCircleTransform extends BitmapTransformation {
        public GlideCircleTransform(Context context) {
        }


        @Override
        protected Bitmap transform(BitmapPool pool,Bitmap toTransform, int outWidth, int outHeight) {
            return ImageTool.transformCircle(toTransform);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

        }
    }

    /**
     * Scales a bitmap to a size taken from the activity width, chosen by the bitmap's orientation
     * rather than the requested output size.
     */
    public class OneBitmapSizeTransform extends BitmapTransformation {

        public OneBitmapSizeTransform(Context context) {
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            final int bitHeight = toTransform.getHeight();
            final int bitWidth = toTransform.getWidth();
            if (bitHeight > bitWidth) {//竖着
                // Portrait images become half the width wide and four fifths of it high. Division
                // happens first, so a width of 1080 gives 540 by 864.
                toTransform = Bitmap.createScaledBitmap(toTransform, activity.getWidth() / 2, activity.getWidth() / 5 * 4, true);
            } else if (bitHeight < bitWidth) {
                // Landscape images become the full width by half of it; a width of 1080 gives 1080
                // by 540.
                toTransform = Bitmap.createScaledBitmap(toTransform, activity.getWidth(), activity.getWidth() / 2, true);
            } else {//正方形
                // Square images become half the width on each side; a width of 1080 gives 540 by
                // 540.
                toTransform = Bitmap.createScaledBitmap(toTransform, activity.getWidth() / 2, activity.getWidth() / 2, true);
            }
            return toTransform;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

        }
    }
}
