package com.valritia.productions.gardenworld.maa.entity;

/**
 * One page of the form, from the "page" array. orderno is kept as a String because it is
 * sent back as the order parameter when the page's controls are requested.
 */
public class FileEditorLeftTwoEntity {//页码

    private String id;
    private String name;
    private String orderno;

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

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }
}
