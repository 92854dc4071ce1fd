/*
 * Holds one record of text, media strings, counters, a creation time and a PubAccountEntity, with
 * setter-before-getter pairs and no logic. Account details appear twice, as accountId, accountname
 * and accimg and again inside pubAccount. No code keeps the two copies in step.
 */
package com.valritia.productions.gardenworld.maa.entity;

public class VideotapeEntity {
    private String accountId;

    private String id;

    private String accimg;

    /**
     * readnum, comments and likes are plain ints defaulting to 0; nothing here increments them, so
     * a like is applied by reading, adding one and setting, for example 4 becomes 5.
     */
    private int readnum;

    private String accountname;

    private String content;

    private int comments;

    private int likes;

    private String video;

    /**
     * Stored by reference, so later changes to the PubAccountEntity passed in show through
     * getPubAccount; null is allowed.
     */
    private PubAccountEntity pubAccount;

    private String img;

    /**
     * crtime is a long defaulting to 0, with no unit fixed here.
     */
    private long crtime;

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getLikes() {
        return likes;
    }

    public void setAccountname(String accountname) {
        this.accountname = accountname;
    }

    public String getAccountname() {
        return accountname;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideo() {
        return video;
    }

    public void setPubAccount(PubAccountEntity pubAccount) {
        this.pubAccount = pubAccount;
    }

    public PubAccountEntity getPubAccount() {
        return pubAccount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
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

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getComments() {
        return comments;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setReadnum(int readnum) {
        this.readnum = readnum;
    }

    public int getReadnum() {
        return readnum;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccimg(String accimg) {
        this.accimg = accimg;
    }

    public String getAccimg() {
        return accimg;
    }
}
