/*
 * Holds one class choice during registration, pairing the gc_id and gc_name strings without
 * validation.
 */
package com.valritia.productions.gardenworld.maa.entity;

/**
 * 注册  选择班级
 */
public class SelectClassEntity {

    private String gc_id;//班级id
    private String gc_name;//班级名称

    public String getGc_id() {
        return gc_id;
    }

    public void setGc_id(String gc_id) {
        this.gc_id = gc_id;
    }

    public String getGc_name() {
        return gc_name;
    }

    public void setGc_name(String gc_name) {
        this.gc_name = gc_name;
    }
}
