package com.valritia.productions.gardenworld.maa.entity;

/**
 * 启动广告图. Parsed from the ad query response; file is the image path on the server
 * (appended to UrlConstants.DOWNLOAD_IMG by the caller).
 */
public class AppAdvertisementEntity {

    private String file;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
