/*
 * Holds one story or song entry as plain getter and setter fields, with no logic. The tag string
 * separates the kinds named in the class comment, while type, ages and note are free text. The
 * episode count is an int, the play count is text and the creation time is a boxed Long.
 */
package com.valritia.productions.gardenworld.maa.entity;

/**
 * 故事/儿歌. One item of the park list's "story" section. tag "jdgs" marks a classic story, "jdeg"
 * a classic song.
 */
public class Story {

    private String id;

    private String name;

    private String author;

    private String img;

    /**
     * The class comment gives a meaning only to the two values it names; any other string is
     * stored unchanged.
     */
    private String tag;

    private String type;

    private String ages;

    private String note;

    /**
     * 集数
     */
    private int number;

    /**
     * 播放次数
     */
    private String playtimes;

    /**
     * 创建时间
     */
    private Long crtime;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor() {
        return author;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setAges(String ages) {
        this.ages = ages;
    }

    public String getAges() {
        return ages;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Reads 0 when never set, which cannot be told apart from a story with zero episodes.
     */
    public int getNumber() {
        return number;
    }

    public void setPlaytimes(String playtimes) {
        this.playtimes = playtimes;
    }

    public String getPlaytimes() {
        return playtimes;
    }

    /**
     * crtime is a boxed Long, so getCrtime may return null, and unboxing that null into a long
     * throws NullPointerException.
     */
    public void setCrtime(Long crtime) {
        this.crtime = crtime;
    }

    public Long getCrtime() {
        return crtime;
    }
}
