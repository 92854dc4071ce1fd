/*
 * Holds one teacher's employee id, name, avatar image and duty title as plain string fields.
 */
package com.valritia.productions.gardenworld.maa.entity;

/**
 * 老师
 */
public class Teacher {

    /**
     * Nothing here checks that empId is present or unique.
     */
    private String empId;
    private String name;
    private String img;//头像
    private String dutyName;//职务

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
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

    public String getDutyName() {
        return dutyName;
    }

    public void setDutyName(String dutyName) {
        this.dutyName = dutyName;
    }
}
