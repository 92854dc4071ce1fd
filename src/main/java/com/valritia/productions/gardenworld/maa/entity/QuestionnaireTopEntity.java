/*
 * Holds one questionnaire question: an id, the question text and its options, each option with a
 * flag that records whether it is chosen.
 */
package com.valritia.productions.gardenworld.maa.entity;

import java.util.List;

/**
 * 问卷  题目
 */
public class QuestionnaireTopEntity {

    private String id;
    private String name;//题目
    /**
     * Stays null until setOptions is called, because nothing initializes it.
     */
    private List<QuestionnaireTopEntityThree> options;//选项

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<QuestionnaireTopEntityThree> getOptions() {
        return options;
    }

    public void setOptions(List<QuestionnaireTopEntityThree> options) {
        this.options = options;
    }
}
