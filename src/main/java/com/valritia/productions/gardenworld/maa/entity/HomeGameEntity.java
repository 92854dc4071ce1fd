package com.valritia.productions.gardenworld.maa.entity;

/**
 * 常规游戏. One item of the park list's "game" section: the cover image URL, the game page URL and
 * the game id.
 */
public class HomeGameEntity {

    private String id;

    private String img;

    private String url;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
