/*
 * Holds two String flags, online_push and online_play, alongside a list of LiveClassEntity
 * activities. The flags carry whatever text was set rather than booleans, and the list stays null
 * until setActivities runs.
 */
package com.valritia.productions.gardenworld.maa.entity;

import java.util.List;

public class LiveClassInfo {//是在线活动还是在线直播

    private String online_push;  //是否推送
    private String online_play;

    private List<LiveClassEntity> activities;

    public String getOnline_push() {
        return online_push;
    }

    public void setOnline_push(String online_push) {
        this.online_push = online_push;
    }

    public List<LiveClassEntity> getActivities() {
        return activities;
    }

    public void setActivities(List<LiveClassEntity> activities) {
        this.activities = activities;
    }

    public String getOnline_play() {
        return online_play;
    }

    public void setOnline_play(String online_play) {
        this.online_play = online_play;
    }
}
