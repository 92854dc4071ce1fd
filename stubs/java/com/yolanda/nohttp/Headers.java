// Stand-in for the NoHttp library (com.yolanda.nohttp, not served by Maven Central):
// the response headers handed to Request.parseResponse.
package com.yolanda.nohttp;

import java.util.List;
import java.util.Map;

public class Headers {

    private final Map<String, List<String>> headers;

    Headers(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    /**
     * Value of Content-Type (header names compared without case), or null.
     */
    String getContentType() {
        if (headers == null) {
            return null;
        }
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if ("Content-Type".equalsIgnoreCase(entry.getKey())
                    && entry.getValue() != null && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }
}
