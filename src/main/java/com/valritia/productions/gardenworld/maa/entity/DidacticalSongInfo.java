/*
 * Pairs a song theme's id and name with the songs listed under it.
 */
package com.valritia.productions.gardenworld.maa.entity;

import java.util.List;

/**
 * 教学儿歌主题 with its first songs (/rest/themeeducationsong/query/themelist).
 */
public class DidacticalSongInfo {
    /**
     * Of the three theme classes here, only this one carries an id; the game and drawing themes
     * hold just a name.
     */
    private String themeId;//主题标识
    private String themename;//主题名称
    private List<DidacticalTwoSongInfo> song;//主题下的儿歌

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getThemename() {
        return themename;
    }

    public void setThemename(String themename) {
        this.themename = themename;
    }

    public List<DidacticalTwoSongInfo> getSong() {
        return song;
    }

    /**
     * Stores the given list reference as is.
     */
    public void setSong(List<DidacticalTwoSongInfo> song) {
        this.song = song;
    }
}
