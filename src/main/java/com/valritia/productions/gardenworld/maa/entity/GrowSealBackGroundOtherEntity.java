/*
 * Serializable holder of a position given as controlX and controlY strings, plus a page id and an
 * id. The coordinates stay text, so any numeric use must parse them first and handle null or
 * non-numeric values.
 */
package com.valritia.productions.gardenworld.maa.entity;

import java.io.Serializable;

public class GrowSealBackGroundOtherEntity implements Serializable{

    private String controlX;
    private String controlY;
    private String pageId;
    private String id;//印章类型

    public String getControlX() {
        return controlX;
    }

    public void setControlX(String controlX) {
        this.controlX = controlX;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getControlY() {
        return controlY;
    }

    public void setControlY(String controlY) {
        this.controlY = controlY;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
