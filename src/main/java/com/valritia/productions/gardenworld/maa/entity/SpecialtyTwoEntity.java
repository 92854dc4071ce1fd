/*
 * Holds one feature-course theme: its name, its image and the courses under it as a list of
 * SpecialtyThreeEntity.
 */
package com.valritia.productions.gardenworld.maa.entity;

import java.util.List;

/**
 * 特色课程  主题
 */
public class SpecialtyTwoEntity {

    private String themename;//主题名称
    private String img;//图片
    /**
     * The courses are held under the name game; the list is returned by reference and stays null
     * until set.
     */
    private List<SpecialtyThreeEntity> game;//主题下的课程

    public String getThemename() {
        return themename;
    }

    public void setThemename(String themename) {
        this.themename = themename;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public List<SpecialtyThreeEntity> getGame() {
        return game;
    }

    public void setGame(List<SpecialtyThreeEntity> game) {
        this.game = game;
    }
}
