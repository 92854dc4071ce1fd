package com.valritia.productions.gardenworld.maa.entity;

/**
 * An edited control value: control id, the text typed and the page it belongs to.
 */
public class FileEditorMapEntity {//编辑过的控件值

    private String id;
    private String value;
    private String pageid;

    public FileEditorMapEntity(String id, String value, String pageid) {
        this.id = id;
        this.value = value;
        this.pageid = pageid;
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

    public String getPageid() {
        return pageid;
    }

    public void setPageid(String pageid) {
        this.pageid = pageid;
    }
}
