/*
 * Holds one demonstration lesson: its id, title, image and video url, plus int counts of views and
 * likes.
 */
package com.valritia.productions.gardenworld.maa.entity;

/**
 * 教学活动展示  示范课
 */
public class PedagogicalPracticesShowInfo {

    private String id;
    private String title;//标题
    private String img;//图片
    /**
     * The video address is held as a plain String, with no check of its form.
     */
    private String url;//视频地址
    /**
     * Both counts are ints, unlike the String counters in LiveVideoListInfo, so arithmetic works
     * on them directly and an unset count reads as 0.
     */
    private int visitors;//浏览数
    private int likes;//点赞数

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

    public int getVisitors() {
        return visitors;
    }

    public void setVisitors(int visitors) {
        this.visitors = visitors;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }
}
