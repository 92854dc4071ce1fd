package com.valritia.productions.gardenworld.maa.entity;

import java.io.Serializable;

/**
 * 绘本分类. Passed to the book list as the Serializable extra DrawLibraryInfo; id is sent
 * as cateid.
 */
public class DrawLibraryInfo implements Serializable {
    private String id;//分类标识
    private String name;//分类名称
    private String img;//分类图片，相对 DOWNLOAD_IMG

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
}
