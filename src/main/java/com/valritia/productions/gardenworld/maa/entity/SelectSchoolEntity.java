/*
 * Holds one school choice during registration, pairing the school's ouid with its display name as
 * plain strings.
 */
package com.valritia.productions.gardenworld.maa.entity;

/**
 * 注册  选择学校
 */
public class SelectSchoolEntity {

    private String ouid;//学校id
    private String name;//学校名称

    public String getOuid() {
        return ouid;
    }

    public void setOuid(String ouid) {
        this.ouid = ouid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
