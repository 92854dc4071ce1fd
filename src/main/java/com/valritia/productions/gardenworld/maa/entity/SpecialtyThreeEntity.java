/*
 * Holds one course of a feature-course theme, as found in SpecialtyTwoEntity's game list, with
 * title, image, address and view count.
 */
package com.valritia.productions.gardenworld.maa.entity;

/**
 * 特色课程  课程
 */
public class SpecialtyThreeEntity {

    private String title;//标题
    private String img;//图片
    private String url;//地址
    /**
     * The view count is text, so it needs parsing before any arithmetic.
     */
    private String visitors;//浏览次数

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVisitors() {
        return visitors;
    }

    public void setVisitors(String visitors) {
        this.visitors = visitors;
    }
}
