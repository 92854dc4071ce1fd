package com.valritia.productions.gardenworld.maa.entity;

/**
 * 功能入口. One row of the app function list (/rest/appfunc/get/bychildid3): tag is the
 * numeric function code that picks the icon and the screen, type "0" marks entries of the
 * campus tab, any other value entries of the park tab.
 */
public class TagEntity {

    private int tag;
    private String name;
    private String type;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
