/*
 * Shows one class-circle post on its own screen and lets the viewer like it, comment on it, share
 * it, delete it, and play its audio or video. onCreate binds the views, then initView either takes
 * a FriendCircleEntity passed in the intent or fetches the post by exchange id. A fetched reply
 * goes to mHandler, is turned into an entity by initFrindcircleInfo, and is rendered by
 * initChildView. Likes and comments change friendCircleEntity and the views first, before
 * requestComment sends them, and its failure callback undoes the local change. Audio uses a
 * MediaPlayer plus an AnimationThread that cycles the speaker icon; the static audioPlayingLock
 * decides whether a tap starts or stops playback.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.FriendCircleImgsAdapter;
import com.valritia.productions.gardenworld.maa.adapter.UnlsFriendCircleCommentAdapter;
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
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.ui.exo.PlayerActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.DateFormatUtil;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.UnSlideGridView;
import com.valritia.productions.gardenworld.maa.widgets.UnSlideListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One onClick switch handles every tappable view by id. friendCircleEntity is the single model
 * that the render methods, click branches and network callbacks all read and change.
 */
public class FriendCircleItemActivity extends BaseActivity implements View.OnClickListener {
    private UnSlideGridView gvMuchimg;
    private ImageView imgSingle, imgHead, imgDelete,//imgDelete,删除,imgAudio,音频播放显示图片,
            ivAgree, ivAgreeShow,//ivAgree点赞图片按钮，ivAgreeShow下面点赞人的图标
            imgAudio,//音频播放显示图片
            ivVideoBg;
    private LinearLayout layAgree, layShare, layComment,//layComment,评论,layShare,分享,layAgree点赞,
            layLine, layAudio,//layAudio列表中显示的音频布局,layLine点赞与评论之间的分割线,
            layInput;//layInput输入评论内容的布局
    private FrameLayout fraVideo;
    private TextView tvName, tvChildname, tvDate, tvContent, //tvDate得到的时间,tvContent发布的内容,tvName发表说说的人,tvChildname发布人的孩子,
            tvAgreeShow, tvTitle;//tvAgreeShow点赞人列表显示
    private EditText etComment;
    private Button btnSendComment, btnCancle;//btnSendComment,评论消息的发送按钮,btnCancle,评论的取消按钮
    private UnSlideListView lsComments;
    /**
     * Null until initView copies it from the intent or mHandler builds it from the server reply;
     * initChildView, onClick, setAgree and setContent all dereference it without checking.
     */
    private FriendCircleEntity friendCircleEntity;
    /**
     * Only created when the post has two or more images; otherwise it stays null.
     */
    private FriendCircleImgsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friendcircle_item);
        // Must run before initView, because initView and initChildView use the bound view fields
        // straight away.
        findViewById();

        initView();
    }

    @Override
    protected void findViewById() {
        gvMuchimg = (UnSlideGridView) findViewById(R.id.gvMuchimg);
        imgSingle = (ImageView) findViewById(R.id.imgSingle);
        imgHead = (ImageView) findViewById(R.id.imgHead);
        imgDelete = (ImageView) findViewById(R.id.imgDelete);
        tvName = (TextView) findViewById(R.id.tvName);
        tvChildname = (TextView) findViewById(R.id.tvChildname);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvContent = (TextView) findViewById(R.id.tvContent);
        ivAgree = (ImageView) findViewById(R.id.ivAgree);
        layAgree = (LinearLayout) findViewById(R.id.layAgree);
        layShare = (LinearLayout) findViewById(R.id.layShare);
        layComment = (LinearLayout) findViewById(R.id.layComment);
        ivAgreeShow = (ImageView) findViewById(R.id.ivAgreeShow);
        tvAgreeShow = (TextView) findViewById(R.id.tvAgreeShow);
        lsComments = (UnSlideListView) findViewById(R.id.lsComments);
        layLine = (LinearLayout) findViewById(R.id.layLine);
        layAudio = (LinearLayout) findViewById(R.id.layAudio);
        fraVideo = (FrameLayout) findViewById(R.id.fraVideo);
        ivVideoBg = (ImageView) findViewById(R.id.ivVideoBg);
        layInput = (LinearLayout) findViewById(R.id.layInput);
        etComment = (EditText) findViewById(R.id.etComment);
        btnSendComment = (Button) findViewById(R.id.btnSendComment);
        imgAudio = (ImageView) findViewById(R.id.imgAudio);

        tvTitle = (TextView)findViewById(R.id.tvTitle);
        btnCancle = (Button)findViewById(R.id.btnCancle);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initView() {
        tvTitle.setText("班级圈");
        // There are two entry paths: a caller that already holds the post passes it whole, and any
        // other caller passes only an exchange_id to fetch.
        if (getIntent().hasExtra("friendCircleEntity")) {
            friendCircleEntity = (FriendCircleEntity) getIntent().getSerializableExtra("friendCircleEntity");
            initChildView();
        } else {
            // Rendering is deferred here; until the reply reaches mHandler case 2, only the title
            // is set and no click listeners are attached.
            requestGetFriendCircleinfo(getIntent().getStringExtra("exchange_id"));
        }
    }

    @SuppressLint("ResourceAsColor")
    public void initChildView() {
        // Sharing is turned off below when the post has neither text nor images, or when it
        // carries a video; flag decides whether layShare gets a listener at the end.
        boolean flag = true;//是否允许分享：既无文字又无图片，或含视频时不允许

        // Only the exact string "1" shows the share row; any other value hides it.
        if(friendCircleEntity.getIsshare().equals("1")){
            layShare.setVisibility(View.VISIBLE);
        }else{
            layShare.setVisibility(View.GONE);
        }

        if (StringUtils.isEmpty(friendCircleEntity.getContent()) && (friendCircleEntity.getImageUrls() == null || friendCircleEntity.getImageUrls().size() == 0)) {
            flag = false;
        }

        // The delete icon is shown and wired only for the viewer's own posts, so other posts never
        // reach the imgDelete branch of onClick.
        if (friendCircleEntity.isMyself()) {
            imgDelete.setVisibility(View.VISIBLE);
            imgDelete.setOnClickListener(this);
        } else {
            imgDelete.setVisibility(View.GONE);
        }

        ///////////////////////////////////////////////////////////////音频（第一个音频）
        if (friendCircleEntity.getAudios() != null && friendCircleEntity.getAudios().size() > 0) {
            // The row appears when the post has at least one audio entry; the layAudio click
            // branch only ever plays the first one.
            layAudio.setVisibility(View.VISIBLE);
        } else {
            layAudio.setVisibility(View.GONE);
        }
        ////////////////////////////////////////////////////////////////

        Glide.with(FriendCircleItemActivity.this)
                .load(UrlConstants.DOWNLOAD_IMG + friendCircleEntity.getHeadUrl())//图像地址
                .centerCrop()
                .transform(new GlideCircleTransform(this))
                .placeholder(R.drawable.defult_head)//加载时的图像
                .transition(DrawableTransitionOptions.withCrossFade())//图像过度
                .into(imgHead);

        ///////////////////////////////////////////////////////////////图片
        try {
            // Both image views are hidden first, so a null list or an empty list leaves neither
            // one visible.
            imgSingle.setVisibility(View.GONE);
            gvMuchimg.setVisibility(View.GONE);

            if (friendCircleEntity.getImageUrls() != null) {
                // A single image goes into imgSingle, scaled by OneBitmapSizeTransform according
                // to its orientation.
                if (friendCircleEntity.getImageUrls().size() == 1) {
                    imgSingle.setVisibility(View.VISIBLE);
                    gvMuchimg.setVisibility(View.GONE);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((width/2), (width/2));
                    layoutParams.leftMargin = 5;
                    layoutParams.rightMargin = 5;
                    layoutParams.topMargin = 5;
                    layoutParams.bottomMargin = 5;

                    Glide.with(FriendCircleItemActivity.this)
                            .load(friendCircleEntity.getImageUrls().get(0))
                            .centerCrop()
                            .transform(new OneBitmapSizeTransform(this))
                            .placeholder(R.color.gainsboro)//设置加载中显示的图片
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(imgSingle);

                }
                // Two or more URLs switch to the grid, whose adapter receives the entity's own
                // list.
                if (friendCircleEntity.getImageUrls().size() >= 2) {
                    imgSingle.setVisibility(View.GONE);
                    gvMuchimg.setVisibility(View.VISIBLE);
                    adapter = new FriendCircleImgsAdapter(friendCircleEntity.getImageUrls(), FriendCircleItemActivity.this);
                    gvMuchimg.setAdapter(adapter);
                }
            }
        } catch (Exception e) {

        }
        //////////////////////////////////////////////////////////////

        tvName.setText(friendCircleEntity.getName());
        // The child's name is shown as a "(name的家长)" suffix, meaning "parent of name";
        // requestComment and the comment sender name use the same format.
        if (!StringUtils.isEmpty(friendCircleEntity.getChildname())) {
            tvChildname.setVisibility(View.VISIBLE);
            tvChildname.setText("(" + friendCircleEntity.getChildname() + "的家长)");
        } else {
            tvChildname.setVisibility(View.GONE);
        }

        // Uses the Date that initFrindcircleInfo built from the server's millisecond timestamp, or
        // the one carried in the intent entity.
        tvDate.setText(DateFormatUtil.formatDate(friendCircleEntity.getDate(), CommonEnumConstants.DateFormatEnum.CHINA_TIME));

        tvContent.setText(friendCircleEntity.getContent());

        ///////////////////////////////////////////////////////////点赞
        if (friendCircleEntity.isAgree()) {
            // When the post is already liked, the filled icon is shown and the listener is
            // removed, so this row cannot send a second like.
            ivAgree.setImageResource(R.drawable.fc_praise);
            layAgree.setOnClickListener(null);
        } else {
            layAgree.setOnClickListener(FriendCircleItemActivity.this);
            ivAgree.setImageResource(R.drawable.fc_unpraise);
        }
        // setAgree runs before setContent because setContent reads the like list to decide whether
        // to show the divider.
        setAgree();

        setContent();

        // imgSingle is wired even when it is hidden; a hidden view receives no taps, so the branch
        // only fires for single-image posts.
        imgSingle.setOnClickListener(FriendCircleItemActivity.this);
        layAudio.setOnClickListener(FriendCircleItemActivity.this);
        //////////////////////////////////////////////////////////////视频

        if (!StringUtils.isEmpty(friendCircleEntity.getVideoUrl())) {
            fraVideo.setVisibility(View.VISIBLE);
            // The cover image is loaded only when indexVideo is non-empty and not the string "0";
            // otherwise the gray placeholder background stays.
            if (!StringUtils.isEmpty(friendCircleEntity.getIndexVideo()) && !friendCircleEntity.getIndexVideo().equals("0")) {
                Glide.with(FriendCircleItemActivity.this)
                        .load(friendCircleEntity.getIndexVideo())
                        .centerCrop()
                        .placeholder(R.color.gainsboro)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(ivVideoBg);
            }
            fraVideo.setOnClickListener(FriendCircleItemActivity.this);
            // Posts with a video cannot be shared, even when they also have text or images.
            flag = false;
        } else {
            fraVideo.setVisibility(View.GONE);
        }
        /////////////////////////////////////////////////////////////

        if (flag) {
            layShare.setOnClickListener(FriendCircleItemActivity.this);
        } else {
            layShare.setOnClickListener(null);
        }

        btnSendComment.setOnClickListener(FriendCircleItemActivity.this);

        btnCancle.setOnClickListener(FriendCircleItemActivity.this);

        // layComment is made non-focusable so that a tap goes straight to onClick and opens the
        // input row.
        layComment.setFocusable(false);
        layComment.setOnClickListener(FriendCircleItemActivity.this);
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(final View v) {
        // Dispatches on the tapped view's id; every branch works on friendCircleEntity.
        int id = v.getId();
        if (id == R.id.layAgree) {
            // The network is checked before any local change, so an offline tap leaves the like
            // state untouched.
            if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
                CommonTools.showShortToast(FriendCircleItemActivity.this, "请检查网络连接");
                return;
            }
            List<String> agreeNames = friendCircleEntity.getAgreeShow();
            // A null or empty list is replaced by a new list; setAgreeShow below stores that list
            // back on the entity.
            if (agreeNames == null || agreeNames.size() <= 0) {
                agreeNames = new ArrayList<String>();
            }
            // The repeat check guards against taps that arrive through the listener before
            // initChildView removes it.
            if (friendCircleEntity.isAgree()) {
                CommonTools.showShortToast(FriendCircleItemActivity.this, "已点赞");
                return;
            } else {
                // An optimistic like: the entity is marked liked and the viewer's nickname is
                // appended. If the request fails, the onFailure of requestComment removes the name
                // and restores the icon.
                friendCircleEntity.setAgree(true);
                agreeNames.add(baseApplication.getUsernickname());
                ivAgree.setImageResource(R.drawable.fc_praise);
            }
            friendCircleEntity.setAgreeShow(agreeNames);
            try {
                // The like is sent as a comment whose content is "点赞". initFrindcircleInfo relies
                // on the same marker text to count likes when the post is loaded.
                setAgree();
                String receiverName = friendCircleEntity.getName();
                if (!StringUtils.isEmpty(friendCircleEntity.getChildname())) {
                    receiverName += "(" + friendCircleEntity.getChildname() + "的家长)";
                }
                requestComment("点赞", friendCircleEntity.getExchangeId(), receiverName, friendCircleEntity.getSender());
            } catch (NullPointerException npe) {

            }
        } else if (id == R.id.layComment) {
            // toggleSoftInput opens the keyboard when it is hidden, so the user can type into the
            // input row shown next.
            InputMethodManager m = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            layInput.setVisibility(View.VISIBLE);
            btnSendComment.setOnClickListener(this);
            String name = friendCircleEntity.getName();
            // The hint addresses the post's author, because requestComment sends every comment
            // from this screen to the post sender.
            etComment.setHint("@" + name);

        } else if (id == R.id.btnSendComment) {

            // Sending a comment adds it to the local list first, then posts it to the server.
            List<FriendCircleCommentEntity> comments = friendCircleEntity.getListComment();
            String content = etComment.getEditableText().toString();

            // Input that is empty or only whitespace is rejected before anything changes.
            if (StringUtils.isEmpty(content.trim())) {
                CommonTools.showShortToast(FriendCircleItemActivity.this, "请输入内容");
                return;
            }
            if (comments == null || comments.size() <= 0) {
                comments = new ArrayList<FriendCircleCommentEntity>();
            }
            // The local comment copies the fields the server returns for a comment, so the adapter
            // can show it before the server answers. Type "1" and sendertype 0 are fixed values.
            FriendCircleCommentEntity comment = new FriendCircleCommentEntity();
            comment.setContext(content);
            comment.setExchangeid(friendCircleEntity.getExchangeId());
            comment.setSender(baseApplication.getUseraccount());
            comment.setSendertype(0);
            // The sender name is the viewer's nickname plus the current child's name, in the same
            // "(…的家长)" format used elsewhere.
            comment.setSendername(baseApplication.getUsernickname() + "(" + BaseApplication.getCurrentChild().getName() + "的家长)");
            comment.setReceiver(friendCircleEntity.getSender());
            comment.setType("1");
            String receiverName = friendCircleEntity.getName();
            if (!StringUtils.isEmpty(friendCircleEntity.getChildname())) {
                receiverName = friendCircleEntity.getName();
                receiverName += "(" + friendCircleEntity.getChildname() + "的家长)";
            }
            comment.setReceivername(receiverName);
            // The comment is appended and the list stored back, so a post with no comments before
            // now has a one-item list; setContent then rebuilds the adapter so the comment appears
            // at once.
            comments.add(comment);
            friendCircleEntity.setListComment(comments);

            setContent();

            // The input is cleared and hidden before the request goes out, so a failed send does
            // not restore the typed text.
            etComment.setText("");
            layInput.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            // On failure, removePendingComment drops this comment from the list by account and
            // text, and the list is drawn again.
            requestComment(content, friendCircleEntity.getExchangeId(), comment.getReceivername(), comment.getReceiver());
        } else if (id == R.id.btnCancle) {
            // Cancel hides the keyboard by window token, rather than toggling it, so it can only
            // close the keyboard.
            etComment.setText("");
            layInput.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } else if (id == R.id.imgSingle) {
            // Opens the viewer at index 0 with every image URL, under the key "lsUrl".
            Intent intentPicture = new Intent(FriendCircleItemActivity.this, ShowImageViewOne.class);
            intentPicture.putExtra("index", 0);
            intentPicture.putExtra("savetag", "savetag");
            Bundle bundle = new Bundle();
            ArrayList<String> lsPicture = new ArrayList<String>();

            try {
                // Either branch copies every image URL in order, so the viewer gets the same list
                // whatever isNewInfoAndNotSave returns.
                if (friendCircleEntity.isNewInfoAndNotSave()) {
                    for (int i = 0; i < friendCircleEntity.getImageUrls().size(); i++) {
                        lsPicture.add(friendCircleEntity.getImageUrls().get(i));
                    }
                    bundle.putStringArrayList("lsUrl", lsPicture);
                } else {
                    for (int i = 0; i < friendCircleEntity.getImageUrls().size(); i++) {
                        lsPicture.add(friendCircleEntity.getImageUrls().get(i));
                    }

                    bundle.putStringArrayList("lsUrl", lsPicture);
                }

                intentPicture.putExtras(bundle);
                startActivity(intentPicture);
            } catch (IndexOutOfBoundsException ioobe) {
                CommonTools.showShortToast(FriendCircleItemActivity.this, "图片加载错误001，请刷新");
            } catch (NullPointerException npe) {
                CommonTools.showShortToast(FriendCircleItemActivity.this, "图片加载错误002，请刷新");
            }
        } else if (id == R.id.imgDelete) {
            // The confirm button sends the delete request and then closes the shared static
            // MessageDialog.dialogDel if it is still showing.
            MessageDialog.confirmDialog(FriendCircleItemActivity.this, "删除确认", "确认删除这条说说吗？", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    requestDelCircleinfo(friendCircleEntity.getExchangeId());
                    if (MessageDialog.dialogDel.isShowing()) {
                        MessageDialog.dialogDel.dismiss();
                    }
                }
            });
        } else if (id == R.id.layAudio) {
            // audioPlayingLock is true when nothing is playing, so a tap starts the first audio;
            // while audio plays it is false, so the next tap stops it. isNewInfoAndNotSave picks
            // which setDataSource overload startAudio uses.
            if (audioPlayingLock) {
                startAudio(friendCircleEntity.getAudios().get(0).get("audioPath"), friendCircleEntity.isNewInfoAndNotSave());
            } else {
                stopAudio();
            }
        } else if (id == R.id.layShare) {
            // When offline, this posts arg1 6 to mHandler and returns without opening the share
            // dialog.
            if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
                Message message = new Message();
                message.arg1 = 6;
                mHandler.sendMessage(message);
                return;
            }

            // Builds the share dialog. The title URL and the link both point to the post page for
            // this exchange id; the text falls back to a fixed site string when the post has no
            // content.
            ShareSDK.initSDK(this);
            OnekeyShare oks = new OnekeyShare();
            oks.setNotification(R.drawable.push_24, getString(R.string.app_name));

            oks.setTitle(getResources().getString(R.string.app_name_info));

            oks.setTitleUrl(BaseApplication.getInstance().getString(R.string.share_baseurl)+"rest/circle/query/exchangelistbyidimpl?id="+friendCircleEntity.getExchangeId());
            oks.setUrl(BaseApplication.getInstance().getString(R.string.share_baseurl)+"rest/circle/query/exchangelistbyidimpl?id="+friendCircleEntity.getExchangeId());

            oks.setText(StringUtils.isEmpty(friendCircleEntity.getContent())?"www.share-site.example":friendCircleEntity.getContent());

            // A post without images is shared with the default image from string resources;
            // otherwise its first image is used.
            if (friendCircleEntity.getImageUrls() == null || friendCircleEntity.getImageUrls().size() == 0) {
                oks.setImageUrl(BaseApplication.getInstance().getString(R.string.share_defult_title_img));
            } else {
                oks.setImageUrl(friendCircleEntity.getImageUrls().get(0));
            }

            oks.show(FriendCircleItemActivity.this);

        } else if (id == R.id.fraVideo) {
            // Opens the player activity with the video URL as data, the extension "mp4" and the
            // view action the player expects.
            FriendCircleItemActivity.this.startActivity(
                    PlayerActivity.newIntent(FriendCircleItemActivity.this)
                            .setData(Uri.parse(friendCircleEntity.getVideoUrl()))
                            .putExtra("extension", "mp4")
                            .setAction("com.google.android.exoplayer.demo.action.VIEW"));
        }
    }

    /**
     * Joins the like names for display through List.toString. For example, names A and B give "[A,
     * B]", which becomes "A、 B": the space after each comma is kept, and any bracket or comma
     * inside a name is replaced too.
     */
    public void setAgree() {
        if (friendCircleEntity.getAgreeShow() != null && friendCircleEntity.getAgreeShow().size() > 0) {
            ivAgreeShow.setVisibility(View.VISIBLE);
            tvAgreeShow.setVisibility(View.VISIBLE);
            String nempAgrees = friendCircleEntity.getAgreeShow().toString();
            nempAgrees = nempAgrees.replace("[", "").replace("]", "").replaceAll(",", "、");
            tvAgreeShow.setText(nempAgrees);
        } else {
            ivAgreeShow.setVisibility(View.GONE);
            tvAgreeShow.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the comment list and rebuilds its adapter on every call, passing the viewer's
     * nickname, session id and account. The divider is shown only when likes exist as well; if
     * there are comments but no likes, the divider keeps whatever visibility it had before.
     */
    public void setContent() {
        if (friendCircleEntity.getListComment() != null && friendCircleEntity.getListComment().size() > 0) {
            lsComments.setVisibility(View.VISIBLE);
            if (friendCircleEntity.getAgreeShow() != null && friendCircleEntity.getAgreeShow().size() > 0) {
                layLine.setVisibility(View.VISIBLE);
            }
            lsComments.setAdapter(new UnlsFriendCircleCommentAdapter(FriendCircleItemActivity.this, FriendCircleItemActivity.this, friendCircleEntity.getListComment(), friendCircleEntity, baseApplication.getUsernickname(), baseApplication.getSessionId(), baseApplication.getUseraccount()));
        } else {
            layLine.setVisibility(View.GONE);
            lsComments.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a like or a comment for the given post, using the session id and the current child's
     * name, class id and nursery id. parentId is always empty, so every comment from this screen
     * is top-level.
     */
    public void requestComment(final String commentContext, String exchangeId, String receiverName, String receiverId) {
        RequestParams params = new RequestParams();
        params.add("s_id", baseApplication.getSessionId());
        params.add("child_name", BaseApplication.getCurrentChild().getName());
        params.add("content", commentContext);
        params.add("exchangeId", exchangeId);
        params.add("receivername", receiverName);
        params.add("receiver", receiverId);
        params.add("parentId", "");
        params.add("gc_id", BaseApplication.getCurrentChild().getGcId());
        params.add("ou_id", BaseApplication.getCurrentChild().getNurseryId());
        HttpClientUtil.asyncPost("http://api-server.example:8091/rest/circle/create/exchangecomment2", params, new GenericResponseHandler(FriendCircleItemActivity.this,
                new LoadDatahandler() {
                    // Nothing is done on success, because the like or comment is already shown
                    // locally.
                    public void onSuccess(PssGenericResponse result) {
                    }

                    // A failure rolls back the optimistic change. Content "点赞" is treated as a
                    // like and undone only if the entity still shows it as liked; any other
                    // content is treated as a comment, which is removed, the list is drawn again,
                    // and a toast is shown.
                    public void onFailure(String error, String content) {
                        // 点赞失败，恢复未赞状态
                        if ("点赞".equals(commentContext) && friendCircleEntity.isAgree()) {
                            friendCircleEntity.setAgree(false);
                            friendCircleEntity.getAgreeShow().remove(baseApplication.getUsernickname());
                            ivAgree.setImageResource(R.drawable.fc_unpraise);
                            setAgree();
                        } else if (!"点赞".equals(commentContext)) {
                            // 评论失败，移除未发出的评论
                            UnlsFriendCircleCommentAdapter.removePendingComment(friendCircleEntity.getListComment(), baseApplication.getUseraccount(), commentContext, null);
                            setContent();
                            CommonTools.showShortToast(FriendCircleItemActivity.this, "评论失败，请重试");
                        }
                    }
                }, false));
    }


    /**
     * Deletes the post on the server. When offline, it posts arg1 6 to mHandler and returns before
     * building the request.
     */
    public void requestDelCircleinfo(String id) {
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
            Message message = new Message();
            message.arg1 = 6;
            mHandler.sendMessage(message);
            return;
        }

        RequestParams params = new RequestParams();
        params.add("s_id", baseApplication.getSessionId());
        params.add("exchangeId", id);
        HttpClientUtil.asyncPost("http://api-server.example:8091/rest/circle/delete/exchangeinfo", params, new GenericResponseHandler(FriendCircleItemActivity.this, new LoadDatahandler() {
            public void onSuccess(PssGenericResponse result) {
                // The reply's data object is cast to int. If the cast fails, flag stays -1, which
                // counts as failure.
                int flag = -1;
                try {
                    flag = (int) result.getConcreteDataObject();
                } catch (Exception e) {

                }
                // On failure, the message is still sent, but with arg1 0, which mHandler ignores;
                // only arg1 1 makes mHandler show the success toast and close the screen.
                Message message = new Message();
                if (flag == -1) {
                    CommonTools.showShortToast(FriendCircleItemActivity.this, "删除失败");
                } else {
                    message.arg1 = 1;
                }
                mHandler.sendMessage(message);

            }

            public void onFailure(String error, String content) {
                CommonTools.showShortToast(FriendCircleItemActivity.this, "删除失败");
            }
        }, false));
    }

    /**
     * Fetches one post by exchange id and hands the raw data object to mHandler as arg1 2, where
     * it is converted and rendered on the main thread.
     */
    public void requestGetFriendCircleinfo(String exchangeId) {
        RequestParams params = new RequestParams();
        params.add("s_id", baseApplication.getSessionId());
        params.add("ou_id", BaseApplication.currentChild.getNurseryId());
        params.add("exchange_id", exchangeId);
        HttpClientUtil.asyncPost("http://api-server.example:8091/rest/circle/query/exchangelistbyid2", params, new GenericResponseHandler(FriendCircleItemActivity.this, new LoadDatahandler() {
            public void onFailure(String errorcode, String errordesc) {
                CommonTools.showShortToast(FriendCircleItemActivity.this, "获取数据失败！");

            }

            public void onSuccess(PssGenericResponse result) {
                Message message = new Message();
                message.arg1 = 2;
                message.obj = result.getConcreteDataObject();
                mHandler.sendMessage(message);
            }
        }, true));
    }

    /**
     * Converts one post map from the server into an entity. The sender time is read as epoch
     * milliseconds, and each comment record is either a like or a real comment, depending on
     * whether its content is "点赞".
     */
    public FriendCircleEntity initFrindcircleInfo(Map<String, Object> map) {
        FriendCircleEntity entity = new FriendCircleEntity();
        entity.setExchangeId((String) map.get("exchange_id"));
        entity.setIsshare((String)map.get("isshare"));
        if(!StringUtils.isEmpty((String) map.get("exchange_imghead"))){
            entity.setHeadUrl((String) map.get("exchange_imghead"));
        }
        entity.setName((String) map.get("exchange_nickname"));
        entity.setChildname((String) map.get("sender_exp"));
        entity.setContent((String) map.get("exchange_content"));

        Date date = new Date((long) map.get("exchange_sendtime"));
        entity.setDate(date);
        entity.setExchangeId((String) map.get("exchange_id"));
        entity.setSender((String) map.get("exchange_sender"));
        // The map must carry exchange_isMyself as a Boolean; it decides whether the delete icon
        // appears.
        entity.setMyself((boolean) map.get("exchange_isMyself"));

        entity.setAgree(false);

        List<String> nameAgree = null;
        List<Map<String, Object>> lsComments = (List<Map<String, Object>>) map.get("circle_exchangecomment");
        // With no comment records, nameAgree stays null, so setAgreeShow(null) hides the like row
        // and the post stays unliked.
        if (lsComments.size() != 0) {
            List<FriendCircleCommentEntity> listComment = null;
            nameAgree = new ArrayList<String>();
            for (int i = 0; i < lsComments.size(); i++) {
                if (lsComments.get(i).get("exchange_comment_content").equals("点赞")) {

                    // A like whose sender nickname is the string "0" is recorded under the
                    // viewer's own nickname and marks the post liked; this is the only way isAgree
                    // becomes true here.
                    if (lsComments.get(i).get("exchange_comment_sender_nickname").equals("0")) {
                        nameAgree.add(baseApplication.getUsernickname());
                        entity.setAgree(true);
                    } else {
                        nameAgree.add((String) lsComments.get(i).get("exchange_comment_sender_nickname"));
                    }
                } else {
                    FriendCircleCommentEntity comment = new FriendCircleCommentEntity();
                    comment.setId((String) lsComments.get(i).get("exchange_comment_id"));
                    // The comment whose id matches the intent's exchange_comment_id extra is
                    // flagged with index 1; all others keep the default index.
                    if (comment.getId().equals(getIntent().getStringExtra("exchange_comment_id"))) {
                        comment.setIndex(1);
                    }
                    comment.setContext((String) lsComments.get(i).get("exchange_comment_content"));
                    comment.setSendername((String) lsComments.get(i).get("exchange_comment_sendername"));

                    comment.setSendtime(new Date((long) lsComments.get(i).get("exchange_comment_sendtime")));
                    comment.setExchangeid((String) lsComments.get(i).get("exchange_id"));
                    comment.setSender((String) lsComments.get(i).get("exchange_comment_sender"));
                    comment.setReceiver((String) lsComments.get(i).get("exchange_comment_receiver"));
                    comment.setReceivername((String) lsComments.get(i).get("exchange_comment_receivername"));
                    comment.setType((String) lsComments.get(i).get("exchange_comment_type"));
                    if (listComment == null) {
                        listComment = new ArrayList<FriendCircleCommentEntity>();
                    }
                    listComment.add(comment);
                }
            }

            // listComment is set on the entity only when at least one record is a real comment; a
            // post with only likes keeps a null comment list.
            if (listComment != null && listComment.size() > 0) {
                entity.setListComment(listComment);
            }
        }

        // Sorts resources by the text after the last dot in resouce_url. For example, "x/y.mp3"
        // splits into ["x/y", "mp3"] and becomes an audio entry. For mp4 the last video wins and
        // its cover comes from resouce_img; any other extension, including a URL with no dot, is
        // treated as an image. Empty URLs are skipped.
        List<Map<String, Object>> circle_resources = (List<Map<String, Object>>) map.get("circle_resource");
        if (circle_resources.size() != 0) {
            ArrayList<String> lsUrl = new ArrayList<String>();
            String urlAudio;
            List<HashMap<String, String>> lsAudioUrl = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < circle_resources.size(); i++) {
                String url = (String) circle_resources.get(i).get("resouce_url");
                if (!StringUtils.isEmpty(url)) {
                    String[] split = url.split("[.]");
                    if (split[split.length - 1].equals("mp3")) {
                        HashMap<String, String> audio = new HashMap<String, String>();
                        urlAudio = UrlConstants.DOWNLOAD_IMG + (String) circle_resources.get(i).get("resouce_url");
                        audio.put("audioPath", urlAudio);
                        lsAudioUrl.add(audio);
                    } else if (split[split.length - 1].equals("mp4")) {
                        entity.setVideoUrl(UrlConstants.DOWNLOAD_VIDEO + (String) circle_resources.get(i).get("resouce_url"));
                        entity.setIndexVideo(UrlConstants.DOWNLOAD_VIDEO + (String) circle_resources.get(i).get("resouce_img"));
                    } else {
                        lsUrl.add(UrlConstants.DOWNLOAD_IMG + (String) circle_resources.get(i).get("resouce_url"));
                    }
                }
            }

            // The image list is set to null rather than left empty when there are no images, which
            // the share and display checks also treat as having no images.
            if (lsUrl.size() != 0) {
                entity.setImageUrls(lsUrl);
            } else {
                entity.setImageUrls(null);
            }

            // Audios are set only when at least one mp3 was found, so initChildView's null check
            // hides the audio row otherwise.
            if (lsAudioUrl.size() != 0) {
                entity.setAudios(lsAudioUrl);
            }
        }

        // Likes are set last, so this stays null when there were no comment records at all.
        entity.setAgreeShow(nameAgree);

        return entity;
    }

    /**
     * Clears the lock first so the next tap on the audio row stops playback, and starts the icon
     * animation before the player is ready. A new, unsaved post passes its path string directly; a
     * saved post first needs a network connection and is loaded by Uri.
     */
    public void startAudio(String mp3Path, boolean newInfo) {
        audioPlayingLock = false;

        animationWidget();

        mediaPlayer = new MediaPlayer();
        try {
            if (newInfo) {
                mediaPlayer.setDataSource(mp3Path);
                mediaPlayer.prepareAsync();
            } else {
                if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
                    CommonTools.showShortToast(FriendCircleItemActivity.this, "未打开网络链接");
                    stopAudio();
                    return;
                }
                mediaPlayer.setDataSource(this, Uri.parse(mp3Path));
                mediaPlayer.prepareAsync();
            }

            // Playback begins only from the prepared callback, because prepareAsync returns before
            // the source is ready.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer player) {
                    mediaPlayer.start();
                }
            });

            // Completion and error both go through stopAudio, which frees the player, ends the
            // animation and sets the lock back to true.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer player) {
                    stopAudio();
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer player, int what, int extra) {
                    stopAudio();
                    return false;
                }
            });

        } catch (IllegalArgumentException e) {
            stopAudio();
        } catch (SecurityException e) {
            stopAudio();
        } catch (IllegalStateException e) {
            stopAudio();
        } catch (IOException e) {
            stopAudio();
        }

    }

    /**
     * Can be called more than once: each part checks for null before releasing, and the lock and
     * icon are reset every time. onDestroy and the offline branch of startAudio rely on this.
     */
    public void stopAudio() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (animationThread != null) {
            // Clearing stopFlag ends the thread's loop after its current sleep; the field is
            // nulled at once so the next startAudio creates a new thread.
            animationThread.setStopFlag(false);
            animationThread = null;
        }

        audioPlayingLock = true;
        if (imgAudio != null) {
            imgAudio.setImageResource(R.drawable.audio_voice);
        }
    }

    /**
     * The animation frame counter is shared by AnimationThread and the animation handler; both
     * lock on the activity before touching it.
     */
    private int counting;

    /**
     * Each message shows frame 1, 2 or 3 of the speaker icon, and frame 3 resets counting to 1.
     * Because messages are handled later than they are sent, the thread may already have sent 4
     * before the reset; values above 3 match no case and leave the icon as it is.
     */
    public void animationWidget() {
        counting = 1;
        @SuppressLint("HandlerLeak") Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.arg1) {
                    case 1:
                        imgAudio.setImageResource(R.drawable.audio_voice);
                        break;
                    case 2:
                        imgAudio.setImageResource(R.drawable.audio_voice1);
                        break;
                    case 3:
                        imgAudio.setImageResource(R.drawable.audio_voice2);
                        break;
                }

                if (msg.arg1 == 3) {
                    synchronized (FriendCircleItemActivity.this) {
                        counting = 1;
                    }
                }
            }

        };

        animationThread = new AnimationThread(handler);
        animationThread.start();
    }

    /**
     * Sends the current counting value to the handler, then increments it, every 500 ms until
     * setStopFlag(false) is called; stopFlag is volatile so that change is seen by the loop.
     */
    class AnimationThread extends Thread {
        private volatile boolean stopFlag = true;
        private Handler handler = null;

        public AnimationThread(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            while (this.stopFlag) {
                Message message = new Message();
                synchronized (FriendCircleItemActivity.this) {
                    message.arg1 = counting;
                    handler.sendMessage(message);
                    counting++;
                }

                try {
                    sleep(500);
                } catch (InterruptedException e) {
                    // An interrupt is only logged; the loop keeps running until stopFlag is
                    // cleared.
                    Log.e(MessageDialog.class.getSimpleName(), e.getMessage());
                }
            }
        }

        public void setStopFlag(boolean flag) {
            this.stopFlag = flag;
        }
    }

    private MediaPlayer mediaPlayer;
    /**
     * Static, so its value is shared by every instance of this activity, not kept per screen.
     */
    private static boolean audioPlayingLock = true;
    private AnimationThread animationThread = null;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1:
                    CommonTools.showShortToast(FriendCircleItemActivity.this, "删除成功");
                    FriendCircleItemActivity.this.finish();
                    break;
                case 2:
                    if (msg.obj != null) {
                        friendCircleEntity = initFrindcircleInfo((Map<String, Object>) msg.obj);
                        initChildView();
                    } else {
                        CommonTools.showShortToast(FriendCircleItemActivity.this, "没有查询到数据！");
                    }

                    break;
            }
        }
    };

    /**
     * Stops audio so the player is released and the animation thread ends when the screen goes
     * away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopAudio();
    }

    /**
     * Public with a single View parameter, the signature a layout onClick attribute needs; it
     * simply closes the screen.
     */
    public void onBackBtn(View view) {
        finish();
    }

    /**
     * Crops the avatar to a circle through ImageTool.transformCircle; the context argument, the
     * bitmap pool and the requested size are unused, and no bytes are written to the disk cache
     * key.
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

    /**
     * Scales the single image by orientation, ignoring outWidth and outHeight. With width 1080, a
     * portrait image becomes 540×864 (1080/5 = 216, times 4), a landscape one 1080×540, and a
     * square one 540×540. The disk cache key is left unchanged.
     */
    public class OneBitmapSizeTransform extends BitmapTransformation {

        public OneBitmapSizeTransform(Context context) {
        }


        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {

            int bitmapWidth = toTransform.getWidth();
            int bitmapHeight = toTransform.getHeight();
            Bitmap bitmap;
            if (bitmapWidth < bitmapHeight) {
                // 长>宽
                bitmap = Bitmap.createScaledBitmap(toTransform, width / 2, (width / 5) * 4, true);

            } else if (bitmapWidth > bitmapHeight) {
                // 宽>长
                bitmap = Bitmap.createScaledBitmap(toTransform, width, width / 2, true);
            } else {
                // 宽=长
                bitmap = Bitmap.createScaledBitmap(toTransform, width / 2, width / 2, true);
            }

            return bitmap;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        }
    }
}
