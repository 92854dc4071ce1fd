// Stand-in for the NoHttp library (com.yolanda.nohttp, not served by Maven Central):
// raised when the request URL is malformed.
package com.yolanda.nohttp.error;

public class URLError extends Exception {

    public URLError(String message) {
        super(message);
    }
}
