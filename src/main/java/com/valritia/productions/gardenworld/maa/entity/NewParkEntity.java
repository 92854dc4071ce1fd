/*
 * Bundles seven independent lists into one object: Information, Story, Business, DiaryInfo,
 * VideotapeEntity, LiveVideo and HomeGameEntity items. Each list is null until its setter runs,
 * and setters store the list passed in, including null. Getters return that stored list itself, so
 * callers must null-check each one, and any change to a returned list changes this object.
 */
package com.valritia.productions.gardenworld.maa.entity;

import java.util.List;

public class NewParkEntity {

    private List<Information> information;//园地快报的实体
    private List<Story> story;
    private List<Business> business;//商城活动
    private List<DiaryInfo> diaryinfo;//育儿日记实体
    private List<VideotapeEntity> videotape;//课堂录像
    private List<LiveVideo> livevideo;
    /**
     * The field is named game while its element type is HomeGameEntity, so the accessors are
     * getGame and setGame.
     */
    private List<HomeGameEntity> game;//常规游戏标志

    public List<DiaryInfo> getDiaryinfo() {
        return diaryinfo;
    }

    public void setDiaryinfo(List<DiaryInfo> diaryinfo) {
        this.diaryinfo = diaryinfo;
    }

    public List<HomeGameEntity> getGame() {
        return game;
    }

    public void setGame(List<HomeGameEntity> game) {
        this.game = game;
    }

    public List<LiveVideo> getLivevideo() {
        return livevideo;
    }

    public void setLivevideo(List<LiveVideo> livevideo) {
        this.livevideo = livevideo;
    }

    public void setVideotape(List<VideotapeEntity> videotape) {
        this.videotape = videotape;
    }

    public List<VideotapeEntity> getVideotape() {
        return videotape;
    }

    public void setInformation(List<Information> information) {
        this.information = information;
    }

    public List<Information> getInformation() {
        return information;
    }

    public void setStory(List<Story> story) {
        this.story = story;
    }

    public List<Story> getStory() {
        return story;
    }

    public void setBusiness(List<Business> business) {
        this.business = business;
    }

    public List<Business> getBusiness() {
        return business;
    }

}
