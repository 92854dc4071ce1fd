/*
 * Holds one item awaiting payment on the story payment screen, and is Serializable so the whole
 * object can travel as an Intent or Bundle extra. It repeats Story's descriptive fields, except
 * that createTime is text rather than a Long, and it adds the amount due.
 */
package com.valritia.productions.gardenworld.maa.entity;

import java.io.Serializable;

/**
 * 故事页面支付  待支付的一项
 */
public class StoryListPayAllInfo implements Serializable {

    private String id;
    private String name;//名称
    private String img;//图片
    private String author;//作者
    private String ages;//适合年龄段
    /**
     * Defaults to 0 when never set.
     */
    private int number;//集数
    private String playtimes;//播放次数
    private String createTime;//时间
    /**
     * The amount is a float, so decimal amounts are not held exactly, and sums of several items
     * can show rounding error unless they are rounded before display.
     */
    private float amt;//需付金额

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAges() {
        return ages;
    }

    public void setAges(String ages) {
        this.ages = ages;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getPlaytimes() {
        return playtimes;
    }

    public void setPlaytimes(String playtimes) {
        this.playtimes = playtimes;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public float getAmt() {
        return amt;
    }

    public void setAmt(float amt) {
        this.amt = amt;
    }
}
