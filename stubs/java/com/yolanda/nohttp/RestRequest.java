// Stand-in for the NoHttp library (com.yolanda.nohttp, not served by Maven Central):
// base class of app requests that parse the body themselves.
package com.yolanda.nohttp;

public abstract class RestRequest<T> extends Request<T> {

    public RestRequest(String url) {
        this(url, RequestMethod.GET);
    }

    public RestRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }
}
