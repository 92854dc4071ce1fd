/*
 * Adapts NoHttp response callbacks to an HttpListener and can wrap the request in a loading
 * dialog, shown at onStart and dismissed at onFinish. The dialog exists only when a context was
 * given and isLoading is true. Success and failure are forwarded unchanged to the callback when
 * one is set, and failures are logged first.
 */
package com.valritia.productions.gardenworld.maa.nohttp;

import android.content.Context;

import com.valritia.productions.gardenworld.maa.dialog.FlippingLoadingDialog;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.OnResponseListener;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;
import com.yolanda.nohttp.error.ClientError;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.NotFoundCacheError;
import com.yolanda.nohttp.error.ServerError;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.URLError;
import com.yolanda.nohttp.error.UnKnownHostError;

/**
 * Response.
 */
public class HttpResponseListener<T> implements OnResponseListener<T> {

    /**
     * Request.
     */
    private Request<?> mRequest;
    /**
     * Dialog.
     */
    private FlippingLoadingDialog mLoadingDialog = null;
    /**
     * 结果回调.
     */
    private HttpListener<T> callback;
    /**
     * 是否加载显示弹窗等待
     */
    private boolean isLoading;

    /**
     * Constructor.
     *
     * @param context       context用来实例化dialog.
     * @param request       请求对象.
     * @param httpCallback  回调对象.
     * @param canCancel     未使用.
     * @param isLoading     是否显示dialog.
     */
    public HttpResponseListener(Context context, Request<?> request,
                                HttpListener<T> httpCallback, boolean canCancel, boolean isLoading) {
        this.mRequest = request;
        // Without a context, or with isLoading false, the dialog stays null, and the null checks
        // in onStart and onFinish turn showing and dismissing into no-ops.
        if (context != null && isLoading) {
            mLoadingDialog = new FlippingLoadingDialog(context,"数据处理中.\t.\t.");
        }
        this.callback = httpCallback;
        this.isLoading = isLoading;
    }

    /**
     * 开始请求, 这里显示一个dialog.
     */
    @Override
    public void onStart(int what) {
        if (isLoading) {
            // The isShowing check keeps a repeated onStart from showing the dialog a second time.
            if (mLoadingDialog != null && !mLoadingDialog.isShowing())
                mLoadingDialog.show();
        }
    }

    /**
     * 结束请求, 这里关闭dialog.
     */
    @Override
    public void onFinish(int what) {
        if (isLoading) {
            // Dismissing only while showing makes onFinish harmless if the dialog was never shown
            // or is already closed.
            if (mLoadingDialog != null && mLoadingDialog.isShowing())
                mLoadingDialog.dismiss();
        }
    }

    /**
     * 成功回调.
     */
    @Override
    public void onSucceed(int what, Response<T> response) {
        // With no callback set, the response is dropped silently.
        if (callback != null) {
            callback.onSucceed(what, response);
        }
    }

    /**
     * 失败回调.
     */
    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        // These branches only classify the error and none has a body, so every error type falls
        // through to the same logging and forwarding below.
        if (exception instanceof ClientError) {// 客户端错误
          } else if (exception instanceof ServerError) {// 服务器错误
          } else if (exception instanceof NetworkError) {// 网络不好
          } else if (exception instanceof TimeoutError) {// 请求超时
          } else if (exception instanceof UnKnownHostError) {// 找不到服务器
          } else if (exception instanceof URLError) {// URL是错的
          } else if (exception instanceof NotFoundCacheError) {
            // 这个异常只会在仅仅查找缓存时没有找到缓存时返回
          } else {
          }
        // A null message is concatenated as the text null.
        Logger.e("错误：" + exception.getMessage());
        if (callback != null) {
            callback.onFailed(what, url, tag, exception, responseCode, networkMillis);
        }
    }
}
