/*
 * Holds one questionnaire: its id, its explanatory text and the ordered list of questions, each
 * question carrying its own options.
 */
package com.valritia.productions.gardenworld.maa.entity;

import java.util.List;

/**
 * 问卷
 */
public class QuestionnaireEntity {

    private String id;
    private String content;//问卷说明
    /**
     * The list is stored and returned by reference, so changes made through the getter's result
     * change this object too.
     */
    private List<QuestionnaireTopEntity> theme;//题目

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<QuestionnaireTopEntity> getTheme() {
        return theme;
    }

    public void setTheme(List<QuestionnaireTopEntity> theme) {
        this.theme = theme;
    }
}
