/*
 * Displays one notice in full: sender, subject, body, send time, an image grid and an optional
 * audio clip, plus an advert image taken from stored preferences. afterGetIntent picks the source
 * by the "flag" extra: flag 1 reads every field from the launching intent, and flag 2 cancels the
 * system notification and fetches the notice from the server, whose reply reaches mHandler as
 * message 4 and is parsed by initData. Both paths split the attachment names into the shared res
 * list, which ResourceAdapter renders, and urlAudio, which startAudio plays while AnimationThread
 * posts messages 1 to 3 to cycle the speaker icon. Notices still marked unsent or sending are
 * reported as read through getHttpRquestForUpdate. The back key and the back button both leave
 * through killAndIntentActivity, which frees the player and returns the launching intent as the
 * result.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.app.Activity;
import android.app.NotificationManager;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.CommonEnumConstants;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.NotificationEntity;
import com.valritia.productions.gardenworld.maa.image.ImageUtils;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.DateFormatUtil;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.SharedPreferencesUtil;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.UnSlideGridView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 功能说明：消息显示界面
 */
public class NotificationShowActivity extends BaseActivity {
    private UnSlideGridView unGridView;
    /**
     * Attachment names other than the .mp3 clip, either bare names or full http addresses.
     * afterGetIntent or message 4 fills it and ResourceAdapter reads it, so initView must create
     * it before either of them runs.
     */
    private ArrayList<String> res;// 图片资源
    private ResourceAdapter resAdapter;
    private TextView tvTitle, tvSender, tvContent, tv_time, parent, tvEnd;
    private Button btn_wen;
    private ImageView ivAd;
    private String sendTime;
    /**
     * A new player is created for each playback in startAudio, and stopAudio or
     * killAndIntentActivity sets the field back to null. Null therefore means nothing is playing
     * or preparing.
     */
    private MediaPlayer mediaPlayer;
    private LinearLayout layAudio;
    /**
     * Frame counter for the speaker animation: AnimationThread maps it to message codes 1, 2 and
     * 3, and the handler resets it to 1 on code 3.
     */
    private int counting;
    private ImageView imgAudio;// 播放声音的显示图片
    /**
     * voiceBitmap is the resting icon, which stopAudio also restores; voiceBitmap1 and
     * voiceBitmap2 are the two animation frames. initView decodes all three.
     */
    private Bitmap voiceBitmap, voiceBitmap1, voiceBitmap2;
    private AnimationThread animationThread = null;
    /**
     * Holds the last .mp3 name found among the attachments; while it is empty the audio row stays
     * hidden.
     */
    String urlAudio = "";
    /**
     * True from the start of startAudio until stopAudio runs. While it is set, a tap on the audio
     * row only shows a toast instead of starting a second player.
     */
    private boolean playermusic = false;

