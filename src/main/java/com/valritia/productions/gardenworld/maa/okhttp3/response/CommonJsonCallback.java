package com.valritia.productions.gardenworld.maa.okhttp3.response;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.common.io.GenericIoDataType;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.okhttp3.exception.OkHttpException;
import com.valritia.productions.gardenworld.maa.okhttp3.listener.DisposeDataHandler;
import com.valritia.productions.gardenworld.maa.okhttp3.listener.DisposeDataListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 * 处理JSON响应. The body is read on okhttp's thread; the listener is called on the main thread.
 * <p>
 * A body with the server's envelope (dataType/dataContent, see PssGenericResponse) succeeds with
 * dataContent, or fails with the errorId/detailMsg (or ID/MESSAGE) it holds when dataType is
 * EXCEPTION. Any other JSON body (e.g. the camera service's errorCode/errorMsg) succeeds with the
 * whole body. Without a class in the handler the data is handed over as a String, otherwise as
 * an object of that class. Failures are OkHttpException.
 */
public class CommonJsonCallback implements Callback {

    private static final String TAG = "CommonJsonCallback";

    protected static final String RESULT_TYPE = "dataType";
    protected static final String RESULT_CONTENT = "dataContent";

    /**
     * 网络错误 (as GenericResponseHandler reports it).
     */
    public static final String NETWORK_ERROR = "404";
    /**
     * 返回内容不是JSON或解析失败.
     */
    public static final String JSON_ERROR = "json";
    /**
     * 服务器返回 EXCEPTION 但没有错误编号.
     */
    public static final String OTHER_ERROR = "error";

    protected static final String NETWORK_MSG = "请求失败，请稍后重试";
    protected static final String JSON_MSG = "数据解析失败";

    /**
     * Cookies set by earlier responses (Set-Cookie); CommonRequest.createCookieGetRequest sends
     * back those that match its url (domain, path, secure, not expired).
     */
    private static final List<Cookie> sCookies = new ArrayList<Cookie>();

    private Handler mDeliveryHandler;
    private DisposeDataListener mListener;
    private Class<?> mClass;

    public CommonJsonCallback(DisposeDataHandler handler) {
        this.mListener = handler.mListener;
        this.mClass = handler.mClass;
        this.mDeliveryHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Cookie header value ("name=value; name2=value2") for the given url, or "" if no stored
     * cookie matches it.
     */
    public static synchronized String getCookie(HttpUrl url) {
        StringBuilder builder = new StringBuilder();
        long now = System.currentTimeMillis();
        for (Cookie cookie : sCookies) {
            if (cookie.expiresAt() > now && cookie.matches(url)) {
                if (builder.length() > 0) {
                    builder.append("; ");
                }
                builder.append(cookie.name()).append('=').append(cookie.value());
            }
        }
        return builder.toString();
    }

    @Override
    public void onFailure(Call call, final IOException ioexception) {
        Log.e(TAG, "onFailure: " + ioexception.getMessage());
        mDeliveryHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onFailure(new OkHttpException(NETWORK_ERROR, NETWORK_MSG));
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        final int code = response.code();
        final String result;
        try {
            saveCookies(Cookie.parseAll(response.request().url(), response.headers()));
            result = response.body().string();
        } catch (IOException e) {
            // okhttp does not call onFailure once onResponse has been called.
            onFailure(call, e);
            return;
        } finally {
            response.close();
        }
        mDeliveryHandler.post(new Runnable() {
            @Override
            public void run() {
                if (code < 200 || code >= 300) {
                    Log.e(TAG, "HTTP " + code + "\n" + result);
                    mListener.onFailure(new OkHttpException(String.valueOf(code), NETWORK_MSG));
                    return;
                }
                handleResponse(result);
            }
        });
    }

    /**
     * A new cookie replaces a stored one with the same name, domain and path.
     */
    private static synchronized void saveCookies(List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            Iterator<Cookie> iterator = sCookies.iterator();
            while (iterator.hasNext()) {
                Cookie old = iterator.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    iterator.remove();
                }
            }
            sCookies.add(cookie);
        }
    }

    private void handleResponse(String responseObj) {
        Log.i(TAG, "返回的内容" + responseObj);
        Object data;
        try {
            Object json = JSON.parse(responseObj);
            if (json instanceof JSONObject
                    && (((JSONObject) json).containsKey(RESULT_TYPE)
                    || ((JSONObject) json).containsKey(RESULT_CONTENT))) {
                PssGenericResponse response = JSON.parseObject(responseObj, PssGenericResponse.class);
                if (response.getDataType() == GenericIoDataType.EXCEPTION) {
                    mListener.onFailure(toException(response.getDataContent()));
                    return;
                }
                data = response.getDataContent();
            } else if (json != null) {
                data = responseObj;
            } else {
                mListener.onFailure(new OkHttpException(JSON_ERROR, JSON_MSG));
                return;
            }
            if (mClass != null && data != null) {
                data = JSON.parseObject((String) data, mClass);
            }
        } catch (Exception e) {
            Log.e(TAG, "错误信息->" + e.getMessage());
            mListener.onFailure(new OkHttpException(JSON_ERROR, JSON_MSG));
            return;
        }
        mListener.onSuccess(data);
    }

    /**
     * errorId/detailMsg is checked first, then ID/MESSAGE; otherwise the content itself is the
     * message.
     */
    private OkHttpException toException(String dataContent) {
        Map map = null;
        try {
            map = JSON.parseObject(dataContent);
        } catch (Exception e) {
            Log.e(TAG, "错误信息->" + e.getMessage());
        }
        if (map != null && map.containsKey("errorId")) {
            return new OkHttpException(String.valueOf(map.get("errorId")), String.valueOf(map.get("detailMsg")));
        } else if (map != null && map.containsKey("ID")) {
            return new OkHttpException(String.valueOf(map.get("ID")), String.valueOf(map.get("MESSAGE")));
        }
        return new OkHttpException(OTHER_ERROR, dataContent);
    }
}
