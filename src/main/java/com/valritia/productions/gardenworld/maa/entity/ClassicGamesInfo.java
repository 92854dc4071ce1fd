package com.valritia.productions.gardenworld.maa.entity;

/**
 * 经典游戏分类. id is passed on to the game list of the category.
 */
public class ClassicGamesInfo {
    private String id;//分类标识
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
