// Stand-in for the BeiZi ads SDK (com.beizi, not served by Maven Central): no ads are ever served;
// registerTracking does nothing.
package com.beizi.ad.internal.nativead;

import android.view.View;

import com.beizi.ad.NativeAdResponse;

public class NativeAdUtil {

    private NativeAdUtil() {
    }

    public static void registerTracking(NativeAdResponse response, View view, NativeAdEventListener listener) {
    }
}
