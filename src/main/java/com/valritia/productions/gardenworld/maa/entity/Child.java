/*
 * Holds one child's ids, names and picture, plus two independent UI selection flags. Both booleans
 * are false in a new object. Every field has a plain getter and setter with no checks.
 */
package com.valritia.productions.gardenworld.maa.entity;

/**
 * 孩子信息。Stored in preferences as JSON (BaseApplication childList), so every field has a
 * getter and a setter.
 */
public class Child {
    private String id;//child_id
    private String name;//child_name
    private String nurseryId;//_nurseryid
    private String nurseryName;//_nurseryname
    /**
     * Kept as the raw string from the reply. No mapping to a gender value happens here.
     */
    private String sex;//child_sex
    private String gcId;//gc_id 班级
    private String childImg;//child_img 头像
    private String nkId;//nk_id
    /**
     * selected and selected2 are separate fields. Ticking a child in one list never changes its
     * state in the other.
     */
    private boolean selected;//切换孩子对话框中是否选中
    private boolean selected2;//选择孩子列表中是否选中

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

    public String getNurseryId() {
        return nurseryId;
    }

    public void setNurseryId(String nurseryId) {
        this.nurseryId = nurseryId;
    }

    public String getNurseryName() {
        return nurseryName;
    }

    public void setNurseryName(String nurseryName) {
        this.nurseryName = nurseryName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getGcId() {
        return gcId;
    }

    public void setGcId(String gcId) {
        this.gcId = gcId;
    }

    public String getChildImg() {
        return childImg;
    }

    public void setChildImg(String childImg) {
        this.childImg = childImg;
    }

    public String getNkId() {
        return nkId;
    }

    public void setNkId(String nkId) {
        this.nkId = nkId;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Only this object's flag changes. A caller that wants a single selected child must clear the
     * flag on the others itself.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected2() {
        return selected2;
    }

    public void setSelected2(boolean selected2) {
        this.selected2 = selected2;
    }
}
