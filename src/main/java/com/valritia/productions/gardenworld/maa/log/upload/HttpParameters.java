package com.valritia.productions.gardenworld.maa.log.upload;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 上传参数. Key/value pairs kept in the order they were first added; adding a key again
 * replaces its value.
 */
public class HttpParameters {

    private ArrayList<String> mKeys = new ArrayList<String>();
    private HashMap<String, String> mValues = new HashMap<String, String>();

    public void add(String key, String value) {
        if (!mKeys.contains(key)) {
            mKeys.add(key);
        }
        mValues.put(key, value);
    }

    public int size() {
        return mKeys.size();
    }

    public String getKey(int location) {
        return mKeys.get(location);
    }

    public String getValue(String key) {
        return mValues.get(key);
    }
}
