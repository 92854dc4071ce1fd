/*
 * Plain holder for one control's data: id, name, type, value, order number and a ctrl string.
 * Fields start as null or 0 and change only through the setters. Nothing here validates them or
 * sorts by orderno, so any ordering must be applied by whoever reads the list.
 */
package com.valritia.productions.gardenworld.maa.entity;

public class FileEditorRightEntity {//控件管理

    private String id;
    private String name;
    private String ctrltype;
    private String value;
    private int orderno;
    private String ctrl;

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

    public String getCtrltype() {
        return ctrltype;
    }

    public void setCtrltype(String ctrltype) {
        this.ctrltype = ctrltype;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getOrderno() {
        return orderno;
    }

    public void setOrderno(int orderno) {
        this.orderno = orderno;
    }

    public String getCtrl() {
        return ctrl;
    }

    public void setCtrl(String ctrl) {
        this.ctrl = ctrl;
    }
}
