package com.valritia.productions.gardenworld.maa.entity;

/**
 * 经典游戏. One game of a category (/rest/game/query/info); state "1" means it can be
 * played, any other value that it must be paid for first.
 */
public class ClassicDidacticalGameGameOtherInfo {
    private String id;//游戏标识
    private String name;//游戏名称
    private String img;//图片，完整地址或相对 DOWNLOAD_IMG 的路径
    private String url;//游戏地址
    private String state;//1 可玩
    private String amt;//价格
    private String visitors;//浏览数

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getVisitors() {
        return visitors;
    }

    public void setVisitors(String visitors) {
        this.visitors = visitors;
    }
}
