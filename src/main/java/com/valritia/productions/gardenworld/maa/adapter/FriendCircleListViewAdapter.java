/*
 * Drives a list of class-circle posts, with adapter position 0 reserved for a header row (own
 * avatar, chosen background, new-message dot) and every later position mapped to the post at index
 * position minus one. getView binds each post's text, images, audio, video, likes and comments
 * into a recycled row and attaches ListViewButtonOnClickListener instances that carry the post's
 * data index. Likes and comments are applied to the in-memory post first and then posted to the
 * server; requestComment's failure callback rolls them back. Audio playback uses one MediaPlayer
 * field plus an AnimationThread that cycles the speaker icon through a Handler, guarded by the
 * static audioPlayingLock flag. Delete results and no-network cases are reported to the owning
 * screen as Message objects on mHandler.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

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
import com.valritia.productions.gardenworld.maa.entity.FriendCircleCommentEntity;
import com.valritia.productions.gardenworld.maa.entity.FriendCircleEntity;
import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maa.ui.FriendCircleAboutmeActivity;
import com.valritia.productions.gardenworld.maa.ui.FriendCircleActivity;
import com.valritia.productions.gardenworld.maa.ui.FriendCircleItemActivity;
import com.valritia.productions.gardenworld.maa.ui.IReleaseFriendCircleActivity;
import com.valritia.productions.gardenworld.maa.ui.PersonInfoActivity;
import com.valritia.productions.gardenworld.maa.ui.ShowImageViewOne;
import com.valritia.productions.gardenworld.maa.ui.ijk.IjkplayerActivity;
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
import java.util.List;

/**
 * 朋友圈数据源
 */

public class FriendCircleListViewAdapter extends BaseAdapter {

    /**
     * Log tag; only the image-binding catch block in getView uses it.
     */
    private final static String TAG = "FriendCircleListViewAdapter";
    /**
     * Owning screen; used to start activities, look up the shared comment input views and obtain
     * the screen width.
     */
    private FriendCircleActivity activity;
    /**
     * Post entities in display order; index i is shown at adapter position i + 1 because of the
     * header row.
     */
    private List<FriendCircleEntity> listViewData;
    private Context context;
    private int layoutResId;
    /**
     * Handler supplied by the owning screen; it receives Message objects whose arg1 is 6, 4 or -1
     * and, for delete results, obj "delete".
     */
    private Handler mHandler;
    /**
     * Static, so one flag is shared by every adapter instance: true while idle, set to false by
     * startAudio and back to true by stopAudio; the audio click branch reads it to decide between
     * start and stop.
     */
    private static boolean audioPlayingLock = true;// 音频正在播放为false
    /**
     * Current animation frame, 1 to 3; written by AnimationThread on its own thread and reset to 1
     * by the animation Handler after it shows frame 3.
     */
    private int counting;
    /**
     * Data index of the row whose audio was started last, -1 before any play; lets a second tap on
     * the same row stop playback instead of restarting it.
     */
    private int oldPosition = -1;
    /**
     * Player for the current voice clip; stopAudio releases it and sets it to null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Thread cycling the speaker icon while audio plays; null when no animation is running.
     */
    private AnimationThread animationThread = null;
    /**
     * All four are read once in the constructor, so later changes in the application object are
     * not seen by this adapter.
     */
    private String accid, sessionId, userNickname, localHead, appBg;// 本地环信号，本地session ，本地名称,本地朋友圈背景图
    private String redmincounts;// 新消息提醒的条数
    /**
     * Used to size the single-image view, grid cells and the OneBitmapSizeTransform output.
     */
    private int width;// 手机屏幕宽度

    /**
     * Copies session and profile values out of the application object and reads the screen width
     * from the activity, so the activity must be able to report its width when the adapter is
     * created.
     */
    public FriendCircleListViewAdapter(Context context, int layoutResId, FriendCircleActivity activity, BaseApplication app, Handler mHandler) {
        this.context = context;
        this.mHandler = mHandler;
        this.layoutResId = layoutResId;
        listViewData = new ArrayList<>();
        this.activity = activity;
        sessionId = app.getSessionId();
        userNickname = app.getUsernickname();
        localHead = app.getUserImg();
        appBg = app.getAppBg();
        width = activity.getWidth();// 手机屏幕宽度
        //当前家长环信号
        accid = app.getUseraccount();
    }

    /**
     * One extra row for the header, but only when posts exist: an empty or null list gives 0 rows,
     * so the header is hidden too; three posts give 4 rows.
     */
    @Override
    public int getCount() {
        // Checking for null here keeps getCount working after setListViewData(null).
        if (listViewData == null || listViewData.size() == 0) {
            return 0;
        }
        return listViewData.size() + 1;
    }

    /**
     * Rows are fetched through getModel or getListViewData instead of this method.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * The adapter position doubles as the row id, so ids shift when posts are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends to the end of the list; the caller must call notifyDataSetChanged to refresh the
     * view.
     */
    public void addModel(FriendCircleEntity entity) {
        listViewData.add(entity);
    }

    /**
     * With isTop true the post is inserted at index 0, so it shows directly under the header at
     * adapter position 1.
     */
    public void addModel(FriendCircleEntity entity, boolean isTop) {
        if (isTop)
            listViewData.add(0, entity);
        else
            listViewData.add(entity);
    }

    /**
     * Takes a data index, not an adapter position; any index outside 0 to size-1 returns null
     * instead of throwing.
     */
    public FriendCircleEntity getModel(int position) {
        if (position < 0 || position > listViewData.size() - 1) {
            return null;
        }
        return listViewData.get(position);
    }

    /**
     * 获取list集合数据
     *
     * @return
     */
    public List<FriendCircleEntity> getListViewData() {
        // Returns the live list, so edits by the caller change what the adapter shows.
        return listViewData;
    }

    /**
     * 设置list集合数据
     */
    public void setListViewData(List<FriendCircleEntity> listViewData) {
        // Keeps the caller's list object itself rather than a copy, so later changes to it by the
        // caller show up here and clear() empties it.
        this.listViewData = listViewData;
    }

    /**
     * 清空list集合数据
     */
    public void clear() {
        // Empties the current list in place; the caller still has to notify the list view.
        listViewData.clear();
    }

