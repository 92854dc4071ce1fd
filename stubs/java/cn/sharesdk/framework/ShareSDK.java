// Stand-in for ShareSDK (cn.sharesdk, not served by Maven Central): initSDK does nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
    }
}
