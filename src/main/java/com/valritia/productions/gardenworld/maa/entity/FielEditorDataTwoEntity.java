package com.valritia.productions.gardenworld.maa.entity;

/**
 * A saved control value: control id and its value (text, or a local picture path).
 */
public class FielEditorDataTwoEntity {

    private String id;
    private String value;

    public FielEditorDataTwoEntity(String id, String value) {
        this.id = id;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
