/*
 * Runs at app start as a splash screen. It first stores the screen density and pixel size in
 * Constants and shows the app version. On Android M and later it asks for six runtime permissions.
 * It then loads a full-screen splash ad into the ads container, with a 5000 ms total time. The ad
 * callbacks decide when to leave: a failed load calls jump() at once, and a closed ad goes through
 * jumpWhenCanClick(). jumpWhenCanClick() and the resume/pause hooks share the canJumpImmediately
 * flag, so navigation to the login or main screen waits until the activity is in the foreground.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.beizi.fusion.AdListener;
import com.beizi.fusion.SplashAd;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.config.Constants;
import com.valritia.productions.gardenworld.maa.config.TIMLoginConfig;
import com.valritia.productions.gardenworld.maa.fragment.MainActivity;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;

import utils.UiUtil;

public class SplashActivity extends BaseActivity {
    public static final String TAG = "SplashActivity";
    /**
     * Gate shared by onResume, onPause and jumpWhenCanClick. It is true only while the activity is
     * resumed, or after an ad close that arrived while paused, so jump() runs exactly when the
     * user can see the result.
     */
    public boolean canJumpImmediately = false;
    private ImageView mSplashItem_iv = null;
    private TextView appVersionName = null;
    private Bitmap bm;

    private FrameLayout adsParent;
    private SplashAd splashAd;

    /**
     * Passed to the SplashAd constructor as the ad's total time, in milliseconds.
     */
    private int mTotalTime = 5000;
    @Override
    protected void findViewById() {
        mSplashItem_iv = (ImageView) findViewById(R.id.hs_splash_loading_item);
        appVersionName = (TextView) findViewById(R.id.appversion);
        adsParent = (FrameLayout) findViewById(R.id.adsFl);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        try {
            // Screen metrics are published through static Constants fields for other screens to
            // read. A failure here is only logged, and the splash still continues.
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            Constants.SCREEN_DENSITY = dm.density;
            Constants.SCREEN_HEIGHT = dm.heightPixels;
            Constants.SCREEN_WIDTH = dm.widthPixels;
            mHandler = new Handler(getMainLooper());
        }catch (Exception e){
            Log.d(TAG, "onCreate: 加载失败");
        }
        findViewById();
        initView();
        Log.i(TAG,getString(R.string.log_activity_end));

        // Runtime permission prompts exist only from API 23. The ad load below does not wait for
        // the user's answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermisstion();
        }


        //创建开屏广告实例
        splashAd = new SplashAd(this, null,
                "105046", new AdListener() {

            @Override
            public void onAdClicked() {
                Log.i("BeiZisDemo", "onAdClick");
            }

            @Override
            public void onAdClosed() {
                Log.i("BeiZisDemo", "onAdClosed");
                // Closing the ad does not navigate directly. If the activity is paused, for
                // example while an ad landing page is open, the jump is deferred until onResume.
                jumpWhenCanClick();
            }

            @Override
            public void onAdFailedToLoad(int code) {
                Log.i("BeiZisDemo", "onAdFailedToLoad:" + code);
                // No ad to show, so the app leaves the splash straight away.
                jump();
            }

            @Override
            public void onAdLoaded() {
                Log.i("BeiZisDemo", "onAdLoaded");
                //判断是否拉取广告成功，是否需要展示广告
                if (splashAd != null) {
                    // isDecideToShow returns true, so a loaded ad is always shown in adsParent and
                    // the reportNotShow branch is not reached.
                    if (!isDecideToShow()) {
                        //不展示广告，上报一下策略比对信息
                        splashAd.reportNotShow();
                        return;
                    }
                    splashAd.show(adsParent);
                }
            }

            @Override
            public void onAdShown() {
                Log.i("BeiZisDemo", "onAdShown");
            }

            @Override
            public void onAdTick(long l) {

            }
        },mTotalTime);

        //加载开屏广告
        splashAd.loadAd((int) UiUtil.getScreenWidthDp(this),
                (int) UiUtil.getScreenHeightDp(this));

        //设置开屏ClickEye监听
        splashAd.setSplashClickEyeListener(new SplashAd.SplashClickEyeListener() {

            @Override
            public void onSplashClickEyeAnimationFinish() {
                Log.i("BeiZisDemo", "onSplashClickEyeAnimationFinish");

            }

            @Override
            public void isSupportSplashClickEye(boolean b) {
                Log.i("BeiZisDemo", "isSupportSplashClickEye isSupport == "+ b);

            }
        });

        //设置支持开屏点击区域监听
        splashAd.setSupportRegionClick(true);

    }


    /**
     * Hook that decides whether a loaded ad is displayed. It is constant here.
     */
    private boolean isDecideToShow() {
        return true;
    }

    @Override
    protected void initView() {
        appVersionName.setText(baseApplication.getVersionName());
    }


    private void checkPermisstion() {

        // If any one of the six permissions is missing, all six are requested together.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED

                || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED

                || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED

                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED

                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED

                || ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            requestPermission();

        }
    }

    void requestPermission() {
        String[] permis = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE
        };

        // Request code 1001 is the value matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, permis, 1001);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Other request codes are passed to the base class unchanged.
        if (requestCode == 1001) {
            if (verifyPermissions(grantResults)) {
                Toast.makeText(this, "授予权限", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "未授予权限", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static boolean verifyPermissions(int[] grantResults ) {

        // An empty result array counts as not granted. Otherwise every entry must be
        // PERMISSION_GRANTED, and one denial makes the whole result false.
        if (grantResults.length < 1) {
            return false;
        }

        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the flag is still false, so nothing happens except arming it. Trace:
        // the user taps the ad, onPause clears the flag, the ad closes and jumpWhenCanClick sets
        // it to true, and the next onResume sees true and jumps.
        if (canJumpImmediately) {
            jumpWhenCanClick();
        }
        canJumpImmediately = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, an ad close only arms the flag instead of navigating in the background.
        canJumpImmediately = false;
    }

    @Override
    protected void onDestroy() {
        if (splashAd != null) {
            // Cancels the ad before the base class tears the activity down.
            splashAd.cancel(this);
        }
        super.onDestroy();
    }
    /* 设置不能点击跳过的时候调用本方法 */
    private void jumpWhenCanClick() {
        Log.d("BeiZisDemo", "jumpWhenCanClick canJumpImmediately== "
                + canJumpImmediately);
        // If the activity is in the foreground it jumps now; otherwise it arms the flag for
        // onResume to finish the job.
        if (canJumpImmediately) {
            jump();
        } else {
            canJumpImmediately = true;
        }
    }

    private void jump() {

        // An empty session id means no logged-in user, so the login screen opens with the extra
        // "do" attached.
        if (StringUtils.isEmpty(baseApplication.getSessionId())) {


            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
            intent.putExtra("do", "do");
            startActivity(intent);
        } else {
            // With a session, the first child in the application's list becomes the current one,
            // but only if the list is non-null and non-empty.
            if (baseApplication.getChildList() != null && baseApplication.getChildList().size() > 0) {
                BaseApplication.setCurrentChild(baseApplication.getChildList().get(0));
            }
            TIMLoginConfig.login(null);
            openActivity(MainActivity.class);
        }
        // Finishing the activity on both paths removes the splash from the back stack.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows the back and home keys so the user cannot leave the splash through them.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


}
