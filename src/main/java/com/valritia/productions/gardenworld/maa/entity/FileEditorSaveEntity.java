/*
 * Carries one value together with the page, main and control ids it belongs to. The only
 * constructor sets all four fields, any of which may be null.
 */
package com.valritia.productions.gardenworld.maa.entity;

public class FileEditorSaveEntity {

    private String value;
    private String pageid;
    private String mainid;
    private String ctrlid;

    /**
     * The argument order is value, pageid, mainid, ctrlid. All four are Strings, so swapping two
     * ids still compiles.
     */
    public FileEditorSaveEntity(String value,String pageid,String mainid,String ctrlid){
        this.value=value;
        this.pageid=pageid;
        this.mainid=mainid;
        this.ctrlid=ctrlid;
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

    public String getMainid() {
        return mainid;
    }

    public void setMainid(String mainid) {
        this.mainid = mainid;
    }

    public String getCtrlid() {
        return ctrlid;
    }

    public void setCtrlid(String ctrlid) {
        this.ctrlid = ctrlid;
    }
}
