/*
 * Shows one homework assignment whose title, time, publisher, text, optional voice clip and image
 * paths arrive as Intent extras. It also shows a grid of children whose job-list entries are
 * marked as replied. findViewById reads the extras, fills the views and wires the click handlers.
 * initView then attaches the children grid adapter and requests the job list, pushing the filtered
 * result into the adapter when it arrives. Voice playback shares the mediaPlayer, animationThread
 * and counting fields, and startAudio calls stopAudio first so that only one tracked player and
 * one tracked icon animation exist at a time. A plus button opens a pop-up that launches a photo
 * or video submission screen carrying the homework id.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.CommonAdapter;
import com.valritia.productions.gardenworld.maa.adapter.GlideCircleTransform;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.HomeWorkJobListEntity;
import com.valritia.productions.gardenworld.maa.okhttp3.exception.OkHttpException;
import com.valritia.productions.gardenworld.maa.okhttp3.listener.DisposeDataListener;
import com.valritia.productions.gardenworld.maa.okhttp3.request.RequestCenter;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.LessonHomeDetailPopWindows;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.UnSlideGridView;
import com.valritia.productions.gardenworld.maalib.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程作业详情activity
 */

public class LessonHomeworkDetailActivity extends BaseActivity {

    /**
     * These seven text fields are filled from Intent extras in findViewById, and each is null if
     * the caller did not put that extra.
     */
    private String subject; //作业标题
    private String time; //发布时间
    private String voiceUrl; //语音地址
    private String empname;// 发布人，园长或教师
    private String content; //文字内容
    private String imageUrl; //图片地址
    private String homeword_id;//作业ID


    private TextView tvTitle;
    private TextView empnameView;
    private TextView homeworkView;
    private TextView timeView;
    private TextView contentView;
    private ImageView imageView;
    private LinearLayout layAudio;
    private ImageView imgAudio;
    /**
     * voiceBitmap is the idle icon and also frame 3 of the animation; voiceBitmap1 and
     * voiceBitmap2 are frames 1 and 2.
     */
    private Bitmap voiceBitmap;
    private Bitmap voiceBitmap1;
    private Bitmap voiceBitmap2;


    private UnSlideGridView gvMuchimg;  //九宫格的


    /**
     * Null whenever no player is held; stopAudio and killAndIntentActivity set it back to null
     * after release, and the voice click handler relies on that to decide whether playback is
     * active.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Set by animationWidget and cleared by stopAudio, so only the latest animation thread is
     * tracked and can be stopped.
     */
    private AnimationThread animationThread = null;
    /**
     * Frame number from 1 to 3, advanced by AnimationThread on its own thread and reset to 1 by
     * the handler on the thread that created it.
     */
    private int counting = 0;


    private  ImageView mail_new;//加号

    private UnSlideGridView gridview;//已完成的小孩头像
    /**
     * Starts empty and is handed to the adapter; fetched results are later passed through setDatas
     * instead of being added here.
     */
    private List<HomeWorkJobListEntity> datas=new ArrayList<HomeWorkJobListEntity>();
    private CommonAdapter<HomeWorkJobListEntity> adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before findViewById looks up views, and initView needs gridview
        // and homeword_id, which findViewById sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesshomework_detail);

