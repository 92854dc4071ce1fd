// Stand-in for the NoHttp library (com.yolanda.nohttp, not served by Maven Central):
// raised when the server answers with a 5xx status.
package com.yolanda.nohttp.error;

public class ServerError extends Exception {

    public ServerError(String message) {
        super(message);
    }
}
