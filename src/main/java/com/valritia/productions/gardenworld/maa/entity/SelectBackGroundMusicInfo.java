/*
 * Holds one selectable background music track: its id, display name and audio address, stored as
 * strings with no check that the address is well formed.
 */
package com.valritia.productions.gardenworld.maa.entity;

/**
 * 选择背景音乐
 */
public class SelectBackGroundMusicInfo {

    private String id;
    private String name;//音乐名称
    private String url;//音乐地址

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
