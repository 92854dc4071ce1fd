/*
 * Holds one local video: its file name, its path and a thumbnail Bitmap kept in memory.
 */
package com.valritia.productions.gardenworld.maa.entity;

import android.graphics.Bitmap;

/**
 * 本地视频
 */
public class VideoInfo {

    private String displayName;//视频文件名
    private String path;//视频路径
    /**
     * The Bitmap is held by reference, so a list of these keeps every thumbnail's pixels in memory
     * until the entries are dropped.
     */
    private Bitmap bitmap;//缩略图

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
