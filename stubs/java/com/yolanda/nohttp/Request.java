// Stand-in for the NoHttp library (com.yolanda.nohttp, not served by Maven Central):
// a request (url, method, parameters, cancel flag) whose subclass parses the response body.
package com.yolanda.nohttp;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Request<T> {

    private final String url;
    private final RequestMethod requestMethod;
    private final Map<String, String> params = new LinkedHashMap<>();
    private volatile boolean canceled;

    protected Request(String url, RequestMethod requestMethod) {
        this.url = url;
        this.requestMethod = requestMethod == null ? RequestMethod.GET : requestMethod;
    }

    public String url() {
        return url;
    }

    public RequestMethod getRequestMethod() {
        return requestMethod;
    }

    /**
     * 添加参数. GET/HEAD/DELETE/OPTIONS/TRACE send them in the query string, POST/PUT/PATCH as
     * a form-encoded body.
     */
    public void add(Map<String, String> params) {
        if (params != null) {
            synchronized (this.params) {
                this.params.putAll(params);
            }
        }
    }

    /**
     * 取消请求. A canceled request is not sent if still queued; if it is already running, its
     * result is dropped (the listener only gets onFinish).
     */
    public void cancel(boolean cancel) {
        this.canceled = cancel;
    }

    boolean isCanceled() {
        return canceled;
    }

    Map<String, String> getParams() {
        synchronized (params) {
            return new LinkedHashMap<>(params);
        }
    }

    /**
     * Accept 请求头.
     */
    public String getAccept() {
        return "*/*";
    }

    /**
     * 解析服务器返回的数据.
     */
    public abstract T parseResponse(String url, Headers responseHeaders, byte[] responseBody);
}
