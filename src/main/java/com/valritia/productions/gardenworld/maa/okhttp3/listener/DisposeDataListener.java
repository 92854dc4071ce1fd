package com.valritia.productions.gardenworld.maa.okhttp3.listener;

/**
 * 事件监听器接口
 */
public interface DisposeDataListener {

    /**
     * 请求成功回调事件处理
     */
    public void onSuccess(Object responseObject);


    /**
     * 请求失败回调事件处理
     */
    public void onFailure(Object reasonObject);


}
