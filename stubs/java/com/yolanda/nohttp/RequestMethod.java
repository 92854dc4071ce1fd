// Stand-in for the NoHttp library (com.yolanda.nohttp, not served by Maven Central):
// the HTTP methods a request can use.
package com.yolanda.nohttp;

public enum RequestMethod {

    GET, POST, PUT, DELETE, HEAD, OPTIONS, TRACE, PATCH;

    /**
     * Methods whose parameters go into a form-encoded body instead of the query string.
     */
    boolean allowRequestBody() {
        return this == POST || this == PUT || this == PATCH;
    }
}
