package com.valritia.productions.gardenworld.maa.okhttp3.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数. Key/value pairs sent as form fields (POST) or in the query string (GET), in the
 * order they were put.
 */
public class RequestParams {

    public Map<String, String> urlParams = new LinkedHashMap<String, String>();

    /**
     * A null key or value is not stored, so that parameter is not sent.
     */
    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }
}
