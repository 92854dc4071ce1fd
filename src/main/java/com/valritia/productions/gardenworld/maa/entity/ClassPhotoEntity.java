package com.valritia.productions.gardenworld.maa.entity;

/**
 * 班级相册分类. id is passed on as cateid to the photo list.
 */
public class ClassPhotoEntity {
    private String id;//分类标识
    private String name;//分类名称
    private String img;//封面图片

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
