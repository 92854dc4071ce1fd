/*
 * Holds one school news item with id, title, time, read count, content and image, all as strings,
 * so no date parsing or number check happens here.
 */
package com.valritia.productions.gardenworld.maa.entity;

/**
 * 校园新闻
 */
public class SchoolNewsEntity {

    private String id;
    private String name;//标题
    private String crdate;//时间
    /**
     * The read count is text and must be parsed before it is counted or compared.
     */
    private String rednum;//阅读人数
    private String content;//内容
    private String img;//图片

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

    public String getCrdate() {
        return crdate;
    }

    public void setCrdate(String crdate) {
        this.crdate = crdate;
    }

    public String getRednum() {
        return rednum;
    }

    public void setRednum(String rednum) {
        this.rednum = rednum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
