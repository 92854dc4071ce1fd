package com.valritia.productions.gardenworld.maa.utils.viewpagelib;

/**
 * 轮播图信息. A banner either shows a network image (url, with the function id it opens) or a
 * local drawable (urli).
 */
public class ADInfo {

    private String id;

    private String url;

    private int urli;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrli(int urli) {
        this.urli = urli;
    }

    public int getUrli() {
        return urli;
    }
}
