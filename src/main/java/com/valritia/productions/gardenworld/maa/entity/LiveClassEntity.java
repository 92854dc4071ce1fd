/*
 * Holds one live class entry with plain setters. Its fields are a display name, time, note, head
 * image, a status int, a stream url, and the camera's serial number and password.
 */
package com.valritia.productions.gardenworld.maa.entity;

public class LiveClassEntity {//在线直播

    private String name;
    private String time;
    private String note;
    private String headimg;
    /**
     * status is an int, so an unset value reads as 0, which differs from the live value 1.
     */
    private int status;//1直播中
    private String url;
    /**
     * sn and snpass are held as plain Strings with no masking, and the getters return them
     * unchanged.
     */
    private String sn;//摄像头序列号
    private String snpass;//摄像头密码

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSnpass() {
        return snpass;
    }

    public void setSnpass(String snpass) {
        this.snpass = snpass;
    }
}
