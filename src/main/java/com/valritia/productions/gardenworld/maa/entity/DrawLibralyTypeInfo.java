/*
 * Describes one book in a picture book category: its text details, an age range split across two
 * fields, and a read count. All fields are kept as text.
 */
package com.valritia.productions.gardenworld.maa.entity;

/**
 * 绘本. One book of a picture book category; id is passed on as booktitleid.
 */
public class DrawLibralyTypeInfo {
    private String id;//绘本标识
    private String name;//书名
    private String img;//封面
    private String publishers;//出版社
    /**
     * The age range is two separate strings, bgage for the start and engage for the end, and a
     * caller shows them together. Comparing ages needs parsing first, since as text "10" sorts
     * before "3".
     */
    private String bgage;//适读起始年龄
    private String engage;//适读结束年龄
    /**
     * This is a String, so ordering books by how often they were read also needs parsing;
     * otherwise "100" would come before "20".
     */
    private String readnum;//阅读次数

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

    public String getPublishers() {
        return publishers;
    }

    public void setPublishers(String publishers) {
        this.publishers = publishers;
    }

    public String getBgage() {
        return bgage;
    }

    public void setBgage(String bgage) {
        this.bgage = bgage;
    }

    public String getEngage() {
        return engage;
    }

    public void setEngage(String engage) {
        this.engage = engage;
    }

    public String getReadnum() {
        return readnum;
    }

    public void setReadnum(String readnum) {
        this.readnum = readnum;
    }
}
