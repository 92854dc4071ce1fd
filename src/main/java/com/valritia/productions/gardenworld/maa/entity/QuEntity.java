/*
 * Immutable pair of a question id and the chosen option's text, set once in the constructor and
 * never changed, since there are no setters.
 */
package com.valritia.productions.gardenworld.maa.entity;

/**
 * 问卷  提交的一道题的答案（题目id + 选中的选项），提交时转成JSON
 */
public class QuEntity {

    private String id;//题目id
    private String name;//选中的选项

    public QuEntity(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
