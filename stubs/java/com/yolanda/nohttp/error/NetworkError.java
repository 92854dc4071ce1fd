// Stand-in for the NoHttp library (com.yolanda.nohttp, not served by Maven Central):
// raised when the connection fails (no network, connection refused or reset).
package com.yolanda.nohttp.error;

public class NetworkError extends Exception {

    public NetworkError(String message) {
        super(message);
    }
}
