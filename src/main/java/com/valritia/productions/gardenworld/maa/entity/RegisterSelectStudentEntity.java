/*
 * Holds one child offered for selection during registration, with id, name, sex and birthday all
 * kept as raw strings.
 */
package com.valritia.productions.gardenworld.maa.entity;

/**
 * 注册  选择学生
 */
public class RegisterSelectStudentEntity {

    private String child_id;
    private String child_name;
    /**
     * Sex and birthday are plain strings, so no format or allowed value is checked here.
     */
    private String child_sex;
    private String child_birthday;

    public String getChild_id() {
        return child_id;
    }

    public void setChild_id(String child_id) {
        this.child_id = child_id;
    }

    public String getChild_name() {
        return child_name;
    }

    public void setChild_name(String child_name) {
        this.child_name = child_name;
    }

    public String getChild_sex() {
        return child_sex;
    }

    public void setChild_sex(String child_sex) {
        this.child_sex = child_sex;
    }

    public String getChild_birthday() {
        return child_birthday;
    }

    public void setChild_birthday(String child_birthday) {
        this.child_birthday = child_birthday;
    }
}