    findViewById();
    initView();

    }

    @Override
    protected void findViewById() {
        // Extras are read before any view is filled, because the text, the audio row and the image
        // branch below all depend on them.
        Intent i = getIntent();
        subject=i.getStringExtra("subject");
        time=i.getStringExtra("datetime");
        content=i.getStringExtra("content");
        imageUrl=i.getStringExtra("image");
        empname=i.getStringExtra("empname");
        voiceUrl=i.getStringExtra("voice");
        homeword_id=i.getStringExtra("homeword_id");


        mail_new= (ImageView)findViewById(R.id.mail_new);


        // The three frames are decoded once here, so the animation only swaps prebuilt bitmaps
        // every 500 ms instead of decoding each time.
        voiceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.audio_voice);
        voiceBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.audio_voice1);
        voiceBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.audio_voice2);

        imgAudio = (ImageView) findViewById(R.id.imgAudio);
        layAudio = (LinearLayout) findViewById(R.id.layAudio);

        tvTitle = (TextView) findViewById(R.id.tvTitle);

        empnameView = (TextView) findViewById(R.id.homework_sender);

        homeworkView = (TextView) findViewById(R.id.homework_title);
        timeView = (TextView) findViewById(R.id.homework_publishTime);

        contentView = (TextView) findViewById(R.id.homework_content);
        imageView = (ImageView) findViewById(R.id.homework_imgs);

        gvMuchimg=(UnSlideGridView)findViewById(R.id.gvMuchimg);
        gridview=(UnSlideGridView)findViewById(R.id.gridview);


        tvTitle.setText("作业详细");
        tvTitle.getPaint().setFakeBoldText(true); // 加粗

        homeworkView.setText(subject);
        timeView.setText(time);
        contentView.setText(content);

        empnameView.setText("发布人:"+empname);

        // The voice row appears only when a voice path was passed; otherwise it is removed from
        // the layout with GONE.
        if (!StringUtils.isEmpty(voiceUrl)) {
            layAudio.setVisibility(View.VISIBLE);
            layAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // A tap while a clip is playing only shows a toast, so the current player is
                    // not released and restarted mid-play.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        CommonTools.showShortToast(LessonHomeworkDetailActivity.this,
                                "正在播放");
                        return;
                    }
                    // voiceUrl is a relative path joined to the DOWNLOAD_IMG base; isLocal is
                    // false, so startAudio checks the network before streaming.
                    startAudio(LessonHomeworkDetailActivity.this, UrlConstants.DOWNLOAD_IMG
                            + voiceUrl, imgAudio, false);
                }
            });
        } else
            layAudio.setVisibility(View.GONE);

        // imageUrl is a comma-separated list of relative paths. For "a.jpg,b.jpg" the split gives
        // 2 pieces and the grid is used; "a.jpg" gives 1 and Glide loads the single ImageView.
        // "a.jpg," also gives 1, because String.split drops trailing empty pieces.
        if (!StringUtils.isEmpty(imageUrl)) {

            if(imageUrl.split(",").length==1){
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false)
                        .cacheOnDisk(true).considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.ARGB_8888).build();
                if (!StringUtils.isEmpty(imageUrl))
                    imageView.setVisibility(View.VISIBLE);
                // Glide shows a 10% thumbnail first, center-crops the full image into the view,
                // and uses white for both the placeholder and the error state.
                Glide.with(this)
                        .load(UrlConstants.DOWNLOAD_IMG + imageUrl)
                        .thumbnail(0.1f)
                        .centerCrop()
                        .placeholder(R.color.white)
                        .error(R.color.white)
                        .into(imageView);
            }else{
                //拼接url的图片

                gvMuchimg.setAdapter(new BaseAdapter() {

                    // New rows inflate the cell and attach the click listener once; recycled rows
                    // reuse the Holder stored in the view tag. The position tag is rewritten on
                    // every bind, so a recycled cell's listener always reads its current position.
                    @Override
                    public View getView(final int position, View convertView,
                                        ViewGroup parent) {
                        Holder holder;
                        if (convertView == null) {
                            convertView = LayoutInflater.from(LessonHomeworkDetailActivity.this).inflate(R.layout.friendcircle_cotent_much_img, parent,
                                    false);
                            holder = new Holder();

                            holder.imgContentItem = (ImageView) convertView
                                    .findViewById(R.id.imageView1);
                            holder.imgContentItem
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(LessonHomeworkDetailActivity.this,
                                                    ShowImageViewTwo.class);
                                            // The tapped index comes from the tag written at bind
                                            // time, so the viewer opens on the image that was
                                            // tapped.
                                            intent.putExtra("index", ((Integer) v.getTag(R.id.imageView1)).intValue());
                                            intent.putExtra("flag", "1");
                                            Bundle bundle = new Bundle();
                                            ArrayList<String> lsUrl = new ArrayList<String>();
                                            try {
                                                // Every path is turned into a full URL, so the
                                                // viewer receives the whole set and not only the
                                                // tapped image.
                                                for (int i = 0; i < imageUrl.split(",").length; i++) {
                                                    String childUrl = UrlConstants.DOWNLOAD_IMG + imageUrl.split(",")[i];
                                                    lsUrl.add(childUrl);
                                                }

                                                bundle.putStringArrayList("lsUrl", lsUrl);
                                                Log.d("sun", "onClick: url "+lsUrl);
                                                intent.putExtras(bundle);

                                                startActivity(intent);
                                            }catch (IndexOutOfBoundsException e) {
                                                CommonTools.showShortToast(LessonHomeworkDetailActivity.this, e.getMessage());
                                            } catch (NullPointerException e) {
                                                CommonTools.showShortToast(LessonHomeworkDetailActivity.this, e.getMessage());

                                            }
                                        }
                                    });
                            convertView.setTag(holder);
                        } else
                            holder = (Holder) convertView.getTag();
                        // R.id.imageView1 is used only as the tag key that the click listener
                        // reads back.
                        holder.imgContentItem.setTag(R.id.imageView1, position);
                        try {
                            // position indexes the same split array whose length getCount returns,
                            // so each row maps to one path.
                            imageLoader.displayImage(
                                    UrlConstants.DOWNLOAD_IMG
                                            + imageUrl
                                            .split(",")[position],
                                    holder.imgContentItem, options,
                                    new ImageLoadingListener() {

                                        @Override
                                        public void onLoadingStarted(String arg0,
                                                                     View arg1) {

                                        }

                                        @Override
                                        public void onLoadingFailed(String arg0,
                                                                    View arg1, FailReason arg2) {

                                        }

                                        @Override
                                        public void onLoadingComplete(String arg0,
                                                                      View arg1, Bitmap loadedImage) {
                                            // The loaded bitmap is set explicitly in addition to
                                            // the loader's own display, using the holder captured
                                            // for this bind.
                                            holder.imgContentItem
                                                    .setImageBitmap(loadedImage);
                                        }

                                        @Override
                                        public void onLoadingCancelled(String arg0,
                                                                       View arg1) {

                                        }
                                    });

                        } catch (Exception e) {
                            // If starting the load throws, the row is returned without an image
                            // rather than failing the whole grid.
                            return convertView;
                        }
                        return convertView;
                    }

                    @Override
                    public long getItemId(int position) {
                        // Item ids and items are not used; the grid needs only getCount and
                        // getView.
                        return 0;
                    }

                    @Override
                    public Object getItem(int position) {
                        return null;
                    }

                    @Override
                    public int getCount() {
                        // One cell per comma piece, so "a,b,c" gives 3 cells.
                        return imageUrl.split(",").length;
                    }

                    class Holder {
                        ImageView imgContentItem;
                    }
                });
            }

        }
        // Each tap builds a new pop-up, and both of its choices pass homeword_id under the extra
        // key "homeworkid".
        mail_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LessonHomeDetailPopWindows lessonHomeDetailPopWindows=new LessonHomeDetailPopWindows(LessonHomeworkDetailActivity.this, new LessonHomeDetailPopWindows.LessonHomeDetailPopWindowsListener() {
                    @Override
                    public void addPhotoListener() {
                        Intent intent=new Intent(LessonHomeworkDetailActivity.this,LessonHomeworkDetailPhotoActivity.class);
                        intent.putExtra("homeworkid",homeword_id);
                        startActivity(intent);


                    }

                    @Override
                    public void addVideoListener() {

                        Intent intent1=new Intent(LessonHomeworkDetailActivity.this,LessonHomeworkDetailVideoActivity.class);
                        intent1.putExtra("homeworkid",homeword_id);
                        startActivity(intent1);
                    }
                });
                // tvTitle only supplies the window to attach to; with Gravity.BOTTOM and zero
                // offsets the pop-up sits at the bottom of that window.
                lessonHomeDetailPopWindows.showAtLocation((View) findViewById(R.id.tvTitle), Gravity.BOTTOM, 0, 0);
            }
        });


    }

    @Override
    protected void initView() {

        // The adapter is attached before the request so the response only has to call setDatas to
        // refresh the grid.
        adapter=new CommonAdapter<HomeWorkJobListEntity>(this,datas,R.layout.item_homeworkdetail_layout) {
            @Override
            public void convert(ViewHolder holder, HomeWorkJobListEntity homeWorkJobListEntity) {

                // Each cell shows the child's name and a circular head image, with the same
                // drawable as placeholder and error image.
                holder.setText(R.id.name,homeWorkJobListEntity.getChildname());
                Glide.with(LessonHomeworkDetailActivity.this)
                        .load(UrlConstants.DOWNLOAD_IMG+homeWorkJobListEntity.getHeadimg())
                        .placeholder(R.drawable.name)
                        .error(R.drawable.name)
                        .transform(new GlideCircleTransform())
                        .into((ImageView) holder.getView(R.id.image));

            }
        };
        gridview.setAdapter(adapter);

        // The request is keyed by the session id, the current child's nursery id and this
        // homework's id.
        RequestCenter.viewJobList(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
               // The response string is parsed as a JSON array, and only entries whose isreply is
               // exactly "1" are kept. For entries with "1", "0" and null, one child is shown.
               List<HomeWorkJobListEntity> list=JSONArray.parseArray((String) responseObj,HomeWorkJobListEntity.class) ;
                List<HomeWorkJobListEntity> list2=new ArrayList<HomeWorkJobListEntity>();
                // If parsing yields null, list2 stays empty and the grid shows no children.
                if (list != null)
                for (HomeWorkJobListEntity lis:list){
                    if("1".equals(lis.getIsreply())){
                        list2.add(lis);
                    }
                }
                adapter.setDatas(list2);


            }

            @Override
            public void onFailure(Object reasonObj) {
                // The failure object is cast to OkHttpException and its message is logged.
                OkHttpException e = (OkHttpException) reasonObj;
                Log.d("", e.getEmsg());
                Log.d("", e.getEmsg());
            }
        },baseApplication.getSessionId(),BaseApplication.getCurrentChild().getNurseryId(),homeword_id);



    }

    /**
     * 返回
     *
     * @param view
     */
    public void onBackBtn(View view) {
        // Releases audio and finishes with RESULT_OK through killAndIntentActivity.
        killAndIntentActivity();
    }

    /**
     * 拦截返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key also finishes through killAndIntentActivity; super.onKeyDown still runs
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 如果是返回键,关闭当前页面
            killAndIntentActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 开始播放语音
     *
     * @param context
     * @param src     路径
     * @param sign    正在播放标志
     * @param isLocal 是否为本地文件
     */
    public void startAudio(Context context, String src, final ImageView sign, boolean isLocal) {
        // Stopping first releases any earlier player and ends its animation before animationThread
        // is replaced. Passing null leaves the icon unchanged because the new animation
        // immediately takes it over.
        stopAudio(null);
        this.animationWidget(sign);
        // A fresh player is made for each play; preparation is asynchronous and playback begins in
        // onPrepared.
        mediaPlayer = new MediaPlayer();
        try {
            if (isLocal) {
                mediaPlayer.setDataSource(src);
                mediaPlayer.prepareAsync();
            } else {
                // Without a network connection, stopAudio(sign) ends the animation just started
                // and restores the idle icon.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    mediaPlayer.setDataSource(context, Uri.parse(src));
                    mediaPlayer.prepareAsync();
                } else {
                    CommonTools.showShortToast(context, "网络未连接");
                    stopAudio(sign);
                    return;
                }
            }
            mediaPlayer
                    .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
            mediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // On completion the player is released and the idle icon restored, so
                            // the next tap starts a new player.
                            stopAudio(sign);
                        }
                    });
            mediaPlayer
                    .setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what,
                                               int extra) {
                            // An error is handled like completion: the player is released and the
                            // icon reset.
                            stopAudio(sign);
                            return false;
                        }
                    });
        } catch (IllegalArgumentException illegalArgumentException) {
            // A failure while setting the source or preparing ends in the same cleanup as a
            // playback error.
            stopAudio(sign);
        } catch (SecurityException securityException) {
            stopAudio(sign);
        } catch (IllegalStateException e) {
            stopAudio(sign);
        } catch (IOException e) {
            stopAudio(sign);
        }
    }

    /**
     * 停止播放语音
     *
     * @param view
     *            正在播放标志
     */
    public void stopAudio(ImageView view) {
        // The player is reset, then released, then nulled, so later null checks treat playback as
        // stopped.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (animationThread != null) {
            // Clearing the flag ends the thread's loop at its next check; the thread is not
            // interrupted, so it stops within about one 500 ms sleep.
            animationThread.setStopFlag(false);
            animationThread = null;
        }
        // Callers pass null when they want the icon left as is, as in startAudio and onDestroy.
        if (view != null)
            view.setImageBitmap(voiceBitmap);
    }

    public void animationWidget(final ImageView imgView) {
        // Starting at 1 makes the first frame shown voiceBitmap1.
        counting = 1;
        // The no-argument Handler binds to the calling thread's Looper, so when this is called
        // from the click handler the frames are set on the UI thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.arg1) {
                    case 1:
                        imgView.setImageBitmap(voiceBitmap1);
                        break;
                    case 2:
                        imgView.setImageBitmap(voiceBitmap2);
                        break;
                    case 3:
                        imgView.setImageBitmap(voiceBitmap);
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
     * Sends the current frame number to the handler every 500 ms until setStopFlag(false) is
     * called.
     */
    class AnimationThread extends Thread {
        private Handler handler;
        /**
         * True means keep looping; only setStopFlag(false) ends the thread.
         */
        private boolean stopFlag = true;

        public AnimationThread(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            while (stopFlag) {
                Message message = new Message();
                // counting wraps from 3 back to 1 here, so the frames cycle 1, 2, 3, 1. The handler
                // also sets it back to 1 after showing frame 3. A value above 3 matches no case and
                // leaves the icon as it is.
                message.arg1 = counting;
                handler.sendMessage(message);
                counting = counting >= 3 ? 1 : counting + 1;
                try {
                    // Each frame lasts 500 ms, so a full 1, 2, 3 cycle takes 1.5 seconds.
                    sleep(500);
                } catch (InterruptedException e) {
                    // An interrupt is only logged; the loop keeps going while stopFlag is true.
                    Log.e("MessageDialog", e.getMessage());
                }
            }
        }

        public void setStopFlag(boolean stopFlag) {
            this.stopFlag = stopFlag;
        }

    }

    public void killAndIntentActivity() {
        // The player is stopped before reset and release, and the field is nulled so the stopAudio
        // call from onDestroy skips it.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (animationThread != null)
            animationThread.setStopFlag(false);
        // The caller receives RESULT_OK with no data, then the activity finishes.
        setResult(RESULT_OK, null);
        LessonHomeworkDetailActivity.this.finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the player and ends the animation however the activity is closed, including
        // paths that bypass killAndIntentActivity.
        stopAudio(null);
        super.onDestroy();
    }

}
