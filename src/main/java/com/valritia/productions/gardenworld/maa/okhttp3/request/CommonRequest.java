/*
 * Builds okhttp Request objects from a url and RequestParams. POST sends the params as a form
 * body, the GET variants append them to the query string through buildUrl, and the cookie variant
 * also attaches cookies that CommonJsonCallback stored from earlier responses. The cookie lookup
 * uses the url that buildUrl produces.
 */
package com.valritia.productions.gardenworld.maa.okhttp3.request;

import android.text.TextUtils;

import com.valritia.productions.gardenworld.maa.okhttp3.response.CommonJsonCallback;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * 生成请求对象. A url that is not an absolute http(s) url makes these methods throw
 * IllegalArgumentException (okhttp refuses it).
 */
public class CommonRequest {

    /**
     * POST 请求, 参数为表单.
     */
    public static Request createPostRequest(String url, RequestParams params) {
        FormBody.Builder mFormBodyBuild = new FormBody.Builder();
        // With null params the form body is empty, but the request is still a POST.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
                mFormBodyBuild.add(entry.getKey(), entry.getValue());
            }
        }
        return new Request.Builder().url(url).post(mFormBodyBuild.build()).build();
    }

    /**
     * GET 请求, 参数拼在url后.
     */
    public static Request createGetRequest(String url, RequestParams params) {
        return new Request.Builder().url(buildUrl(url, params)).get().build();
    }

    /**
     * GET 请求, 并带上之前响应中服务器设置的cookie (see CommonJsonCallback.getCookie) that match the url.
     */
    public static Request createCookieGetRequest(String url, RequestParams params) {
        // The url is built first so the stored cookies are matched against the final host and
        // path.
        HttpUrl httpUrl = buildUrl(url, params);
        Request.Builder builder = new Request.Builder().url(httpUrl).get();
        String cookie = CommonJsonCallback.getCookie(httpUrl);
        // getCookie returns an empty string when no stored cookie matches, so no Cookie header is
        // sent then.
        if (!TextUtils.isEmpty(cookie)) {
            builder.addHeader("Cookie", cookie);
        }
        return builder.build();
    }

    /**
     * 下载文件的请求.
     */
    public static Request downLoadFileRequest(String url) {
        return new Request.Builder().url(url).get().build();
    }

    private static HttpUrl buildUrl(String url, RequestParams params) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IllegalArgumentException("unexpected url: " + url);
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return urlBuilder.build();
    }
}
