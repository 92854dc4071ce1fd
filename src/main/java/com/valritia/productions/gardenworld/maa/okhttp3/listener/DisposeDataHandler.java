package com.valritia.productions.gardenworld.maa.okhttp3.listener;

/**
 * 回调处理: the listener to call and the class to parse the data into (null: the data is
 * handed over as a String).
 */
public class DisposeDataHandler {

    public DisposeDataListener mListener = null;
    public Class<?> mClass = null;

    public DisposeDataHandler(DisposeDataListener listener) {
        this.mListener = listener;
    }

    public DisposeDataHandler(DisposeDataListener listener, Class<?> clazz) {
        this.mListener = listener;
        this.mClass = clazz;
    }
}
