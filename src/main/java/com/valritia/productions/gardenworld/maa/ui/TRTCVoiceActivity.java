/*
 * Shows an incoming-call screen. It reads a caller name and picture path from the launching
 * intent, displays them, and loops the device's default ringtone until the call is answered,
 * declined or the screen closes. The ringtone player is kept in a field so both the answer button
 * and onDestroy can stop it. Answering starts TRTCMainActivity with fixed call extras and finishes
 * this screen. A broadcast whose action is this class's full name also finishes it, so other code
 * can dismiss the call screen.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.valritia.productions.gardenworld.maa.adapter.GlideCircleTransform;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maalib.R;

public class TRTCVoiceActivity extends AppCompatActivity {
    private ImageView iv1,ivv,iv;
    private TextView tv;
    private MediaPlayer mediaPlayer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trtcvoice);
        // The action string is the fully qualified class name, so a sender closes this screen by
        // broadcasting exactly that action.
        registerReceiver(new CloseOneselfBroadCastReceiver(), new IntentFilter("com.valritia.productions.gardenworld.maa.ui.TRTCVoiceActivity"));
        initView();
        // initView must run first, because initData writes into tv and iv1, which are looked up
        // there.
        initData();
    }
    /**
     * 功能: 接收广播，关闭界面
     */
    public class CloseOneselfBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }


    private void initView() {
        iv1 = (ImageView) findViewById(R.id.iv1);
        tv = (TextView) findViewById(R.id.tv);
        tv = (TextView) findViewById(R.id.tv);
        ivv = findViewById(R.id.iv3);
        ivv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv = findViewById(R.id.iv2);
        // The answer button. The null check covers MediaPlayer.create having returned null when no
        // ringtone could be opened.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer!=null){
                    mediaPlayer.stop();
                }
                Intent intent = new Intent(TRTCVoiceActivity.this, TRTCMainActivity.class);
                // Every call started here sends action maa.call with the default category and the
                // same fixed extras: app_scene 0, custom_capture false and an empty file_path.
                intent.setAction("maa.call");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("app_scene", 0);
                intent.putExtra("custom_capture", false);
                intent.putExtra("file_path", "");
                startActivity(intent);
                finish();

            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        // The name and img extras come from the launching intent. The avatar URL is the download
        // prefix followed by img, and the same default drawable is used while loading and on
        // error.
        tv.setText(intent.getStringExtra("name"));
        Glide.with(this)
                .load(UrlConstants.DOWNLOAD_VIDEO+intent.getStringExtra("img"))
                .centerCrop()
                .transform(new GlideCircleTransform())
                .placeholder(R.drawable.teachers_students_img)
                .error(R.drawable.teachers_students_img)
                .into(iv1);
        // TYPE_RINGTONE selects the phone's call ringtone rather than a notification or alarm
        // sound.
        mediaPlayer = PlayRingTone(this, RingtoneManager.TYPE_RINGTONE);
    }

    /**
     * 获取默认铃声
     */
    public static Uri getDefaultRingtoneUri(Context context, int type) {
        // Gives the URI of the user's current default sound of the given type, or null when none
        // is set.
        return RingtoneManager.getActualDefaultRingtoneUri(context, type);
    }
    public Ringtone getDefaultRingtone(Context context, int type) {
        return RingtoneManager.getRingtone(context, RingtoneManager.getActualDefaultRingtoneUri(context, type));
    }
    /**
     * 循环播放指定类型的默认铃声
     * 不需要播放的时候调用mediaPlayer的stop方法
     */
    public static MediaPlayer PlayRingTone(Context context, int type) {
        // MediaPlayer.create returns null when the URI cannot be prepared, so the caller gets null
        // and must check before calling stop.
        MediaPlayer mediaPlayer = MediaPlayer.create(context, getDefaultRingtoneUri(context, type));
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
        return mediaPlayer;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping here keeps the looping ringtone from sounding after the screen is gone when it
        // is declined or closed by broadcast.
        if (mediaPlayer!=null){
            mediaPlayer.stop();
        }
    }
}
