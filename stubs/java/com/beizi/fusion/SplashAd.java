// Stand-in for the BeiZi ads SDK (com.beizi, not served by Maven Central): no ads are ever served;
// loadAd always fails: onAdFailedToLoad is posted to the main thread, so the splash screen goes on.
package com.beizi.fusion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {

    /** no ad to serve */
    public static final int ERROR_NO_AD = 3;

    private final AdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable failed = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onAdFailedToLoad(ERROR_NO_AD);
            }
        }
    };

    public SplashAd(Context context, View skipView, String adUnitId, AdListener listener, long totalTime) {
        this.listener = listener;
    }

    public void loadAd(int widthDp, int heightDp) {
        handler.post(failed);
    }

    /** Nothing is loaded, so nothing is shown. */
    public void show(ViewGroup container) {
    }

    public void reportNotShow() {
    }

    public void setSplashClickEyeListener(SplashClickEyeListener listener) {
    }

    public void setSupportRegionClick(boolean support) {
    }

    /** A cancelled ad calls its listener no more. */
    public void cancel(Context context) {
        handler.removeCallbacks(failed);
    }

    public interface SplashClickEyeListener {

        void onSplashClickEyeAnimationFinish();

        void isSupportSplashClickEye(boolean isSupport);
    }
}
