// Stand-in for the NoHttp library (com.yolanda.nohttp, not served by Maven Central):
// raised when the host name cannot be resolved.
package com.yolanda.nohttp.error;

public class UnKnownHostError extends Exception {

    public UnKnownHostError(String message) {
        super(message);
    }
}
