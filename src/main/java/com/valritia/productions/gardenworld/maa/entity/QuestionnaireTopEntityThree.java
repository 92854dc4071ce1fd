/*
 * Holds one option of a question: its text and a selected flag that is false until setFlag(true)
 * is called.
 */
package com.valritia.productions.gardenworld.maa.entity;

/**
 * 问卷  选项
 */
public class QuestionnaireTopEntityThree {

    private String name;//选项
    private boolean flag;//是否选中

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
