// Stand-in for the NoHttp library (com.yolanda.nohttp, not served by Maven Central):
// init and the request queue, which runs requests with okhttp3.
package com.yolanda.nohttp;

import android.app.Application;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * NoHttp 入口.
 */
public class NoHttp {

    private static OkHttpClient client;

    private NoHttp() {
    }

    /**
     * 初始化: builds the shared HTTP client (10 s connect and read timeouts).
     */
    public static void init(Application application) {
        getClient();
    }

    /**
     * 创建一个请求队列.
     */
    public static RequestQueue newRequestQueue() {
        return new RequestQueue(getClient());
    }

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
