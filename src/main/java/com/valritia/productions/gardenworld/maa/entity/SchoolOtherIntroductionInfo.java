/*
 * Carries only the panorama address for the school introduction, as one string with a getter and a
 * setter.
 */
package com.valritia.productions.gardenworld.maa.entity;

/**
 * 学校介绍
 */
public class SchoolOtherIntroductionInfo {

    private String overallview;//全景地址

    public String getOverallview() {
        return overallview;
    }

    public void setOverallview(String overallview) {
        this.overallview = overallview;
    }
}
