/*
 * Holds one video feed entry as four strings, kept exactly as received. Nothing here parses them.
 */
package com.valritia.productions.gardenworld.maa.entity;

/**
 * 熊孩子视频. One entry of the video feed list.
 */
public class BearBabyEntity {
    private String video_name;//视频名称
    /**
     * Kept as text, not as a Date, so any date formatting is up to the caller.
     */
    private String complete_time;//发布时间
    /**
     * Because it is text, a caller wanting minutes must parse it first. For example, "125" is 2
     * min 5 s.
     */
    private String video_duration;//时长，单位秒
    private String img;//封面图片地址

    public String getVideo_name() {
        return video_name;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    public String getComplete_time() {
        return complete_time;
    }

    public void setComplete_time(String complete_time) {
        this.complete_time = complete_time;
    }

    public String getVideo_duration() {
        return video_duration;
    }

    public void setVideo_duration(String video_duration) {
        this.video_duration = video_duration;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
