// Stand-in for the NoHttp library (com.yolanda.nohttp, not served by Maven Central):
// raised when the server answers with a 4xx status.
package com.yolanda.nohttp.error;

public class ClientError extends Exception {

    public ClientError(String message) {
        super(message);
    }
}
