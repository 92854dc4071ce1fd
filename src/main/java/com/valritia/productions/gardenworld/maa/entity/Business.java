/*
 * Plain data holder for one activity or offer. It has eighteen private fields, and each is paired
 * with a getter and setter that store and return the value unchanged, with no checks or
 * conversions.
 */
package com.valritia.productions.gardenworld.maa.entity;

public class Business {
    private String id;
    private String img;//图片地址
    /**
     * price is held as a double; no rounding or currency handling happens in this class.
     */
    private double price;//现价
    private String title;//标题
    private String summary;//活动简介
    private int limitnum;//限购数量
    /**
     * payednum is kept for display only, and nothing here links it to limitnum or signupnum.
     */
    private int payednum;//支付数量，仅供显示
    /**
     * rightshare, type and used are raw ints. Their setters accept any value, so codes outside the
     * listed ones are stored as given.
     */
    private int rightshare;//能否分享,1能，0不能
    private int type;//活动种类，1常规活动，2限时活动，3会员活动
    /**
     * enddate and bgdate are strings while crtime is a long, so start, end and creation times
     * arrive in different forms and need separate handling before any comparison.
     */
    private String enddate;//结束时间
    private String bgdate;//开始时间
    private long crtime;//创建时间
    private int signupnum;//报名人数
    private int used;//是否已经用过，0没用，1使用
    private String smallimg;//转语音的小图
    private String url;//跳转活动
    private int visitors;//浏览量
    private int daynum;//报名时间

    public int getDaynum() {
        return daynum;
    }

    public void setDaynum(int daynum) {
        this.daynum = daynum;
    }

    public void setVisitors(int visitors) {
        this.visitors = visitors;
    }

    public int getVisitors() {
        return visitors;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setSmallimg(String smallimg) {
        this.smallimg = smallimg;
    }

    public String getSmallimg() {
        return smallimg;
    }

    public void setSignupnum(int signupnum) {
        this.signupnum = signupnum;
    }

    public int getSignupnum() {
        return signupnum;
    }

    public void setBgdate(String bgdate) {
        this.bgdate = bgdate;
    }

    public String getBgdate() {
        return bgdate;
    }

    public void setCrtime(long crtime) {
        this.crtime = crtime;
    }

    public long getCrtime() {
        return crtime;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public void setLimitnum(int limitnum) {
        this.limitnum = limitnum;
    }

    public int getLimitnum() {
        return limitnum;
    }

    public void setPayednum(int payednum) {
        this.payednum = payednum;
    }

    public int getPayednum() {
        return payednum;
    }

    public void setRightshare(int rightshare) {
        this.rightshare = rightshare;
    }

    public int getRightshare() {
        return rightshare;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setUsed(int used) {
        this.used = used;
    }

    public int getUsed() {
        return used;
    }
}
