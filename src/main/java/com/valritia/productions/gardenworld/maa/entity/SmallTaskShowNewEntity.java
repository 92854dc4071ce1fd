package com.valritia.productions.gardenworld.maa.entity;

import java.io.Serializable;

/**
 * 晒一晒小任务视频. One video of the small-task lists (cover img, video URL, poster accountname and
 * accimg, content, likes, readnum); the comment list of a video uses the same type with
 * sendername, senderimg and sendertime. Passed between screens as the Serializable extra
 * "SmallTaskShowNewEntity".
 */
public class SmallTaskShowNewEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String img;

    private String video;

    private String accountname;

    private String accimg;

    private String content;

    private int likes;

    private int readnum;

    private String sendername;

    private String senderimg;

    /**
     * 发送时间, a millisecond count as text.
     */
    private String sendertime;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideo() {
        return video;
    }

    public void setAccountname(String accountname) {
        this.accountname = accountname;
    }

    public String getAccountname() {
        return accountname;
    }

    public void setAccimg(String accimg) {
        this.accimg = accimg;
    }

    public String getAccimg() {
        return accimg;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getLikes() {
        return likes;
    }

    public void setReadnum(int readnum) {
        this.readnum = readnum;
    }

    public int getReadnum() {
        return readnum;
    }

    public void setSendername(String sendername) {
        this.sendername = sendername;
    }

    public String getSendername() {
        return sendername;
    }

    public void setSenderimg(String senderimg) {
        this.senderimg = senderimg;
    }

    public String getSenderimg() {
        return senderimg;
    }

    public void setSendertime(String sendertime) {
        this.sendertime = sendertime;
    }

    public String getSendertime() {
        return sendertime;
    }
}
