// Stand-in for the NoHttp library (com.yolanda.nohttp, not served by Maven Central):
// raised for a cache-only lookup that finds nothing (this stand-in keeps no cache, so it never raises it).
package com.yolanda.nohttp.error;

public class NotFoundCacheError extends Exception {

    public NotFoundCacheError(String message) {
        super(message);
    }
}
