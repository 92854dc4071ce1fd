/*
 * Holds one day of the schedule: its date and weekday as Strings, and the list of that day's
 * lessons.
 */
package com.valritia.productions.gardenworld.maa.entity;

import java.util.List;

public class OtherCourseArrangementEntity {//一天的课程

    private String today;//日期
    private String week;//星期
    /**
     * The list is kept by reference, not copied, and is null until setDates is called.
     */
    private List<OtherCourseEntity> dates;//当天的课程

    public String getToday() {
        return today;
    }

    public void setToday(String today) {
        this.today = today;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public List<OtherCourseEntity> getDates() {
        return dates;
    }

    public void setDates(List<OtherCourseEntity> dates) {
        this.dates = dates;
    }
}