    /**
     * Formats the advert activity's begin and end dates for the message 5 extras.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

    /**
     * Runs on the main thread and dispatches on msg.arg1: 1 to 3 are animation frames from
     * AnimationThread, 4 is the notice fetched by getHttpRquestForFind, and 5 is the advert
     * activity from adLinkRequest. Other codes, such as the -1 sent when the fetch fails, do
     * nothing.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
            case 1:
                imgAudio.setImageBitmap(voiceBitmap1);
                break;
            case 2:
                imgAudio.setImageBitmap(voiceBitmap2);
                break;
            case 3:
                imgAudio.setImageBitmap(voiceBitmap);
                // Sets the counter back so the next frame computed is 1.
                counting = 1;
                break;
            case 4:
                // initData returns null for a missing or empty payload; that case shows a retry
                // toast and closes the screen.
                NotificationEntity noticeEntity = initData(msg.obj);
                if (noticeEntity != null) {
                    tvSender.setText(noticeEntity.getTitle());
                    tvContent.setText(noticeEntity.getContent());
                    long notificationsenttime = noticeEntity
                            .getNotificationDate();
                    Date sendDate = new java.util.Date(notificationsenttime);
                    String sendTime = DateFormatUtil.formatDate(sendDate,
                            CommonEnumConstants.DateFormatEnum.CHINA_TIME);
                    // The header, which initView first sets to the notice-details text, is
                    // replaced with the sender name followed by the R.string.hair text.
                    tvTitle.setText(noticeEntity.getSender()
                            + StringUtils.getText(NotificationShowActivity.this,
                                    R.string.hair));
                    // tvEnd gets the R.string.to text, the child's name from childNameById, the
                    // R.string.children text and, on a new line, the formatted send time.
                    tvEnd.setText(StringUtils.getText(
                            NotificationShowActivity.this, R.string.to)
                            + noticeEntity.getChildName()
                            + StringUtils.getText(
                                    NotificationShowActivity.this,
                                    R.string.children) + "\n" + sendTime);
                    if (noticeEntity.getRes() != null) {
                        for (String temp : noticeEntity.getRes()) {
                            // The last four characters decide the kind. A name ending in ".mp3"
                            // becomes the audio clip and overwrites any earlier one, and every
                            // other name joins the image list, so "photo.jpg" is added to res.
                            String lasttemp = temp.substring(
                                    temp.length() - 4, temp.length());
                            if (lasttemp.equals(".mp3")) {
                                urlAudio = temp;
                            } else
                                res.add(temp);
                        }
                        // The click handler reads urlAudio at tap time and puts
                        // UrlConstants.DOWNLOAD_IMG in front of it, so the stored value is a name
                        // relative to that prefix.
                        if (!StringUtils.isEmpty(urlAudio)) {
                            layAudio.setVisibility(View.VISIBLE);
                            layAudio.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    if (playermusic == true) {
                                        // 如果正在播放...
                                        CommonTools.showShortToast(
                                                NotificationShowActivity.this,
                                                StringUtils.getText(
                                                        NotificationShowActivity.this,
                                                        R.string.recordingplayback));
                                    } else {
                                        // 点击播放...
                                        startAudio(NotificationShowActivity.this,
                                                UrlConstants.DOWNLOAD_IMG
                                                        + urlAudio, false);
                                    }
                                }
                            });
                        } else {
                            layAudio.setVisibility(View.GONE);
                        }
                    }
                    // Refreshes the grid after res has been filled, even when no attachments came
                    // back.
                    resAdapter.notifyDataSetChanged();
                    // A sendSign of "0" or "1" comes from initData's mapping of UNSEND and
                    // SENDING. Only those notices are reported back as read; "2" is left alone.
                    if (!StringUtils.isEmpty(noticeEntity.getSendSign())
                            && (noticeEntity.getSendSign().equals("0") || noticeEntity
                                    .getSendSign().equals("1")))
                        getHttpRquestForUpdate(noticeEntity.getMainId(),
                                noticeEntity.getChildId(), "" + noticeEntity.getId());
                } else {
                    CommonTools.showShortToast(NotificationShowActivity.this,
                            StringUtils.getText(NotificationShowActivity.this,
                                    R.string.pleasetryagain));
                    killAndIntentActivity();
                }
                break;
            case 5:
            	// Message 5 carries the dataContent of the advert query. An absent payload or an
            	// empty content array leaves the screen as it is.
            	if (msg.obj == null) return;
            	JSONArray contentArray = JSONObject.parseObject(msg.obj.toString()).getJSONArray("content");
            	if (contentArray.isEmpty()) return;
            	// Only the first entry of the content array is opened.
            	JSONObject activityInfo = contentArray.getJSONObject(0);
            	Intent intent = new Intent(NotificationShowActivity.this, BabysingupContentActivity.class);
        
        		intent.putExtra("activity_id", activityInfo.getString("id"));
        		intent.putExtra("activity_title", activityInfo.getString("title"));
        		intent.putExtra("activity_url", activityInfo.getString("img"));
        		// signupnum is read as an Integer and joined to an empty string, so a missing
        		// value arrives as the text "null".
        		intent.putExtra("activity_signup", ""+activityInfo.getInteger("signupnum"));
        		intent.putExtra("activity_type", activityInfo.getString("type"));
        		intent.putExtra("activity_daynum", activityInfo.getString("daynum"));
        		intent.putExtra("summary", activityInfo.getString("summary"));
        		intent.putExtra("visitors", activityInfo.getString("visitors"));
        		// price defaults to 0 when the key is absent, and the number is passed on as text.
        		intent.putExtra("activity_price", (activityInfo.containsKey("price") ? activityInfo.getFloat("price") : 0) + "");
        		// Builds "begin-end" with dateFormat, each side formatted as yyyy.MM.dd. A missing
        		// or null side becomes "--.--.--", so with both absent the extra is
        		// "--.--.----.--.--".
        		intent.putExtra("activity_date", (activityInfo.containsKey("bgdate") && activityInfo.getDate("bgdate") != null ? dateFormat.format(activityInfo.getDate("bgdate")) : "--.--.--") + "-" + (activityInfo.containsKey("enddate") && activityInfo.getDate("enddate") != null ? dateFormat.format(activityInfo.getDate("enddate")) : "--.--.--"));
        		NotificationShowActivity.this.startActivity(intent);
            	break;
            default:
                break;
            }
        }
    };

    /**
     * Sets the layout, binds the views, then calls initView, which ends in afterGetIntent. The
     * views must be bound before any intent data is shown.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_show);
        findViewById();
        initView();

    }

    @Override
    protected void onDestroy() {
        // Frees any player and stops the animation thread before the activity goes, so neither
        // keeps running after the views are gone.
        stopAudio(imgAudio);
        super.onDestroy();
    }

    /**
     * Binds every widget this screen writes to. It must run before initView, which uses them
     * straight away.
     */
    protected void findViewById() {
        unGridView = (UnSlideGridView) findViewById(R.id.gvMuchimg);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvSender = (TextView) findViewById(R.id.tvSender);
        tvContent = (TextView) findViewById(R.id.tvContent);
        layAudio = (LinearLayout) findViewById(R.id.layAudio);
        imgAudio = (ImageView) findViewById(R.id.imgAudio);
        tv_time = (TextView) findViewById(R.id.tv_time);
        parent = (TextView) findViewById(R.id.parent);
        tvEnd = (TextView) findViewById(R.id.tvEnd);
        ivAd = (ImageView) findViewById(R.id.ivAd);
        btn_wen = (Button) findViewById(R.id.btn_wen);
    }

