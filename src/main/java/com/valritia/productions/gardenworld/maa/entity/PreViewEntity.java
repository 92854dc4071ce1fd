/*
 * Holds one preview category's id, name and image as Strings set through plain setters, each null
 * until set.
 */
package com.valritia.productions.gardenworld.maa.entity;

/**
 * 预习  分类
 */
public class PreViewEntity {

    private String id;
    private String name;//分类名称
    private String img;//分类图片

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
