/*
 * Holds a child's water summary. It combines profile text, today's and this week's totals, and the
 * per-day records held as DrinkWaterEntity.
 */
package com.valritia.productions.gardenworld.maa.entity;

import java.util.List;

/**
 * 孩子的饮水详情 (/rest/drinkwater/get_child_info).
 */
public class DrinkWaterInfo {
    private String head;//头像地址
    private String name;//姓名
    private String age;//年龄
    private String weight;//体重
    /**
     * Today's and this week's totals are strings taken from the reply. They are not computed from
     * listdata here.
     */
    private String currentDay;//当日杯数
    /**
     * No code in this class ties weekCount to the daily counts. It is whatever value the reply
     * carried.
     */
    private String weekCount;//本周杯数
    private List<DrinkWaterEntity> listdata;//每天的记录

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(String currentDay) {
        this.currentDay = currentDay;
    }

    public String getWeekCount() {
        return weekCount;
    }

    public void setWeekCount(String weekCount) {
        this.weekCount = weekCount;
    }

    public List<DrinkWaterEntity> getListdata() {
        return listdata;
    }

    /**
     * The list is stored as given, without a copy. Later edits by the caller show through
     * getListdata.
     */
    public void setListdata(List<DrinkWaterEntity> listdata) {
        this.listdata = listdata;
    }
}
