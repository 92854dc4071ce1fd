/*
 * Holds one campus activity as plain mutable fields that callers set one at a time through
 * setters. The class does no parsing, checking or conversion, so each value is exactly what a
 * caller stored. Unset numeric fields read as 0 and unset String fields read as null.
 */
package com.valritia.productions.gardenworld.maa.entity;

/**
 * 校园活动. One entry of the activity list (/rest/pubactivity/nk/query/main).
 */
public class EventEntity {
    private String id;//活动标识
    private String title;//标题
    private String img;//图片，相对 DOWNLOAD_IMG
    private String type;//类型
    private String summary;//简介
    /**
     * The counts are of mixed types: daynum and signupnum are ints, while visitors and payednum
     * are Strings. A caller formatting them must handle the two kinds differently, and an unset
     * String count is null rather than 0.
     */
    private int daynum;//剩余天数
    private String visitors;//浏览数
    private int signupnum;//报名人数
    private String payednum;//购买人数
    private int rightshare;//分享权限
    /**
     * A float, so the price is held in binary floating point; 0.0 is also the value of a price
     * that was never set, and the two cannot be told apart here.
     */
    private float price;//价格
    /**
     * The start and end dates are kept as raw Strings, with no format enforced and no check that
     * the end comes after the start.
     */
    private String bgdate;//开始日期
    private String enddate;//结束日期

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getDaynum() {
        return daynum;
    }

    public void setDaynum(int daynum) {
        this.daynum = daynum;
    }

    public String getVisitors() {
        return visitors;
    }

    public void setVisitors(String visitors) {
        this.visitors = visitors;
    }

    public int getSignupnum() {
        return signupnum;
    }

    public void setSignupnum(int signupnum) {
        this.signupnum = signupnum;
    }

    public String getPayednum() {
        return payednum;
    }

    public void setPayednum(String payednum) {
        this.payednum = payednum;
    }

    public int getRightshare() {
        return rightshare;
    }

    public void setRightshare(int rightshare) {
        this.rightshare = rightshare;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getBgdate() {
        return bgdate;
    }

    public void setBgdate(String bgdate) {
        this.bgdate = bgdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }
}
