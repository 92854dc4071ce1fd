/*
 * Pairs a theme name with the list of drawings under it.
 */
package com.valritia.productions.gardenworld.maa.entity;

import java.util.List;

/**
 * 教学范画主题 with its drawings (/rest/themeeducationdraw/query/drawlist).
 */
public class DidacticalPictureInfo {
    private String themename;//主题名称
    private List<DidcticalPictureTwoInfo> draw;//主题下的范画

    public String getThemename() {
        return themename;
    }

    public void setThemename(String themename) {
        this.themename = themename;
    }

    public List<DidcticalPictureTwoInfo> getDraw() {
        return draw;
    }

    /**
     * The list is stored by reference, not copied. Changes the caller makes to it afterwards are
     * visible through getDraw.
     */
    public void setDraw(List<DidcticalPictureTwoInfo> draw) {
        this.draw = draw;
    }
}
