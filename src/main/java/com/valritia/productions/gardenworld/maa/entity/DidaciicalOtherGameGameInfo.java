/*
 * One teaching game inside a theme's game list. Every field is a String, the visitor count
 * included.
 */
package com.valritia.productions.gardenworld.maa.entity;

/**
 * 教学游戏. One game of a theme (game of DidacticalGameGameInfo).
 */
public class DidaciicalOtherGameGameInfo {
    private String id;//游戏标识
    /**
     * The display name sits in title, not in name as in the classic game entities.
     */
    private String title;//游戏名称
    private String img;//图片地址
    private String url;//游戏地址
    /**
     * This is text here, while DidcticalPictureTwoInfo keeps its visitor count as an int. It can
     * be shown as is, but it needs parsing before any arithmetic.
     */
    private String visitors;//浏览数

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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
