package com.valritia.productions.gardenworld.maa.entity;

/**
 * 通用应答. Only its msg text is read.
 */
public class CommonEntity {
    private String msg;//提示信息

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
