package com.valritia.productions.gardenworld.maa.entity;

/**
 * 测评接口的应答. data is Base64 encoded JSON (see ChuangYuTwoEntity).
 */
public class ChuangYuOneEntity {
    private String data;//Base64 编码的数据

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
