package com.valritia.productions.gardenworld.maa.entity;

/**
 * 课程. One entry of the lesson preview list; id asks for the lesson's resources.
 */
public class CourseListEntity {
    private String id;//课程标识
    private String name;//课程名称
    private String cate_name;//分类名称
    private String img;//图片，相对 DOWNLOAD_IMG
    private String url;//视频地址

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

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
