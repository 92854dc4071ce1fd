package com.valritia.productions.gardenworld.maa.entity;

/**
 * 导出相册里的一张照片. Built from a grow record image: url is the full image address, check is 1
 * while the photo is chosen and 0 otherwise, position is the photo's index in the loaded page.
 */
public class ExportAlbumEntity {
    private String url;//图片地址
    private int check;//1 选中，0 未选中
    private int position;//在列表中的位置

    public ExportAlbumEntity(String url, int check, int position) {
        this.url = url;
        this.check = check;
        this.position = position;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
