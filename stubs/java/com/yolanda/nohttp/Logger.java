// Stand-in for the NoHttp library (com.yolanda.nohttp, not served by Maven Central):
// its log helper, writing to android.util.Log.
package com.yolanda.nohttp;

import android.util.Log;

public class Logger {

    private static final String TAG = "NoHttp";

    private Logger() {
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
