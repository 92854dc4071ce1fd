/*
 * Describes one drawing of a theme: its text, two int counters and the list of its pictures as
 * DidcticalPictureThreeInfo.
 */
package com.valritia.productions.gardenworld.maa.entity;

import java.util.List;

/**
 * 教学范画. One drawing of a theme with its pictures; id is sent as drawid.
 */
public class DidcticalPictureTwoInfo {
    private String id;//范画标识
    private String title;//标题
    private String content;//内容
    /**
     * visitors and likes are ints, so they default to 0 and can be updated directly. For example,
     * a like count of 4 becomes 5 with setLikes(getLikes() + 1).
     */
    private int visitors;//浏览数
    private int likes;//点赞数
    private List<DidcticalPictureThreeInfo> source;//图片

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public List<DidcticalPictureThreeInfo> getSource() {
        return source;
    }

    /**
     * The list is kept by reference. Edits to it after this call change what getSource returns.
     */
    public void setSource(List<DidcticalPictureThreeInfo> source) {
        this.source = source;
    }
}
