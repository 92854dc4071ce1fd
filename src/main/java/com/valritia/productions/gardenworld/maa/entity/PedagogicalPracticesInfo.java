/*
 * Holds only a page url. The class is Serializable but declares no serialVersionUID, so Java
 * derives one from the class structure.
 */
package com.valritia.productions.gardenworld.maa.entity;

import java.io.Serializable;

/**
 * 教学活动  主题活动分类
 */
public class PedagogicalPracticesInfo implements Serializable {

    private String url;//主题活动内容页地址

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