    /**
     * 播放网络音频文件
     *
     * @param context
     * @param path
     * @param imgAudio
     * @param isSave   true选中本地地址 false 网络地址
     */
    public void startAudio(Context context, String path, final ImageView imgAudio, boolean isSave) {
        // The flag is lowered before anything can fail, so every error path below must go through
        // stopAudio to raise it again.
        audioPlayingLock = false;
        // The icon animation starts immediately, before preparation finishes, so it also runs
        // while a network clip is buffering.
        animationWidget(imgAudio);
        // A fresh player is created each call; the audio click branch calls stopAudio first
        // whenever a clip is already playing, which releases the previous one.
        mediaPlayer = new MediaPlayer();
        try {
            // 根据是否保存选择调用本地地址还是网络地址
            if (isSave) {
                // For a post that is not yet saved on the server the path is treated as a local
                // file path.
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepareAsync();
            } else {
                // A remote clip is only attempted when the network is available; otherwise a toast
                // is shown and stopAudio restores the idle state.
                if (NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
                    mediaPlayer.setDataSource(context, Uri.parse(path));
                    mediaPlayer.prepareAsync();
                } else {
                    CommonTools.showShortToast(context, StringUtils.getText(context, R.string.givethethumbsup));
                    stopAudio(imgAudio);
                    return;
                }
            }
            // Playback begins only once asynchronous preparation completes.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            //增加音频播放结束监听
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                // When the clip ends, stopAudio releases the player and restores the idle icon and
                // flag.
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopAudio(imgAudio);
                }
            });
            //设置播放错误监听
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                // Returning false lets MediaPlayer go on to call the completion listener as well,
                // which calls stopAudio again; stopAudio handles a null player, so the second call
                // is harmless.
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    stopAudio(imgAudio);
                    return false;
                }
            });
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            // A bad path or a player in the wrong state leaves nothing playing, so the idle state
            // is restored here.
            stopAudio(imgAudio);
        }
    }

    /**
     * 停止音频播放
     */
    public void stopAudio(ImageView imgAudio) {
        // reset then release frees the native player; setting the field to null lets later calls
        // skip this block.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (animationThread != null) {
            // The thread polls this flag, so it stops after its current 500 ms sleep rather than
            // immediately.
            animationThread.setStopFlag(false);
            animationThread = null;
        }
        // Raised even when nothing was playing, so calling stopAudio is always a way back to idle.
        audioPlayingLock = true;
        // 当播放停止时，将图片改回原来样式
        if (imgAudio != null) {
            imgAudio.setImageResource(R.drawable.audio_voice);
        }
    }

    /**
     * 设置音频图片动画
     *
     * @param imgView
     */
    public void animationWidget(final ImageView imgView) {
        // Frame numbering restarts at 1 for each new playback.
        counting = 1;
        // A Handler built with no Looper argument attaches to the calling thread's Looper, so this
        // must be called on the UI thread, which also lets handleMessage touch the ImageView.
        Handler aHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Frames 1 and 2 are the two animated drawables; frame 3 is the resting icon that
                // stopAudio also restores.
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
                // After frame 3 the counter is reset here as well as in AnimationThread, so the
                // cycle is 1, 2, 3, 1 and one full loop takes 1.5 seconds at 500 ms per frame.
                if (msg.arg1 == 3) {
                    counting = 1;
                }
            }
        };
        // Only the latest thread is kept in the field; stopAudio stops that one.
        animationThread = new AnimationThread(aHandler);
        animationThread.start();
    }

    /**
     * 评论及点赞请求
     */
    public void requestComment(final String content, final String exchangeId, String receiverName, String receiver) {
        // Handles both likes and comments: a like is sent with the literal content "点赞", which
        // onFailure uses to tell the two apart.
        RequestParams param = new RequestParams();
        param.add("s_id", sessionId);
        // getCurrentChild must return a child here; the child's name, class id and kindergarten id
        // are all sent with the comment.
        param.add("child_name", BaseApplication.getCurrentChild().getName());
        param.add("content", content);//评论内容
        param.add("exchangeId", exchangeId);//朋友圈id
        param.add("receivername", receiverName);//接收人姓名
        param.add("receiver", receiver);//接收人环信id
        // An empty parent id is sent, so the comment is posted at top level rather than as a
        // reply.
        param.add("parentId", "");
        param.add("gc_id", BaseApplication.getCurrentChild().getGcId());//当前小孩班级id
        param.add("ou_id", BaseApplication.getCurrentChild().getNurseryId());//当前小孩幼儿园id
        // The local list was already updated before this call, so the success callback has nothing
        // to do; only failure needs handling.
        HttpClientUtil.asyncPost("http://www.server.example:8091/rest/circle/create/exchangecomment2", param, new GenericResponseHandler(activity,
                new LoadDatahandler() {
                    @Override
                    public void onFailure(String errorCode, String message) {
                        // 点赞失败，恢复未赞状态
                        for (FriendCircleEntity item : listViewData) {
                            // A failed like is undone on the first post with the same exchange id
                            // that is still marked liked: the flag is cleared and this user's
                            // nickname removed from the like names.
                            if ("点赞".equals(content) && exchangeId.equals(item.getExchangeId()) && item.isAgree()) {
                                item.setAgree(false);
                                item.getAgreeShow().remove(userNickname);
                                notifyDataSetChanged();
                                break;
                            } else if (!"点赞".equals(content) && exchangeId.equals(item.getExchangeId()) && item.getListComment() != null) {
                                // 评论失败，移除未发出的评论
                                UnlsFriendCircleCommentAdapter.removePendingComment(item.getListComment(), accid, content, null);
                                // Both rollback branches stop at the first matching post and
                                // redraw the list.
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

    /**
     * 添加阅读量
     *
     * @param exchangeId
     */
    public void requestReadnum(String exchangeId) {
        // Fire-and-forget counter update; both result callbacks are empty, so failures are silent.
        RequestParams param = new RequestParams();
        param.add("exchange_id", exchangeId);//朋友圈id
        HttpClientUtil.asyncPost("http://www.server.example:8091/rest/circle/add/readnum", param, new GenericResponseHandler(activity,
                new LoadDatahandler() {
                    @Override
                    public void onFailure(String errorCode, String message) {
                    }

                    @Override
                    public void onSuccess(PssGenericResponse response) {
                    }
                }, false));
    }

    /**
     * 删除朋友圈的请求
     *
     * @param exchangeId 朋友圈id
     */
    public void requestDelCircleinfo(String exchangeId) {
        // Without a network the request is not attempted and the screen is sent a message with
        // arg1 6.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {//无网络
            Message message = new Message();
            message.arg1 = 6;
            this.mHandler.sendMessage(message);
        } else {
            RequestParams param = new RequestParams();
            param.add("s_id", sessionId);
            param.add("exchangeId", exchangeId);
            HttpClientUtil.asyncPost("http://www.server.example:8091/rest/circle/delete/exchangeinfo", param, new GenericResponseHandler(activity,
                    new LoadDatahandler() {
                        @Override
                        public void onSuccess(PssGenericResponse response) {
                            // -1 is the default, so any response whose data cannot be cast to an
                            // int is reported as a failure.
                            int result = -1;
                            try {
                                // A null or non-Integer payload throws here and is swallowed,
                                // leaving result at -1.
                                result = (int) response.getConcreteDataObject();
                            } catch (Exception e) {
                            }
                            Message msg = new Message();
                            // The screen gets arg1 -1 for a failed delete and 4 for a successful
                            // one, each with obj "delete"; the row itself was already removed
                            // locally by the delete click before this request.
                            if (result == -1) {
                                msg.arg1 = -1;
                                msg.obj = "delete";
                            } else {
                                msg.arg1 = 4;
                                msg.obj = "delete";
                            }
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(String errCode, String message) {
                            Message msg = new Message();
                            msg.arg1 = -1;
                            msg.obj = "delete";
                            mHandler.sendMessage(msg);
                        }
                    }, false));
        }
    }

    /**
     * 删除对应朋友圈条目
     *
     * @param position
     */
    public void deleteItem(int position) {
        // Takes a data index; an index outside the list throws IndexOutOfBoundsException.
        listViewData.remove(position);
        this.notifyDataSetChanged();
    }

    /**
     * Per-row view cache stored as the row's tag, so the findViewById lookups happen only once per
     * inflated row.
     */
    class ViewItemHolder {
        ImageView mainImg;//宝贝头像
        ImageView imgDelete, imgSingle, imgHead, ivAgree, ivAgreeShow, ivHead, ivBackground, ivNew, img_link;//图片
        TextView tvName, tvContent, tvChildname, tvDate, tvAgreeShow, tvAboutme;//文本
        LinearLayout laydownload, dddsss;//下载布局
        UnSlideListView lsComments;//评论列表
        LinearLayout layAgree;//点赞
        LinearLayout layShare;//分享
        LinearLayout layLine;//分割线
        LinearLayout layAudio;//语音
        FrameLayout fraVideo;//视频
        FrameLayout flFirst;//首页
        LinearLayout layOther;//通用
        LinearLayout layComment;
        UnSlideGridView gvMuchimg;
        ImageView ivVideoBg;//视频背景
        TextView tv_readnum;//阅读量
    }

    /**
     * Sends the current frame number to the animation Handler every 500 ms until
     * setStopFlag(false) is called.
     */
    class AnimationThread extends Thread {

        private Handler handler;
        /**
         * Volatile so the UI thread's write in stopAudio is seen by this loop; true means keep
         * running.
         */
        private volatile boolean stopFlag = true;

        public AnimationThread(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // One message is sent per loop pass, then the frame advances 1 to 2 to 3 and back to
            // 1.
            while (stopFlag) {
                Message msg = new Message();
                msg.arg1 = counting;
                handler.sendMessage(msg);
                // counting is also reset by the Handler on the UI thread, so both threads write
                // the same field.
                counting = counting >= 3 ? 1 : counting + 1;
                try {
                    // An interrupt only logs and the loop continues, so the thread ends only
                    // through the flag.
                    sleep(500);
                } catch (InterruptedException e) {
                    Log.e("MessageDialog", e.getMessage());
                }
            }
        }

        public void setStopFlag(boolean stopFlag) {
            this.stopFlag = stopFlag;
        }
    }

    /**
     * listview子项的button监听器
     */
    class ListViewButtonOnClickListener implements View.OnClickListener {

        /**
         * A data index (already reduced by one in getView), used for deleteItem and to compare
         * rows in the audio branch.
         */
        private final int position;
        private View currentView;
        private LinearLayout layLine;
        private FriendCircleEntity friendCircleEntity;

        /**
         * One listener type serves every clickable control in a row; onClick dispatches on the
         * clicked view's id.
         */
        public ListViewButtonOnClickListener(int position, View currentView) {
            this.position = position;
            this.currentView = currentView;
            // The entity is captured when the listener is built, so it keeps pointing at the same
            // post object even if the list changes later.
            this.friendCircleEntity = listViewData.get(position);
            layLine = (LinearLayout) currentView.findViewById(R.id.layLine);
        }

        @Override
        public void onClick(View v) {
            // Each branch handles one control: like, open comment box, send comment, cancel,
            // single image, delete, audio, share, video.
            int id = v.getId();
            if (id == R.id.ivAgree) {
                // Liking needs the network; otherwise the screen gets arg1 6 and nothing changes
                // locally.
                if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {//无网络
                    Message message = new Message();
                    message.arg1 = 6;
                    mHandler.sendMessage(message);
                    return;
                }
                ImageView ivPraise = (ImageView) this.currentView.findViewById(R.id.ivAgree);
                // A post that is not yet saved on the server has no usable exchange id for the
                // like request, so the user is asked to pull down and refresh instead.
                if (friendCircleEntity.isNewInfoAndNotSave()) {
                    CommonTools.showShortToast(context, StringUtils.getText(context, R.string.pleasepulldownandthenrefresh));
                    return;
                }
                // A null or empty like list is replaced with a new list before the nickname is
                // added; setAgreeShow below stores it back on the entity.
                List<String> listAgree = friendCircleEntity.getAgreeShow();
                if (listAgree == null || listAgree.size() <= 0) {
                    listAgree = new ArrayList<>();
                }
                // The like is shown immediately; requestComment's failure callback reverses it if
                // the server call fails.
                if (!friendCircleEntity.isAgree()) {
                    friendCircleEntity.setAgree(true);
                    listAgree.add(userNickname);
                    ivPraise.setImageResource(R.drawable.fc_praise);
                    //更新listview数据
                    friendCircleEntity.setAgreeShow(listAgree);
                    TextView textviewShow = (TextView) this.currentView.findViewById(R.id.tvAgreeShow);
                    ImageView ivShow = (ImageView) this.currentView.findViewById(R.id.ivAgreeShow);
                    try {
                        ivShow.setVisibility(View.VISIBLE);
                        textviewShow.setVisibility(View.VISIBLE);
                        if (friendCircleEntity.getListComment() == null || friendCircleEntity.getListComment().size() <= 0) {
                        } else {
                            layLine.setVisibility(View.VISIBLE);
                        }
                        // List.toString gives "[a, b]"; removing the brackets and replacing commas
                        // gives "a、 b", with the space after each comma kept.
                        textviewShow.setText(friendCircleEntity.getAgreeShow().toString().replace("[", "").replace("]", "").replaceAll(",", "、"));
                        // The receiver name stays empty unless the post has a child name, in which
                        // case it becomes name(child name + the parent label).
                        String receiver_sname = "";
                        if (!StringUtils.isEmpty(friendCircleEntity.getChildname())) {
                            receiver_sname = friendCircleEntity.getName() + "(" + friendCircleEntity.getChildname() + StringUtils.getText(context, R.string.parents) + ")";
                        }
                        // The like is sent through the comment endpoint with the literal content
                        // "点赞".
                        requestComment("点赞", friendCircleEntity.getExchangeId(), receiver_sname, friendCircleEntity.getSender());
                        // Removing the listener blocks a second like before the row is rebound;
                        // getView then leaves it unset because isAgree is true.
                        ivPraise.setOnClickListener(null);
                    } catch (NullPointerException e) {
                        // On a null along the way the like-name row and divider are hidden again
                        // when there are no like names, but the local like flag set above is left
                        // in place.
                        CommonTools.showShortToast(context, StringUtils.getText(context, R.string.nulldataexceptionpleasecontactthemanufacturer));
                        layLine.setVisibility(View.GONE);
                        if (friendCircleEntity.getAgreeShow() == null || friendCircleEntity.getAgreeShow().size() <= 0) {
                            ivShow.setVisibility(View.GONE);
                            textviewShow.setVisibility(View.GONE);

                        }
                    }
                } else {
                    // Already liked: only a toast is shown; likes cannot be withdrawn here.
                    CommonTools.showShortToast(context, StringUtils.getText(context, R.string.pointpraise));
                }
            } else if (id == R.id.layComment) {//Comment评论
                // Commenting also requires the network and a post that already exists on the
                // server.
                if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {//无网络
                    Message message = new Message();
                    message.arg1 = 6;
                    mHandler.sendMessage(message);
                    return;
                }
                if (friendCircleEntity.isNewInfoAndNotSave()) {
                    CommonTools.showShortToast(context, StringUtils.getText(context, R.string.pleasepulldownandthenrefresh));
                    return;
                }
                // toggleSoftInput opens the keyboard if it is hidden, so the user can type at
                // once.
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // The hint "@name" shows who the comment is addressed to.
                String hint = friendCircleEntity.getName();
                EditText editComment = (EditText) activity.findViewById(R.id.etComment);
                editComment.setHint("@" + hint);
                activity.findViewById(R.id.layInput).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.etComment).setFocusable(true);
                activity.findViewById(R.id.etComment).setFocusableInTouchMode(true);
                activity.findViewById(R.id.etComment).requestFocus();
                activity.findViewById(R.id.etComment).findFocus();
                // The send and cancel buttons belong to the activity and are shared by all rows,
                // so each comment click re-targets them at this row's post; the last row clicked
                // wins.
                activity.findViewById(R.id.btnSendComment).setOnClickListener(new ListViewButtonOnClickListener(position, currentView));
                activity.findViewById(R.id.btnCancle).setOnClickListener(new ListViewButtonOnClickListener(position, currentView));
                // The divider is hidden only when the like list exists and is empty; a null like
                // list still shows it.
                if (friendCircleEntity.getAgreeShow() != null && friendCircleEntity.getAgreeShow().size() <= 0) {//有集合判断空者
                    layLine.setVisibility(View.GONE);
                } else {
                    layLine.setVisibility(View.VISIBLE);
                }
            } else if (id == R.id.btnSendComment) {
                // The send branch runs on the listener created in the layComment branch, so
                // friendCircleEntity is the post whose comment button was tapped last.
                List<FriendCircleCommentEntity> listComment = friendCircleEntity.getListComment();
                String content = ((EditText) activity.findViewById(R.id.etComment)).getEditableText().toString();
                // Whitespace-only input is rejected with a toast and the input box stays open.
                if (StringUtils.isEmpty(content.trim())) {// 内容为空
                    CommonTools.showShortToast(context, StringUtils.getText(context, R.string.pleaseinputcontent));
                    return;
                }
                // A null or empty comment list is replaced with a new list, which setListComment
                // stores on the entity below.
                if (listComment == null || listComment.size() <= 0) {
                    listComment = new ArrayList<>();
                }
                // Builds the local comment entry shown before the server answers: sender is this
                // user's accid, sender type 0, type "1", and the sender name is nickname(child
                // name + the parent label).
                FriendCircleCommentEntity friendCircleCommentEntity = new FriendCircleCommentEntity();
                friendCircleCommentEntity.setContext(content);
                friendCircleCommentEntity.setExchangeid(friendCircleEntity.getExchangeId());
                // accid and content are also what requestComment's failure callback uses to find
                // and remove this entry.
                friendCircleCommentEntity.setSender(accid);
                friendCircleCommentEntity.setSendertype(0);
                friendCircleCommentEntity.setSendername(userNickname + "(" + BaseApplication.getCurrentChild().getName() + StringUtils.getText(context, R.string.parents) + ")");
                friendCircleCommentEntity.setReceiver(friendCircleEntity.getSender());
                friendCircleCommentEntity.setType("1");
                String receiver_sname = friendCircleEntity.getName();
                if (!StringUtils.isEmpty(friendCircleEntity.getChildname())) {
                    receiver_sname = friendCircleEntity.getName() + "(" + friendCircleEntity.getChildname() + StringUtils.getText(context, R.string.parents) + ")";
                }
                friendCircleCommentEntity.setReceivername(receiver_sname);
                // Appended before the request is sent, so the comment appears at once and is
                // removed again only if requestComment fails.
                listComment.add(friendCircleCommentEntity);
                //更新listview数据
                friendCircleEntity.setListComment(listComment);
                // Redraws the list so getView rebuilds the comment adapter with the new entry.
                notifyDataSetChanged();
                ((EditText) activity.findViewById(R.id.etComment)).setText("");
                activity.findViewById(R.id.layInput).setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // The receiver name and id are taken from the entry built above, so the server
                // gets the same values the local entry shows.
                requestComment(content, friendCircleEntity.getExchangeId(), friendCircleCommentEntity.getReceivername(), friendCircleCommentEntity.getReceiver());
            } else if (id == R.id.btnCancle) {
                ((EditText) activity.findViewById(R.id.etComment)).setText("");
                // Cancel closes the input without sending and hides the keyboard through the
                // button's window token.
                activity.findViewById(R.id.layInput).setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            } else if (id == R.id.imgSingle) {//SingleImgOnClick点击单个imageview
                //增加阅读量
                requestReadnum(friendCircleEntity.getExchangeId());

                // Opens the image viewer; "savetag" is passed on every call, and "flag" "1" is
                // added only for posts already saved on the server.
                Intent intent = new Intent(context, ShowImageViewOne.class);
                intent.putExtra("savetag", "savetag");
                Bundle bundle = new Bundle();
                ArrayList<String> mImages = new ArrayList<>();//URL集合
                try {
                    // Both branches copy every entry of getImageUrls into the bundle under
                    // "lsUrl".
                    if (friendCircleEntity.isNewInfoAndNotSave()) {
                        for (int i = 0; i < friendCircleEntity.getImageUrls().size(); i++)
                            mImages.add(friendCircleEntity.getImageUrls().get(i));
                        bundle.putStringArrayList("lsUrl", mImages);
                    } else {
                        for (int i = 0; i < friendCircleEntity.getImageUrls().size(); i++)
                            mImages.add(friendCircleEntity.getImageUrls().get(i));
                        bundle.putStringArrayList("lsUrl", mImages);
                    }
                    intent.putExtras(bundle);
                    // Unsaved posts get no "flag" extra, so the viewer can tell them apart from
                    // server posts.
                    if (!friendCircleEntity.isNewInfoAndNotSave()) {
                        intent.putExtra("flag", "1");
                    }
                    context.startActivity(intent);
                } catch (IndexOutOfBoundsException | NullPointerException exumdex) {
                    CommonTools.showShortToast(context, StringUtils.getText(context, R.string.imageloadingerror001pleaserefresh));
                }
            } else if (id == R.id.imgDelete) {
                // The row is deleted only after the user confirms in the dialog.
                MessageDialog.confirmDialog(activity, StringUtils.getText(context, R.string.deleteconfirmation),
                        StringUtils.getText(context, R.string.doyouwanttodeletethis),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The row is removed locally first and the server request follows;
                                // requestDelCircleinfo reports the outcome to the screen through
                                // mHandler.
                                if (position >= 0) {
                                    //删除当前listview条目
                                    deleteItem(position);
                                    //请求服务器删除当前条目
                                    requestDelCircleinfo(friendCircleEntity.getExchangeId());
                                }
                                // MessageDialog keeps the dialog in its static dialogDel field,
                                // which is dismissed here after the action.
                                if (MessageDialog.dialogDel.isShowing()) {
                                    MessageDialog.dialogDel.dismiss();
                                }
                            }

                        });
            } else if (id == R.id.layAudio) {
                //增加阅读量
                requestReadnum(friendCircleEntity.getExchangeId());

                // The clip is the "audioPath" entry of the first map in getAudios, so each post
                // plays only its first clip.
                ImageView imgAudio = (ImageView) currentView.findViewById(R.id.imgAudio);
                // Idle: start this row's clip and remember the row.
                if (audioPlayingLock) {
                    startAudio(context, friendCircleEntity.getAudios().get(0).get("audioPath"), imgAudio, friendCircleEntity.isNewInfoAndNotSave());
                    oldPosition = position;
                } else {
                    // Something is playing: stop it first, then start this row only if it differs
                    // from the row played last, so a second tap on the same row acts as stop.
                    stopAudio(imgAudio);
                    if (oldPosition != position) {
                        startAudio(context, friendCircleEntity.getAudios().get(0).get("audioPath"), imgAudio, friendCircleEntity.isNewInfoAndNotSave());
                    }
                    oldPosition = position;
                }
            } else if (id == R.id.layShare) {//朋友圈分享
                // Sharing needs the network; offline the screen gets arg1 6 and no popup is shown.
                if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {//无网络
                    Message message = new Message();
                    message.arg1 = 6;
                    mHandler.sendMessage(message);
                    return;
                }
                // The popup asks for a share title; its hint is the kindergarten name plus a fixed
                // string, and an empty title is passed to share as is.
                final View popupView = LayoutInflater.from(context).inflate(R.layout.item_title, null);
                final PopupWindow popupWindow = new PopupWindow(context);
                popupWindow.setContentView(popupView);
                popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setFocusable(true);
                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                final EditText title = (EditText) popupView.findViewById(R.id.title);
                title.setFocusable(true);
                title.setHint(BaseApplication.currentChild.getNurseryName() + StringUtils.getText(context, R.string.sharedclasscircle));
                popupView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                // Confirm passes the typed title to share and closes the popup.
                popupView.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share(title.getText().toString());
                        popupWindow.dismiss();
                    }
                });
                // Centered over the whole window, anchored to this row's view for its window
                // token.
                popupWindow.showAtLocation(currentView, Gravity.CENTER, 0, 0);
            } else if (id == R.id.fraVideo) {
                //增加阅读量
                requestReadnum(friendCircleEntity.getExchangeId());
                // Opening the video also counts a read; the player receives the post's video URL
                // as intent data and "IRenderView" 0 as an extra.
                Intent intent = IjkplayerActivity.newIntent(activity)
                        .setData(Uri.parse(friendCircleEntity.getVideoUrl()))
                        .putExtra("IRenderView", 0);
                activity.startActivity(intent);
            }
        }

        /**
         * 某条朋友圈进行分享
         */
        private void share(String title) {
            // With a post link, the link is shared with every backtick replaced by a colon;
            // without one, a page URL is built from share_baseurl, the exchange id and the
            // Base64-encoded kindergarten name.
            if (!StringUtils.isEmpty(friendCircleEntity.getHtmlUrl())) {
                ShareSDK.initSDK(activity);
                OnekeyShare oks = new OnekeyShare();
                oks.setNotification(R.drawable.push_24, activity.getString(R.string.app_name));
                oks.setTitle(title);
                oks.setTitleUrl(friendCircleEntity.getHtmlUrl().replace("`", ":"));
                oks.setUrl(friendCircleEntity.getHtmlUrl().replace("`", ":"));
                // The share text is the post content, or a fixed default string when the content
                // is empty.
                oks.setText(StringUtils.isEmpty(friendCircleEntity.getContent()) ? context.getResources().getString(R.string.share_agent) : friendCircleEntity.getContent());
                // The share image is the first entry of getImageUrls_, or a default image URL when
                // there are none.
                if (friendCircleEntity.getImageUrls_() == null || friendCircleEntity.getImageUrls_().size() == 0) {
                    oks.setImageUrl(BaseApplication.getInstance().getString(R.string.share_defult_title_img));
                } else {
                    oks.setImageUrl(friendCircleEntity.getImageUrls_().get(0));
                }
                oks.show(activity);
            } else {
                ShareSDK.initSDK(activity);
                OnekeyShare oks = new OnekeyShare();
                oks.setNotification(R.drawable.push_24, activity.getString(R.string.app_name));
                oks.setTitle(title);
                // The same built URL is used as both title URL and target URL.
                oks.setTitleUrl(BaseApplication.getInstance().getString(R.string.share_baseurl) + "rest/circle/query/exchangelistbyidimpl1?id=" + friendCircleEntity.getExchangeId() + "&title=" + Base64Util.encode(BaseApplication.currentChild.getNurseryName()));
                oks.setUrl(BaseApplication.getInstance().getString(R.string.share_baseurl) + "rest/circle/query/exchangelistbyidimpl1?id=" + friendCircleEntity.getExchangeId() + "&title=" + Base64Util.encode(BaseApplication.currentChild.getNurseryName()));
                oks.setText(StringUtils.isEmpty(friendCircleEntity.getContent()) ? context.getResources().getString(R.string.share_agent) : friendCircleEntity.getContent());
                if (friendCircleEntity.getImageUrls_() == null || friendCircleEntity.getImageUrls_().size() == 0) {
                    oks.setImageUrl(BaseApplication.getInstance().getString(R.string.share_defult_title_img));
                } else {
                    oks.setImageUrl(friendCircleEntity.getImageUrls_().get(0));
                }
                oks.show(activity);
            }
        }
    }

    /**
     * Adapter position 0 binds the header row and returns early; every other position is reduced
     * by one so it indexes listViewData.
     */
    @Override
    public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
        // Rows are recycled, so every branch below sets visibility and listeners in both
        // directions to clear state left by the post previously shown in this view.
        ViewItemHolder viewItemHolder = null;
        //宝贝圈
        if (convertView == null) {
            //Data that is loaded is converted to the View
            //Using the system service resolution configuration file sublayout resources
            LayoutInflater inflater = LayoutInflater.from(context);
            // Every row, header included, uses the same layout; the header and post sections are
            // toggled with flFirst and layOther.
            convertView = inflater.inflate(layoutResId, null);
            /*************************
             * 第一步设置item的控件
             *************************/
            viewItemHolder = new ViewItemHolder();
            //值栏
            viewItemHolder.gvMuchimg = (UnSlideGridView) convertView.findViewById(R.id.gvMuchimg);//多图
            viewItemHolder.imgSingle = (ImageView) convertView.findViewById(R.id.imgSingle);//单图
            viewItemHolder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);//头像
            viewItemHolder.imgDelete = (ImageView) convertView.findViewById(R.id.imgDelete);//删除
            viewItemHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);//姓名
            viewItemHolder.tv_readnum = (TextView) convertView.findViewById(R.id.tv_readnum);//阅读量
            viewItemHolder.tvChildname = (TextView) convertView.findViewById(R.id.tvChildname);//子名字
            viewItemHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);//日期
            viewItemHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);//正文
            viewItemHolder.laydownload = (LinearLayout) convertView.findViewById(R.id.laydownload);//下载
            viewItemHolder.ivAgree = (ImageView) convertView.findViewById(R.id.ivAgree);//点赞
            viewItemHolder.layAgree = (LinearLayout) convertView.findViewById(R.id.layAgree);
            viewItemHolder.layShare = (LinearLayout) convertView.findViewById(R.id.layShare);
            viewItemHolder.ivAgreeShow = (ImageView) convertView.findViewById(R.id.ivAgreeShow);
            viewItemHolder.tvAgreeShow = (TextView) convertView.findViewById(R.id.tvAgreeShow);
            viewItemHolder.lsComments = (UnSlideListView) convertView.findViewById(R.id.lsComments);//评论列表
            viewItemHolder.layLine = (LinearLayout) convertView.findViewById(R.id.layLine);
            viewItemHolder.layAudio = (LinearLayout) convertView.findViewById(R.id.layAudio);
            viewItemHolder.fraVideo = (FrameLayout) convertView.findViewById(R.id.fraVideo);
            viewItemHolder.ivVideoBg = (ImageView) convertView.findViewById(R.id.ivVideoBg);
            viewItemHolder.flFirst = (FrameLayout) convertView.findViewById(R.id.flFirst);
            viewItemHolder.layOther = (LinearLayout) convertView.findViewById(R.id.layOther);
            viewItemHolder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
            viewItemHolder.ivBackground = (ImageView) convertView.findViewById(R.id.ivBackground);
            viewItemHolder.layComment = (LinearLayout) convertView.findViewById(R.id.layComment);
            viewItemHolder.tvAboutme = (TextView) convertView.findViewById(R.id.tvAboutme);
            viewItemHolder.ivNew = (ImageView) convertView.findViewById(R.id.ivNew);
            viewItemHolder.img_link = (ImageView) convertView.findViewById(R.id.img_link);
            viewItemHolder.dddsss = (LinearLayout) convertView.findViewById(R.id.dddsss);
            // The holder is stored as the tag so a recycled view skips all the lookups above.
            convertView.setTag(viewItemHolder);
            /*************************
             *  . 第二步设置item的控件和控件事件
             *************************/
        } else {
            // A recycled view already carries its holder from the first inflation.
            viewItemHolder = (ViewItemHolder) convertView.getTag();
        }
        //=========================
        //朋友圈首行布局
        //=========================
        if (position == 0) {
            // Header row: the header section is shown and the post section hidden.
            viewItemHolder.flFirst.setVisibility(View.VISIBLE);
            viewItemHolder.layOther.setVisibility(View.GONE);
            //处理新评论消息数量
            int counts = 0;
            // A null or non-numeric count fails parsing and leaves 0, which hides the new-message
            // dot.
            try {
                counts = Integer.parseInt(redmincounts);
            } catch (Exception e) {
            }
            // Any positive count, for example "3", shows the dot; "0" hides it.
            if (counts > 0) {
                viewItemHolder.ivNew.setVisibility(View.VISIBLE);
            } else {
                viewItemHolder.ivNew.setVisibility(View.GONE);
            }
            // The stored background setting is mapped to a drawable; an unknown value gives -1 and
            // the background is left as it is.
            if (!StringUtils.isEmpty(appBg)) {
                int id = getAppbgId(appBg);
                if (id != -1) {
                    viewItemHolder.ivBackground.setBackgroundResource(id);
                }
            }
            // Tapping the own avatar opens the profile screen.
            viewItemHolder.ivHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, PersonInfoActivity.class);
                    activity.startActivity(intent);
                }
            });
            // Loads the own avatar from the image download base URL plus localHead, cropped and
            // then drawn as a circle.
            Glide.with(activity)
                    .load(UrlConstants.DOWNLOAD_IMG + localHead)
                    .centerCrop()
                    .transform(new GlideCircleTransform(activity))
                    .placeholder(R.drawable.defult_head)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(viewItemHolder.ivHead);
            final ViewItemHolder finalViewItemHolder1 = viewItemHolder;
            viewItemHolder.tvAboutme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, FriendCircleAboutmeActivity.class);
                    activity.startActivity(intent);
                    // Opening the about-me screen clears the counter to "0" and hides the dot at
                    // once, without waiting for a redraw.
                    setRedmincounts("0");
                    finalViewItemHolder1.ivNew.setVisibility(View.GONE);
                }
            });
            // The header has no post data, so nothing below applies.
            return convertView;
        } else {
            // Example: adapter position 3 becomes data index 2, and every listener built below
            // gets that data index.
            position = position - 1;
        }
        // The post for this row; final so the click listeners below can read it.
        final FriendCircleEntity friendCircleEntity = listViewData.get(position);
        //=========================
        //朋友圈数据栏
        //=========================
        viewItemHolder.flFirst.setVisibility(View.GONE);
        // Post row: the header section is hidden and the post section shown.
        viewItemHolder.layOther.setVisibility(View.VISIBLE);
        //点赞，分享按钮是否显示
        if (friendCircleEntity.getIsshare().equals("1")) {
            // The share control is shown only when the post's isshare value is "1".
            viewItemHolder.layShare.setVisibility(View.VISIBLE);
        } else {
            viewItemHolder.layShare.setVisibility(View.GONE);
        }
        //判断是否有内容，有内容则可进行分享
        boolean isContent;
        // A post counts as shareable when it has text or images; the video section below can also
        // set this to true.
        if (StringUtils.isEmpty(friendCircleEntity.getContent()) && (friendCircleEntity.getImageUrls_() == null || friendCircleEntity.getImageUrls().size() == 0)) {
            isContent = false;
        } else {
            isContent = true;
        }
        //进行判断
        if (friendCircleEntity.isMyself()) {//显示删除按钮并请求删除数据
            // Only the author's own posts get the delete icon and its listener.
            viewItemHolder.imgDelete.setVisibility(View.VISIBLE);
            viewItemHolder.imgDelete.setOnClickListener(new ListViewButtonOnClickListener(position, convertView));
        } else {//不显示删除
            viewItemHolder.imgDelete.setVisibility(View.GONE);
        }
        //有语音
        if (friendCircleEntity.getAudios() != null && friendCircleEntity.getAudios().size() > 0) {
            // Posts with audio show the audio control; the download control is hidden here and may
            // be shown again by the video section.
            viewItemHolder.layAudio.setVisibility(View.VISIBLE);
            viewItemHolder.laydownload.setVisibility(View.INVISIBLE);
        } else {//没有语音
            viewItemHolder.layAudio.setVisibility(View.GONE);
        }
        //=========================
        //设置item数据
        //=========================
        viewItemHolder.imgHead.setOnClickListener(new View.OnClickListener() {
            // Tapping a post's avatar opens that sender's post list, passing name, sender and
            // type.
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, IReleaseFriendCircleActivity.class);
                //把需要的值传到下一个界面
                intent.putExtra("name", friendCircleEntity.getName());
                intent.putExtra("sender", friendCircleEntity.getSender());
                intent.putExtra("type", friendCircleEntity.getType());
                activity.startActivity(intent);
            }
        });
        final ViewItemHolder finalViewItemHolder2 = viewItemHolder;
        // The post's avatar is loaded from the download base URL plus its head path and drawn as a
        // circle.
        Glide.with(activity)
                .load(UrlConstants.DOWNLOAD_IMG + friendCircleEntity.getHeadUrl())
                .centerCrop()
                .transform(new GlideCircleTransform(activity))
                .placeholder(R.drawable.defult_head)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(finalViewItemHolder2.imgHead);
        //多图
        try {
            // Both image views start hidden, so a post with no images, or a null image list, shows
            // neither.
            viewItemHolder.imgSingle.setVisibility(View.GONE);
            viewItemHolder.gvMuchimg.setVisibility(View.GONE);
            //单图
            if (friendCircleEntity.getImageUrls_() != null) {
                // One image: a square view of half the screen width with 5 px margins; for example
                // width 1080 gives 540 by 540.
                if (friendCircleEntity.getImageUrls_().size() == 1) {
                    viewItemHolder.imgSingle.setVisibility(View.VISIBLE);
                    viewItemHolder.gvMuchimg.setVisibility(View.GONE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / 2, width / 2);
                    layoutParams.leftMargin = 5;
                    layoutParams.rightMargin = 5;
                    layoutParams.topMargin = 5;
                    layoutParams.bottomMargin = 5;
                    viewItemHolder.imgSingle.setLayoutParams(layoutParams);
                    Glide.with(activity)
                            .load(friendCircleEntity.getImageUrls_().get(0))
                            .centerCrop()
                            .placeholder(R.color.gainsboro)
                            .error(R.color.gainsboro)
                            .into(viewItemHolder.imgSingle);
                }
                //多图
                if (friendCircleEntity.getImageUrls_().size() >= 2) {
                    // Two or more images: a grid, with a fresh adapter built on every bind for
                    // this post.
                    viewItemHolder.imgSingle.setVisibility(View.GONE);
                    viewItemHolder.gvMuchimg.setVisibility(View.VISIBLE);
                    // The inner adapter captures friendCircleEntity, so grid clicks and bindings
                    // always refer to this post.
                    viewItemHolder.gvMuchimg.setAdapter(new BaseAdapter() {

                        @Override
                        public int getCount() {
                            // At most 9 cells are shown; for example 12 images give 9 cells.
                            if (friendCircleEntity.getImageUrls_() == null)
                                return 0;
                            else if (friendCircleEntity.getImageUrls_().size() > 9) {
                                return 9;
                            } else
                                return friendCircleEntity.getImageUrls_().size();
                        }

                        @Override
                        public Object getItem(int i) {
                            return null;
                        }

                        @Override
                        public long getItemId(int i) {
                            return 0;
                        }

                        @Override
                        public View getView(final int positions, View convertView, ViewGroup parent) {
                            Holder holder;
                            // Inflated cells are sized width/3 by width/4; for example 1080 gives
                            // 360 by 270, and the "+N" overlay gets the same size.
                            if (convertView == null) {
                                //Using the system service resolution configuration file layout resources
                                LayoutInflater inflater = LayoutInflater.from(activity);
                                convertView = inflater.inflate(R.layout.friendcircle_cotent_much_img, parent, false);
                                holder = new Holder();
                                holder.imgContentItem = (ImageView) convertView.findViewById(R.id.imageView1);
                                holder.tvMore = (TextView) convertView.findViewById(R.id.tvMore);
                                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width / 3, width / 4);
                                holder.imgContentItem.setLayoutParams(layoutParams);
                                holder.tvMore.setLayoutParams(layoutParams);
                                final Holder h = holder;
                                holder.imgContentItem.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // With more than 9 images, the ninth cell (index 8) opens
                                        // the post's detail screen instead of the image viewer;
                                        // unsaved posts only get a toast.
                                        if (friendCircleEntity.getImageUrls_().size() > 9 && h.index == 8) {
                                            //查看朋友圈详情
                                            if (friendCircleEntity.isNewInfoAndNotSave()) {
                                                CommonTools.showShortToast(context, StringUtils.getText(context, R.string.pleasepulldownandthenrefresh));
                                            } else {
                                                // The whole entity is passed as the
                                                // "friendCircleEntity" extra.
                                                Intent intent = new Intent(context, FriendCircleItemActivity.class);
                                                intent.putExtra("friendCircleEntity", friendCircleEntity);
                                                activity.startActivity(intent);
                                            }
                                        } else {
                                            //增加阅读量
                                            requestReadnum(friendCircleEntity.getExchangeId());

                                            // Any other cell opens the viewer at this cell's
                                            // index, with the current child's id, the
                                            // Base64-encoded NkId as "ouid", and "flag" "1" for
                                            // saved posts.
                                            Intent intent = new Intent(context, ShowImageViewOne.class);
                                            intent.putExtra("index", h.index);
                                            intent.putExtra("childid", BaseApplication.getCurrentChild().getId());
                                            // getCurrentChild must not be null here, or the click
                                            // throws before the viewer opens.
                                            intent.putExtra("ouid", Base64Util.encode(BaseApplication.getCurrentChild().getNkId()));
                                            if (!friendCircleEntity.isNewInfoAndNotSave())
                                                intent.putExtra("flag", "1");
                                            Bundle bundle = new Bundle();
                                            ArrayList<String> mImages = new ArrayList<>();//URL集合
                                            try {
                                                if (friendCircleEntity.isNewInfoAndNotSave()) {
                                                    for (int i = 0; i < friendCircleEntity.getImageUrls().size(); i++)
                                                        mImages.add(friendCircleEntity.getImageUrls().get(i));
                                                    bundle.putStringArrayList("lsUrl", mImages);
                                                } else {
                                                    for (int i = 0; i < friendCircleEntity.getImageUrls().size(); i++)
                                                        mImages.add(friendCircleEntity.getImageUrls().get(i));
                                                    bundle.putStringArrayList("lsUrl", mImages);
                                                }
                                                // The post's exchange song is passed as "url" along
                                                // with the image list.
                                                bundle.putString("url", friendCircleEntity.getExchangeSong());
                                                intent.putExtras(bundle);
                                                context.startActivity(intent);
                                            } catch (IndexOutOfBoundsException exumdex) {
                                                // Errors while building the image list only show a
                                                // toast with an error code instead of opening the
                                                // viewer.
                                                CommonTools.showShortToast(context, "图片加载错误001，请刷新");
                                            } catch (NullPointerException exnbex) {
                                                CommonTools.showShortToast(context, "图片加载错误002，请刷新");
                                            }
                                        }
                                    }
                                });
                                convertView.setTag(holder);
                            } else holder = (Holder) convertView.getTag();
                            // The listener is attached once per inflated cell and reads h.index,
                            // so the index is refreshed on every bind to follow the cell's current
                            // position.
                            holder.index = positions;
                            Glide.with(activity)
                                    .load(friendCircleEntity.getImageUrls_().get(positions))
                                    .centerCrop()
                                    .placeholder(R.color.gainsboro)
                                    .transition(DrawableTransitionOptions.withCrossFade())
                                    .into(holder.imgContentItem);
                            //+号显示
                            if (friendCircleEntity.getImageUrls_().size() > 9 && positions == 8) {
                                // Example: 12 images make the ninth cell show "+3", the count not
                                // shown in the grid.
                                holder.tvMore.setVisibility(View.VISIBLE);
                                holder.tvMore.setText("+" + (friendCircleEntity.getImageUrls_().size() - 9));
                            } else {
                                holder.tvMore.setVisibility(View.GONE);
                            }
                            return convertView;
                        }

                        class Holder {
                            int index;
                            ImageView imgContentItem;
                            TextView tvMore;
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any failure while binding images is logged and the rest of the row is still bound.
            Log.e(TAG, e.getMessage(), e);
        }
        //============
        //超链接
        //============
        viewItemHolder.img_link.setVisibility(View.GONE);
        // Link styling is reset on every bind because a recycled row may still show the previous
        // post's link state.
        viewItemHolder.dddsss.setBackgroundColor(context.getResources().getColor(R.color.white));
        // Listeners are cleared too, so a row without a link does not open the previous post's
        // link.
        viewItemHolder.img_link.setOnClickListener(null);
        viewItemHolder.tvContent.setOnClickListener(null);
        viewItemHolder.tvContent.setClickable(false);
        // A post with a link shows the link icon on a tinted background, and both the icon and the
        // text open it in an external viewer.
        if (!StringUtils.isEmpty(friendCircleEntity.getHtmlUrl())) {
            viewItemHolder.img_link.setVisibility(View.VISIBLE);
            viewItemHolder.dddsss.setBackgroundColor(context.getResources().getColor(R.color.bgcolor));
            viewItemHolder.img_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Backticks in the stored link are replaced by colons before parsing.
                    Uri uri = Uri.parse(friendCircleEntity.getHtmlUrl().replace("`", ":"));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
            });
            viewItemHolder.tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(friendCircleEntity.getHtmlUrl().replace("`", ":"));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
            });
        }
        //============
        //业务逻辑
        //============
        viewItemHolder.tvName.setText(friendCircleEntity.getName());
        //阅读量
        viewItemHolder.tv_readnum.setText(StringUtils.getText(context, R.string.browse) + friendCircleEntity.getReadnum() + StringUtils.getText(context, R.string.second));
        //判断，孩子姓名是否为空
        if (!StringUtils.isEmpty(friendCircleEntity.getChildname())) {
            // The child name is shown as "(name + parent label)" and hidden when empty.
            viewItemHolder.tvChildname.setVisibility(View.VISIBLE);
            viewItemHolder.tvChildname.setText("(" + friendCircleEntity.getChildname() + StringUtils.getText(context, R.string.parents) + ")");
        } else {
            viewItemHolder.tvChildname.setVisibility(View.GONE);
        }
        // The post date is formatted with the CHINA_TIME pattern.
        viewItemHolder.tvDate.setText(DateFormatUtil.formatDate(friendCircleEntity.getDate(), CommonEnumConstants.DateFormatEnum.CHINA_TIME));
        viewItemHolder.tvContent.setText(friendCircleEntity.getContent());
        //点赞
        if (friendCircleEntity.isAgree()) {
            // Liked posts show the filled icon and get no like listener, so they cannot be liked
            // again.
            viewItemHolder.ivAgree.setImageResource(R.drawable.fc_praise);
            viewItemHolder.layAgree.setOnClickListener(null);
            viewItemHolder.ivAgree.setOnClickListener(null);
        } else {
            // Unliked posts get a fresh listener each bind, replacing the one the like branch
            // removed.
            viewItemHolder.ivAgree.setOnClickListener(new ListViewButtonOnClickListener(position, convertView));
            viewItemHolder.ivAgree.setImageResource(R.drawable.fc_unpraise);
        }
        // Keeps the like area from taking focus, so list rows still receive their touches.
        viewItemHolder.layAgree.setFocusable(false);
        // Like names are hidden when the list is null or empty; otherwise they are joined as in
        // the like click, for example "a、 b".
        if (friendCircleEntity.getAgreeShow() == null || friendCircleEntity.getAgreeShow().size() <= 0) {
            viewItemHolder.ivAgreeShow.setVisibility(View.GONE);
            viewItemHolder.tvAgreeShow.setVisibility(View.GONE);
        } else { //朋友们的点赞展示
            viewItemHolder.ivAgreeShow.setVisibility(View.VISIBLE);
            viewItemHolder.tvAgreeShow.setVisibility(View.VISIBLE);
            String userNams = friendCircleEntity.getAgreeShow().toString().replace("[", "").replace("]", "").replaceAll(",", "、");
            viewItemHolder.tvAgreeShow.setText(userNams);
        }
        //评论
        if (friendCircleEntity.getListComment() != null) {
            // Comments are shown only when the list is non-empty; a new comment adapter is built
            // on every bind.
            if (friendCircleEntity.getListComment().size() > 0) {
                viewItemHolder.lsComments.setVisibility(View.VISIBLE);
                // The divider between likes and comments is shown only when there are both.
                if (friendCircleEntity.getAgreeShow() != null && friendCircleEntity.getAgreeShow().size() > 0) {
                    viewItemHolder.layLine.setVisibility(View.VISIBLE);
                }
                viewItemHolder.lsComments.setAdapter(new UnlsFriendCircleCommentAdapter(context, activity, friendCircleEntity.getListComment()
                        , friendCircleEntity, userNickname, sessionId, accid));
            } else {
                // No comments: the divider and comment list are hidden whether or not there are
                // likes.
                viewItemHolder.layLine.setVisibility(View.GONE);
                viewItemHolder.lsComments.setVisibility(View.GONE);
            }
        } else {
            viewItemHolder.layLine.setVisibility(View.GONE);
            viewItemHolder.lsComments.setVisibility(View.GONE);
        }
        //图片点击事件，利用定义的子事件进行监听设置
        viewItemHolder.imgSingle.setOnClickListener(new ListViewButtonOnClickListener(position, convertView));
        // Image and audio taps both go through the shared row listener with this post's data
        // index.
        viewItemHolder.layAudio.setOnClickListener(new ListViewButtonOnClickListener(position, convertView));
        // Download is hidden by default and shown only for videos with a usable preview image.
        viewItemHolder.laydownload.setVisibility(View.INVISIBLE);
        viewItemHolder.laydownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download receives both the video URL and the preview value.
                new VideoDownLoadUtil(context, friendCircleEntity.getVideoUrl(), friendCircleEntity.getIndexVideo()).startDownLoad();
            }
        });
        //视频
        if (!StringUtils.isEmpty(friendCircleEntity.getVideoUrl())) {
            // A video shows its frame; a non-empty preview value other than "0" also loads the
            // preview image and enables the download control.
            viewItemHolder.fraVideo.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(friendCircleEntity.getIndexVideo()) && !friendCircleEntity.getIndexVideo().equals("0")) {//开启下载
                Glide.with(activity)
                        .load(friendCircleEntity.getIndexVideo())
                        .centerCrop()
                        .placeholder(R.color.gainsboro)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(viewItemHolder.ivVideoBg);
                viewItemHolder.laydownload.setVisibility(View.VISIBLE);
            }
            // Tapping the video counts a read and opens the player.
            viewItemHolder.fraVideo.setOnClickListener(new ListViewButtonOnClickListener(position, convertView));
            // A video makes the post shareable even with no text or images.
            isContent = true;
        } else {
            viewItemHolder.fraVideo.setVisibility(View.GONE);
        }
        //设置分享点击事件
        if (isContent) {//没有内容的朋友圈不能分享
            // Shareable posts get the share listener; others get none, although the share control
            // may still be visible.
            viewItemHolder.layShare.setOnClickListener(new ListViewButtonOnClickListener(position, convertView));
        } else {
            viewItemHolder.layShare.setOnClickListener(null);
        }
        //评论点击
        viewItemHolder.layComment.setOnClickListener(new ListViewButtonOnClickListener(position, convertView));
        // The comment button is bound on every post row.
        return convertView;
    }

    /**
     * Maps the stored background setting "1" to "5" to the matching drawable; any other value
     * returns -1, which getView treats as no change.
     */
    public int getAppbgId(String currBg) {
        int bgId = -1;
        // The checks are independent ifs; only one can match, since currBg equals at most one of
        // the values.
        if (currBg.equals("1")) {
            bgId = R.drawable.gx_001;
        }
        if (currBg.equals("2")) {
            bgId = R.drawable.gx_002;
        }
        if (currBg.equals("3")) {
            bgId = R.drawable.gx_003;
        }
        if (currBg.equals("4")) {
            bgId = R.drawable.gx_004;
        }
        if (currBg.equals("5")) {
            bgId = R.drawable.gx_005;
        }
        return bgId;
    }

    /**
     * The new-message count stored as a string; getView parses it and treats non-numbers as 0.
     */
    public String getRedmincounts() {
        return redmincounts;
    }

    /**
     * Only stores the value; the header dot changes on the next redraw, except in the about-me
     * click, which also hides the dot directly.
     */
    public void setRedmincounts(String redmincounts) {
        this.redmincounts = redmincounts;
    }

    /**
     * Glide transformation that makes avatars round; the context argument is not kept.
     */
    public class GlideCircleTransform extends BitmapTransformation {

        public GlideCircleTransform(Context context) {
            super();
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // The pool and target size are ignored; the circle comes from
            // ImageTool.transformCircle applied to the decoded bitmap.
            return ImageTool.transformCircle(toTransform);
        }

        /**
         * Adds no bytes to the disk cache key.
         */
        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        }
    }

    //根据原图片的大小设置显示的界面大小
    public class OneBitmapSizeTransform extends BitmapTransformation {

        /**
         * The context argument is not kept; output sizes come from the adapter's width field.
         */
        public OneBitmapSizeTransform(Context context) {
            super();
        }

        /**
         * Target sizes from Glide are ignored; the shape of the source picks the size.
         */
        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
            Bitmap bitmap;
            int bWidth = source.getWidth();
            int bHeight = source.getHeight();
            // Portrait source: width/2 by (width/5)*3, for example 540 by 648 at width 1080.
            if (bWidth < bHeight) {
                bitmap = Bitmap.createScaledBitmap(source, width / 2, (width / 5) * 3, true);
            } else if (bWidth > bHeight) {
                // Landscape source: full width by half width, for example 1080 by 540.
                bitmap = Bitmap.createScaledBitmap(source, width, width / 2, true);
            } else {
                // Square source: width/2 by width/2, for example 540 by 540.
                bitmap = Bitmap.createScaledBitmap(source, width / 2, width / 2, true);
            }
            return bitmap;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        }
    }

}
