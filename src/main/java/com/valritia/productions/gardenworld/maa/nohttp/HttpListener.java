package com.valritia.productions.gardenworld.maa.nohttp;

import com.yolanda.nohttp.Response;

/**
 * 请求结果回调, called on the main thread through HttpResponseListener.
 */
public interface HttpListener<T> {

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis);
}
