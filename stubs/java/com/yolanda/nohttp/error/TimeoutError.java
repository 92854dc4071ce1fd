// Stand-in for the NoHttp library (com.yolanda.nohttp, not served by Maven Central):
// raised when connecting or reading times out.
package com.yolanda.nohttp.error;

public class TimeoutError extends Exception {

    public TimeoutError(String message) {
        super(message);
    }
}
