/*
 * Pairs one lesson string with a list of SpecialtyTwoEntity items under the name game; the list is
 * stored and returned by reference and may be null.
 */
package com.valritia.productions.gardenworld.maa.entity;

import java.util.List;

public class SpecialtyCoursesEntity {

    private String lesson;
    private List<SpecialtyTwoEntity> game;

    public List<SpecialtyTwoEntity> getGame() {
        return game;
    }

    public void setGame(List<SpecialtyTwoEntity> game) {
        this.game = game;
    }

    public String getLesson() {
        return lesson;
    }

    public void setLesson(String lesson) {
        this.lesson = lesson;
    }
}
