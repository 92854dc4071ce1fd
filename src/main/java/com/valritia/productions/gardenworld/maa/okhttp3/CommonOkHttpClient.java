/*
 * Holds one OkHttpClient shared by all requests, built once when the class loads with 30-second
 * connect, write and read timeouts and an SSL socket factory from HttpsUtils. Both send methods
 * enqueue the request asynchronously on it and return the Call, so callers can cancel it.
 */
package com.valritia.productions.gardenworld.maa.okhttp3;

import com.valritia.productions.gardenworld.maa.okhttp3.https.HttpsUtils;
import com.valritia.productions.gardenworld.maa.okhttp3.response.CommonJsonCallback;
import com.valritia.productions.gardenworld.maa.okhttp3.response.FileJsonCallback;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class CommonOkHttpClient {
    /**
     * Seconds, applied through TimeUnit.SECONDS to each of the three timeouts.
     */
    private static final int TIME_OUT = 30;
    private static OkHttpClient okHttpClient;
    static
    {
        //1.完成初始化OkHttpClient的相关操作
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //2.根据业务需求进行相关的参数配置
        builder
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS);
        // 3.Https请求时的SSLSocketFactory配置
        builder.sslSocketFactory(HttpsUtils.initSSLSocketFactory());

        okHttpClient = builder.build();

    }

    /**
     * 发送具体的HTTP请求
     */
    public static Call sendRequest(Request request,CommonJsonCallback commonHandler){
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once; OkHttp invokes the callback later on a background thread, not
        // on the caller's thread.
        call.enqueue(commonHandler);
        return call;
    }

    /**
     * 发送下载文件的请求
     */
    public static Call sendDownLoadFileRequest(Request request,FileJsonCallback commonHandler){
        Call call = okHttpClient.newCall(request);
        call.enqueue(commonHandler);
        return call;
    }
}
