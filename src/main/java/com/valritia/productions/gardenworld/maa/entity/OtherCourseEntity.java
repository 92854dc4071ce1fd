/*
 * Holds one lesson of a day as its position and its name.
 */
package com.valritia.productions.gardenworld.maa.entity;

/**
 * 排课管理  某一天的一节课
 */
public class OtherCourseEntity {

    /**
     * Being an int, an unset orderno reads as 0, the same value as the first lesson.
     */
    private int orderno;//课程顺序，从0开始
    private String name;//课程名称

    public int getOrderno() {
        return orderno;
    }

    public void setOrderno(int orderno) {
        this.orderno = orderno;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
