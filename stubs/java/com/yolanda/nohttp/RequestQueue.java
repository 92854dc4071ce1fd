// Stand-in for the NoHttp library (com.yolanda.nohttp, not served by Maven Central):
// the request queue. Requests run on worker threads with okhttp3 (on the class path, and it
// knows PATCH, which HttpURLConnection refuses); listeners are called on the main thread.
package com.yolanda.nohttp;

import android.os.Handler;
import android.os.Looper;

import com.yolanda.nohttp.error.ClientError;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.ServerError;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.URLError;
import com.yolanda.nohttp.error.UnKnownHostError;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class RequestQueue {

    private final OkHttpClient client;
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    RequestQueue(OkHttpClient client) {
        this.client = client;
    }

    /**
     * 添加一个请求. onStart, then onSucceed or onFailed, then onFinish, all on the main thread.
     */
    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(what);
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                execute(what, request, listener);
            }
        });
    }

    private <T> void execute(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        if (request.isCanceled()) {
            postFinish(what, listener);
            return;
        }
        long start = System.currentTimeMillis();
        int responseCode = 0;
        Exception exception;
        try {
            okhttp3.Request httpRequest = build(request);
            Call call = client.newCall(httpRequest);
            okhttp3.Response httpResponse = call.execute();
            byte[] body;
            try {
                responseCode = httpResponse.code();
                ResponseBody responseBody = httpResponse.body();
                body = responseBody == null ? new byte[0] : responseBody.bytes();
            } finally {
                httpResponse.close();
            }
            if (responseCode >= 400) {
                String message = responseCode + " " + httpResponse.message();
                exception = responseCode >= 500 ? new ServerError(message) : new ClientError(message);
            } else {
                Headers headers = new Headers(httpResponse.headers().toMultimap());
                T result = request.parseResponse(request.url(), headers, body);
                final Response<T> response = new Response<>(result,
                        StringRequest.parseResponseString(request.url(), headers, body));
                if (!request.isCanceled()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSucceed(what, response);
                        }
                    });
                }
                postFinish(what, listener);
                return;
            }
        } catch (UnknownHostException e) {
            exception = new UnKnownHostError(e.getMessage());
        } catch (SocketTimeoutException e) {
            exception = new TimeoutError(e.getMessage());
        } catch (IOException e) {
            exception = new NetworkError(e.getMessage());
        } catch (IllegalArgumentException e) {
            exception = new URLError(e.getMessage());
        }
        if (!request.isCanceled()) {
            final Exception error = exception;
            final int code = responseCode;
            final long networkMillis = System.currentTimeMillis() - start;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The tag argument is always null in this stub, while NoHttp passes the tag
                    // set on the request.
                    listener.onFailed(what, request.url(), null, error, code, networkMillis);
                }
            });
        }
        postFinish(what, listener);
    }

    private void postFinish(final int what, final OnResponseListener<?> listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(what);
            }
        });
    }

    /**
     * GET/HEAD/DELETE/OPTIONS/TRACE carry the parameters in the query string, POST/PUT/PATCH as a
     * form-encoded body. An unparsable URL throws IllegalArgumentException.
     */
    private static okhttp3.Request build(Request<?> request) {
        HttpUrl httpUrl = HttpUrl.parse(request.url());
        if (httpUrl == null) {
            throw new IllegalArgumentException("Bad URL: " + request.url());
        }
        Map<String, String> params = request.getParams();
        RequestMethod method = request.getRequestMethod();
        RequestBody body = null;
        if (method.allowRequestBody()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            body = form.build();
        } else {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            httpUrl = urlBuilder.build();
        }
        // Only the Accept header and the parameters are sent; the cookie handling and response
        // cache that NoHttp keeps for requests are not imitated here.
        return new okhttp3.Request.Builder()
                .url(httpUrl)
                .header("Accept", request.getAccept())
                .method(method.name(), body)
                .build();
    }
}