    /**
     * Sets the default texts, decodes the three speaker icons, creates res and the grid adapter,
     * and shows the stored notice advert if one is saved. It then calls afterGetIntent last,
     * because that call fills res and the adapter, which must already exist.
     */
    protected void initView() {
        tvTitle.setText(StringUtils.getText(NotificationShowActivity.this,
                R.string.noticedetails));
        // Needs a current child in BaseApplication. The label reads as the child's name followed
        // by the parent text and a colon.
        parent.setText(BaseApplication.getCurrentChild().getName()
                + StringUtils.getText(NotificationShowActivity.this,
                        R.string.parent) + ":");
        voiceBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.audio_voice);
        voiceBitmap1 = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.audio_voice1);
        voiceBitmap2 = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.audio_voice2);
        res = new ArrayList<String>();
        resAdapter = new ResourceAdapter();
        unGridView.setAdapter(resAdapter);

        // 通知广告
        SharedPreferencesUtil pUtil = new SharedPreferencesUtil(
                NotificationShowActivity.this);
        // An empty stored advert name means no advert: the image is not loaded and no click
        // handler is set.
        String adNotice = pUtil.getValue("ad_notice_01", "");
        if (!StringUtils.isEmpty(adNotice)) {
            imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + adNotice,
                    ivAd, headOptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                Bitmap loadedImage) {
                            // Scales the loaded advert to the width field from the base activity
                            // so it fills the screen width.
                            ivAd.setImageBitmap(ImageUtils.resizeImageByWidth(
                                    loadedImage, width));
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });

            // 广告链接
            final String adLink = pUtil.getValue("ad_link_notice_01", "");
            // The stored link value is sent as the mainid of adLinkRequest, whose reply opens the
            // activity page through message 5.
            if (!StringUtils.isEmpty(adLink)) {
                ivAd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adLinkRequest(adLink);
                    }
                });

            }
        }
        afterGetIntent();
    }

    /**
     * Chooses the data source from the int extra "flag": 1 shows fields passed in the intent, 2
     * loads the notice by id from the server, and an absent flag (-1) closes the screen at once.
     * Any other value matches no case and leaves the default texts.
     */
    public void afterGetIntent() {
        int flag = getIntent().getIntExtra("flag", -1);
        if (flag != -1) {
            switch (flag) {
            case 1:
                // 新消息显示
                tvSender.setText(getIntent().getExtras().getString("title"));
                // Only a title that contains the attendance word shows the button that opens
                // PhysicalTemperActivity.
                if (tvSender.getText().toString().contains("考勤")) {
                    btn_wen.setVisibility(View.VISIBLE);
                    btn_wen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The date is the last ten characters of the content's first
                            // space-separated token, and the time is the first five characters of
                            // the second token.
                            String date = getIntent().getExtras().getString(
                                    "content").split(" ")[0].substring(
                                    getIntent()
                                            .getExtras()
                                            .getString("content")
                                            .split(" ")[0]
                                            .length() - 10, getIntent()
                                            .getExtras()
                                            .getString("content")
                                            .split(" ")[0].length());
                            String time = getIntent().getExtras().getString(
                                    "content").split(" ")[1].substring(0, 5);
                            Intent intent = new Intent(
                                    NotificationShowActivity.this,
                                    PhysicalTemperActivity.class);
                            intent.putExtra("flag", 1);
                            // For content whose first token ends in yyyy-MM-dd and whose next
                            // token starts with HH:mm, this extra becomes "yyyy-MM-dd HH:mm:30".
                            intent.putExtra("date", date + " " + time
                                    + ":30");
                            startActivity(intent);
                        }
                    });
                }
                tvContent.setText(getIntent().getExtras().getString("content"));
                // notification_date is a millisecond timestamp; Bundle.getLong yields 0 when the
                // extra is missing.
                sendTime = DateFormatUtil.formatDate(new java.util.Date(
                        getIntent().getExtras().getLong("notification_date")),
                        CommonEnumConstants.DateFormatEnum.CHINA_TIME);

                tvEnd.setText(sendTime);
                // In this path tv_time shows the sender string, while tvEnd carries the time.
                tv_time.setText(getIntent().getExtras().getString("sender"));

                if (getIntent().getExtras().containsKey("res")) {
                    List<String> list = getIntent().getExtras()
                            .getStringArrayList("res");

                    if (list != null) {
                        for (String temp : list) {
                            // Null or empty names are skipped before the four-character suffix
                            // check.
                            if (temp == null || "".equals(temp)) {
                                continue;
                            }
                            String lasttemp = temp.substring(
                                    temp.length() - 4, temp.length());
                            if (lasttemp.equals(".mp3")) {
                                urlAudio = temp;
                            } else
                                res.add(temp);
                        }
                    }

                    if (!StringUtils.isEmpty(urlAudio)) {
                        layAudio.setVisibility(View.VISIBLE);
                        layAudio.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                if (playermusic == true) {
                                    // 如果正在播放...
                                    CommonTools
                                            .showShortToast(
                                                    NotificationShowActivity.this,
                                                    StringUtils
                                                            .getText(
                                                                    NotificationShowActivity.this,
                                                                    R.string.recordingplayback));
                                } else {
                                    // 点击播放...
                                    startAudio(NotificationShowActivity.this,
                                            UrlConstants.DOWNLOAD_IMG
                                                    + urlAudio, false);
                                }
                            }
                        });
                    } else {
                        layAudio.setVisibility(View.GONE);
                    }
                    resAdapter.notifyDataSetChanged();
                }

                // 如果Send_sign属性为0或者1，就发送已阅读信息
                String sendSign = getIntent().getExtras().getString("send_sign");
                // Sends the "notifice_id" extra, spelled as it stands, as the detail_id of the
                // read-state update.
                if (!StringUtils.isEmpty(sendSign)
                        && (sendSign.equals("0") || sendSign.equals("1")))
                    getHttpRquestForUpdate(getIntent().getExtras().getString(
                            "main_id"), getIntent().getExtras().getString(
                            "child_id"), getIntent().getExtras().getString(
                            "notifice_id"));
                break;
            case 2:
                // Clears the system notification that opened this screen when its id was passed.
                int id = getIntent().getIntExtra("notificationid", -1);
                if (id != -1) {
                    NotificationManager notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(id);
                }
                // Without a session the server calls cannot be made, so the user is sent to
                // SplashActivity and this screen finishes without setting a result.
                if (StringUtils.isEmpty(baseApplication.getSessionId())) {
                    // 没有session时跳转到启动页
                    Intent intent = new Intent(this, SplashActivity.class);
                    startActivity(intent);
                    finish();
                    return;
                }
                // "refmessage" is sent as family_id, and the reply comes back to mHandler as
                // message 4.
                getHttpRquestForFind(getIntent().getStringExtra(
                        "notification_id"), getIntent().getStringExtra(
                        "refmessage"));
                break;
            }
        } else {
            killAndIntentActivity();
        }
    }

    /**
     * Click target for the layout's back button; it leaves the same way as the hardware back key.
     */
    public void onBackBtn(View view) {
        killAndIntentActivity();
    }

    // 返回键也要执行关闭当前Activity
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the default finish does not run, letting killAndIntentActivity
        // set the result and close through AppManager. Any other key returns false and is not
        // handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键
            killAndIntentActivity();
            return true;
        }
        return false;
    }

    /**
     * 开始播放音乐
     * 
     * @param m
     */
    public void startAudio(final Context context, String m, boolean isLocal) {
        // The flag is set and the animation started before preparation, so a second tap is refused
        // at once. Every failure path below calls stopAudio, which clears both again.
        playermusic = true;
        animationWidget();
        mediaPlayer = new MediaPlayer();
        try {
            if (isLocal) {
                // 播放本地资源
                mediaPlayer.setDataSource(m);
                // Preparation is asynchronous; playback begins only in the OnPreparedListener set
                // afterwards.
                mediaPlayer.prepareAsync();
            } else {
                // 网络音频
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    // With no network, a toast is shown, and stopAudio frees the new player and
                    // stops the animation before returning.
                    CommonTools.showShortToast(
                            context,
                            StringUtils.getText(NotificationShowActivity.this,
                                    R.string.networkconnectionnotopen));
                    stopAudio(imgAudio);
                    return;
                } else {
                    mediaPlayer.setDataSource(context, Uri.parse(m));
                    mediaPlayer.prepareAsync();
                }
            }
            // The listeners are attached after prepareAsync returns; completion and error both end
            // in stopAudio.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopAudio(imgAudio);
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    stopAudio(imgAudio);
                    // Returning false lets MediaPlayer also call the completion listener, which
                    // runs stopAudio a second time. stopAudio copes with that because it checks
                    // each field for null first.
                    return false;
                }
            });

        } catch (IllegalArgumentException e) {
            // Each failure from setDataSource or prepareAsync resets the player, the flag and the
            // icon in the same way.
            stopAudio(imgAudio);
        } catch (SecurityException e) {
            stopAudio(imgAudio);
        } catch (IllegalStateException e) {
            stopAudio(imgAudio);
        } catch (IOException e) {
            stopAudio(imgAudio);
        }
    }

    /**
     * 停止播放音乐
     * 
     * @param view
     */
    public void stopAudio(ImageView view) {
        // reset then release frees the native player. Clearing the field and playermusic lets the
        // next tap start a fresh one.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            playermusic = false;
        }
        if (animationThread != null) {
            // Passing false ends the thread's loop after its current sleep. The reference is
            // dropped so that the next playback creates a new thread.
            animationThread.setStopFlag(false);
            animationThread = null;
        }
        if (view != null) {
            // Puts back the resting icon in case the last frame shown was 1 or 2.
            view.setImageBitmap(voiceBitmap);
        }

    }

    /**
     * 显示动画
     */
    public void animationWidget() {
        // Starts each cycle at frame 1; the thread then posts one frame every 500 ms until it is
        // stopped.
        counting = 1;
        animationThread = new AnimationThread();
        animationThread.start();
    }

    /**
     * Grid adapter over res with one image cell per attachment, each a third of the screen width
     * wide and a quarter of it tall. Tapping a cell opens the full list in ShowImageViewOne at
     * that cell's position.
     */
    private class ResourceAdapter extends BaseAdapter {
        class ViewItemHolder {
            ImageView ivMain;
        }

        @Override
        public int getCount() {
            // Returns 0 until initView creates res.
            if (res == null)
                return 0;
            else
                return res.size();
        }

        @Override
        public Object getItem(int position) {
            // Items are read straight from res by position, so getItem returns null.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("static-access")
        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            ViewItemHolder holder;
            if (convertView == null) {
                // inflate is the static View.inflate called through the variable, so the null
                // convertView is not dereferenced.
                convertView = convertView.inflate(NotificationShowActivity.this,
                        R.layout.notification_listview_item, null);
                holder = new ViewItemHolder();
                holder.ivMain = (ImageView) convertView
                        .findViewById(R.id.ivMain);
                // Each cell is a third of the screen width wide and a quarter of it tall; a width
                // of 1080 gives 360 by 270 pixels.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        width / 3, width / 4);
                holder.ivMain.setLayoutParams(params);
                convertView.setTag(holder);
            } else {
                holder = (ViewItemHolder) convertView.getTag();
            }

            // The listener is set on every bind, recycled view or not, so it always captures this
            // row's position.
            holder.ivMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds absolute addresses: names that already start with "http" pass
                    // unchanged and all others get the DOWNLOAD_IMG prefix. The viewer receives
                    // the whole list plus the tapped index.
                    ArrayList<String> arrListURL = new ArrayList<String>();
                    for (String url : res) {
                        if (url.startsWith("http")) {
                            arrListURL.add(url);
                        } else {
                            arrListURL.add(UrlConstants.DOWNLOAD_IMG + url);
                        }
                    }
                    Intent intent = new Intent(NotificationShowActivity.this,
                            ShowImageViewOne.class);
                    intent.putExtra("index", position);
                    intent.putExtra("flag", "1");
                    Bundle data = new Bundle();
                    try {
                        data.putStringArrayList("lsUrl", arrListURL);
                        intent.putExtras(data);
                        startActivity(intent);
                    } catch (IndexOutOfBoundsException e) {
                    }catch (NullPointerException e) {
                    }
                }
            });
            // Applies the same prefix rule as the click handler to the thumbnail.
            if (res.get(position).startsWith("http")) {
                imageLoader.displayImage(res.get(position), holder.ivMain,
                        options);
            } else {
                imageLoader.displayImage(
                        UrlConstants.DOWNLOAD_IMG + res.get(position),
                        holder.ivMain, options);
            }
            return convertView;
        }
    }

    /**
     * 线程用来画动画
     */
    class AnimationThread extends Thread {
        /**
         * Loop condition; it stays true until stopAudio or killAndIntentActivity calls
         * setStopFlag(false).
         */
        private boolean stopFlag = true;

        public AnimationThread() {
        }

        public void run() {
            while (stopFlag) {
                Message msg = new Message();
                // Maps the counter to frames 1, 2 and 3: counting 1 gives 1, 2 gives 2, 3 gives 3,
                // and 4 would give 1 again. The handler also resets counting to 1 on frame 3.
                msg.arg1 = (counting - 1) % 3 + 1;
                mHandler.sendMessage(msg);
                counting++;
                try {
                    // Waits half a second between frames; an interrupt is logged and the loop goes
                    // on.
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
     * Shared exit for the back key and the back button. It stops and frees the player, ends the
     * animation loop, returns the launching intent with RESULT_OK and removes this activity
     * through AppManager.
     */
    public void killAndIntentActivity() {

        // 销毁Activity时，停止音乐
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (animationThread != null) {
            animationThread.setStopFlag(false);
        }
        // The caller receives the same intent that started this screen as the result data.
        setResult(Activity.RESULT_OK, getIntent());
        AppManager.getInstance().killActivity(NotificationShowActivity.this);
    }

    /**
     * Reports the notice as read on the server. Both callbacks are empty, so the screen does not
     * change whether the call succeeds or fails.
     */
    public void getHttpRquestForUpdate(String main_id, String child_id,
            String detail_id) {
        RequestParams params = new RequestParams();
        params.add("sid", baseApplication.getSessionId());
        params.add("child_id", child_id);
        params.add("detail_id", detail_id);
        params.add("main_id", main_id);
        HttpClientUtil.asyncPost("http://www.gardenapp.example:8091/rest/notification/updatestate2", params,
                new GenericResponseHandler(NotificationShowActivity.this,
                        new LoadDatahandler() {
                            public void onSuccess(PssGenericResponse response) {
                            }

                            public void onFailure(String errorCode,
                                    String errorText) {
                            }
                        }, false));
    }

    /**
     * Fetches one notice by its detail id, sending the session id as s_id. Success hands
     * dataContent to message 4 on the main thread; failure posts code -1, which the handler
     * ignores, and shows a toast.
     */
    public void getHttpRquestForFind(String id, String family_id) {
        RequestParams params = new RequestParams();
        params.add("s_id", baseApplication.getSessionId());
        params.add("detail_id", id);
        params.add("family_id", family_id);
        HttpClientUtil.asyncPost("http://www.gardenapp.example:8091/rest/notification/findnoticebyid2", params,
                new GenericResponseHandler(NotificationShowActivity.this,
                        new LoadDatahandler() {

                            public void onSuccess(PssGenericResponse response) {
                                Message msg = new Message();
                                msg.arg1 = 4;
                                msg.obj = response.getDataContent();
                                mHandler.sendMessage(msg);
                            }

                            public void onFailure(String errorCode,
                                    String errorText) {
                                Message msg = new Message();
                                msg.arg1 = -1;
                                mHandler.sendMessage(msg);
                                CommonTools
                                        .showShortToast(
                                                NotificationShowActivity.this,
                                                StringUtils
                                                        .getText(
                                                                NotificationShowActivity.this,
                                                                R.string.failedtogetdata));
                            }
                        }, false));
    }

    /**
     * Linear search of the child list in BaseApplication: the first matching id gives the name,
     * and no match leaves the fallback text. ids must not be null, since equals is called on it.
     */
    public String childNameById(String ids) {
        int i;
        String result = "no find this child's name";
        for (i = 0; i < baseApplication.getChildList().size(); i++) {
            if (ids.equals(baseApplication.getChildList().get(i).getId())) {
                result = baseApplication.getChildList().get(i).getName();
                break;
            }
        }
        return result;
    }

    /**
     * Turns the server's JSON text into a NotificationEntity, reading upper-case keys. Null input
     * or an empty object yields null, which message 4 treats as a failure.
     */
    private NotificationEntity initData(Object object) {
        if (object == null)
            return null;

        JSONObject dataObject = JSONObject.parseObject(object.toString());
        if (dataObject.size() == 0)
            return null;

        NotificationEntity noticeEntity = new NotificationEntity();
        noticeEntity.setId(dataObject.getString("ID"));
        noticeEntity.setContent(dataObject.getString("CONTENT"));
        noticeEntity.setChildId(dataObject.getString("CHILD_ID"));
        noticeEntity.setReceiver(dataObject.getString("RECEIVER"));
        noticeEntity.setSender(dataObject.getString("SENDER"));
        noticeEntity.setChildName(childNameById(noticeEntity.getChildId()));
        noticeEntity.setImType(dataObject.getString("IMTYPE"));
        noticeEntity.setReceivername(dataObject.getString("RECEIVERNAME"));
        noticeEntity.setMainId(dataObject.getString("MAIN_ID"));
        // SENDSIGN maps UNSEND to "0", SENDING to "1" and anything else to "2". The key must be
        // present, because equals is called on its value.
        if (dataObject.getString("SENDSIGN").equals("UNSEND")) {
            noticeEntity.setSendSign("0");
        } else if (dataObject.getString("SENDSIGN").equals("SENDING")) {
            noticeEntity.setSendSign("1");
        } else {
            noticeEntity.setSendSign("2");
        }
        // SENTTIME is parsed as a date and stored as milliseconds, which message 4 then formats.
        noticeEntity.setNotificationDate(dataObject.getDate("SENTTIME")
                .getTime());
        noticeEntity.setTitle(dataObject.getString("SUBJECT"));
        // Each entry of res is an object whose "file" field holds the attachment name. Without the
        // key setRes is never called, and message 4 skips the attachment block when getRes() is
        // null.
        if (dataObject.containsKey("res")) {
            ArrayList<String> listRes = new ArrayList<String>();
            JSONArray nodeRes = dataObject.getJSONArray("res");
            for (int i = 0; i < nodeRes.size(); i++) {
                JSONObject data = nodeRes.getJSONObject(i);
                listRes.add(data.getString("file"));
            }
            noticeEntity.setRes(listRes);
        }
        return noticeEntity;
    }

    /**
     * 广告链接
     */
    public void adLinkRequest(String mainid) {
        // Queries the advert's activity record by mainid. The reply goes to message 5, which opens
        // the activity page, and a failure shows a retry toast.
        RequestParams params = new RequestParams();
        params.add("mainid", mainid);
        HttpClientUtil.asyncPost("http://www.gardenapp.example:8091/rest/pubactivity/query/activitymain", params,
                new GenericResponseHandler(NotificationShowActivity.this,
                        new LoadDatahandler() {

                            @Override
                            public void onSuccess(PssGenericResponse response) {
                                Message msg = new Message();
                                msg.arg1 = 5;
                                msg.obj = response.getDataContent();
                                mHandler.sendMessage(msg);
                            }

                            @Override
                            public void onFailure(String errorCode,
                                    String errorText) {
                                CommonTools
                                        .showShortToast(
                                                NotificationShowActivity.this,
                                                StringUtils
                                                        .getText(
                                                                NotificationShowActivity.this,
                                                                R.string.pleasetryagain));
                            }
                        }, false));
    }

}
