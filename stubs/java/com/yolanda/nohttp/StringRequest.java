// Stand-in for the NoHttp library (com.yolanda.nohttp, not served by Maven Central):
// decodes a response body to text using the charset of its Content-Type (UTF-8 if none).
package com.yolanda.nohttp;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class StringRequest {

    private StringRequest() {
    }

    public static String parseResponseString(String url, Headers responseHeaders, byte[] responseBody) {
        if (responseBody == null || responseBody.length == 0) {
            return "";
        }
        return new String(responseBody, charsetOf(responseHeaders));
    }

    private static Charset charsetOf(Headers headers) {
        String contentType = headers == null ? null : headers.getContentType();
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                    String name = part.substring(8).replace("\"", "").trim();
                    try {
                        return Charset.forName(name);
                    } catch (RuntimeException e) {
                        break;
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }
}
