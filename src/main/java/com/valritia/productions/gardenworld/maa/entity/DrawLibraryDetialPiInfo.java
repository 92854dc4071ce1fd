/*
 * Wraps the address of one inside page picture of a picture book.
 */
package com.valritia.productions.gardenworld.maa.entity;

/**
 * 绘本详情里的一张图片.
 */
public class DrawLibraryDetialPiInfo {
    private String file;//图片地址

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
