/*
 * Shows a countdown over an ad image before playing a video whose URL arrives in the url extra.
 * The countdown starts once the views are found and starts again whenever the activity returns
 * from the background. The countdown view's clickTextView callback opens the player on that URL
 * and finishes this screen. updateView loads the ad images from a native ad response and stops the
 * countdown when the ad is clicked or leaves the app.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.beizi.ad.NativeAdResponse;
import com.beizi.ad.internal.nativead.NativeAdEventListener;
import com.beizi.ad.internal.nativead.NativeAdUtil;
import com.bumptech.glide.Glide;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.ui.exo.PlayerActivity;
import com.valritia.productions.gardenworld.maa.widgets.CountDownTextView;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.ArrayList;

public class CountDownActivity extends BaseActivity {

    private ImageView im_view;
    private ImageView iv_logo;
    private ImageView iv_guanggao;
    private CountDownTextView tv_countdown;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countdown_layout);
        // Read before initView so the click callback can hand it to the player.
        url = getIntent().getStringExtra("url");
        findViewById();
        initView();
    }
    @Override
    protected void findViewById() {
        tv_countdown = (CountDownTextView) findViewById(R.id.tv_countdown);
        iv_guanggao = (ImageView) findViewById(R.id.iv_guanggao);

        im_view = (ImageView) findViewById(R.id.im_view);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        //开始倒计时
        tv_countdown.startCountDown();
    }

    @Override
    protected void initView() {
        //点击事件  处理  跳转页面的逻辑
        tv_countdown.setClickFinishListener(new CountDownTextView.ClickFinish() {

            @Override
            public void clickTextView() {
                //点击时播放正片视频
                Intent intent = PlayerActivity.newIntent(CountDownActivity.this)
                        .setData(Uri.parse(url))
                        .putExtra("extension", "mp4")
                        .setAction("com.google.android.exoplayer.demo.action.VIEW");
                startActivity(intent);
                // Finishing removes this screen from the back stack, so returning from the player
                // does not show it again.
                finish();
            }
        });


    }
    @Override
    protected void onRestart() {
        // 从后台切换到前台  重新开始倒计时
        super.onRestart();
        tv_countdown.startCountDown();
    }


    private void updateView(NativeAdResponse adResponse) {
        // Expects at least one image URL, since get(0) throws on an empty list.
        ArrayList<String> imageUrls = adResponse.getImageUrls();
        // 显示大图
        Glide.with(this).load(imageUrls.get(0)).into(im_view);

        //广告标识
        Glide.with(this).load(adResponse.getAdUrl().getAdurl()).into(iv_guanggao);
        //小图片
        Glide.with(this).load(adResponse.getlogoUrl().getAdurl()).into(iv_logo);

        // Click tracking is bound to the large image. Both callbacks only stop the countdown, and
        // in this class only onRestart starts it again.
        NativeAdUtil.registerTracking(adResponse, im_view, new NativeAdEventListener() {

            @Override
            public void onAdWillLeaveApplication() {
                //暂停计时
                tv_countdown.stopCountDown();

            }

            @Override
            public void onAdWasClicked() {
                //点击后 暂停计时
                tv_countdown.stopCountDown();
            }
        });


    }
}
