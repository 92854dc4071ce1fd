/*
 * Carries one row of the local appfunc table, one field per column, with no checks on the values.
 */
package com.valritia.productions.gardenworld.maa.entity;

/**
 * 功能列表. One row of the local appfunc table (_id, func_tag, func_name, func_order,
 * func_state).
 */
public class AppfuncEntity {

    private int id;
    private String tag;
    private String name;
    /**
     * order is an int while state stays a String, so state comes back exactly as stored.
     */
    private int order;
    private String state;

    /**
     * There is no getId, so the row id set here cannot be read back through this class.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
