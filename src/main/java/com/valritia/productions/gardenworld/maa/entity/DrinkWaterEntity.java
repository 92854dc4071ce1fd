/*
 * Holds one day's water record as four strings.
 */
package com.valritia.productions.gardenworld.maa.entity;

/**
 * 一天的饮水记录.
 */
public class DrinkWaterEntity {
    private String date;//日期
    /**
     * Because week is text, it must be parsed before it can index anything. For example, "3" gives
     * index 2 in a seven-slot array starting at 0.
     */
    private String week;//星期，1-7
    private String count;//饮用杯数
    /**
     * count and avg are both text. Comparing the child's cups with the per-head average works only
     * after both are parsed.
     */
    private String avg;//人均杯数

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getAvg() {
        return avg;
    }

    public void setAvg(String avg) {
        this.avg = avg;
    }
}
