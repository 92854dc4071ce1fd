/*
 * Holds one temperature check record: the time, the temperature and any symptom, each as a String.
 */
package com.valritia.productions.gardenworld.maa.entity;

/**
 * 体温检测记录
 */
public class PhysicalTemperInfo {

    private String checktime;//检测时间
    /**
     * temperature is text, not a number, so comparing it against a threshold requires parsing it
     * first, which fails on a null or non-numeric value.
     */
    private String temperature;//体温
    private String symptom;//症状

    public String getChecktime() {
        return checktime;
    }

    public void setChecktime(String checktime) {
        this.checktime = checktime;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getSymptom() {
        return symptom;
    }

    public void setSymptom(String symptom) {
        this.symptom = symptom;
    }
}
