/*
 * Groups a theme's name and image with the list of DidaciicalOtherGameGameInfo games under it.
 */
package com.valritia.productions.gardenworld.maa.entity;

import java.util.List;

/**
 * 教学游戏主题 with its games.
 */
public class DidacticalGameGameInfo {
    private String themename;//主题名称
    private String img;//主题图片
    private List<DidaciicalOtherGameGameInfo> game;//主题下的游戏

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

    public List<DidaciicalOtherGameGameInfo> getGame() {
        return game;
    }

    /**
     * The setter keeps the caller's list object itself. Later changes to that list show through
     * getGame.
     */
    public void setGame(List<DidaciicalOtherGameGameInfo> game) {
        this.game = game;
    }
}
