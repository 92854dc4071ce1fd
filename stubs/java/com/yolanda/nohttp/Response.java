// Stand-in for the NoHttp library (com.yolanda.nohttp, not served by Maven Central):
// the result of a finished request.
package com.yolanda.nohttp;

public class Response<T> {

    private final T result;
    private final String bodyText;

    Response(T result, String bodyText) {
        this.result = result;
        this.bodyText = bodyText;
    }

    /**
     * 解析后的结果 (what Request.parseResponse returned).
     */
    public T get() {
        return result;
    }

    /**
     * The response body as text.
     */
    @Override
    public String toString() {
        return bodyText;
    }
}
