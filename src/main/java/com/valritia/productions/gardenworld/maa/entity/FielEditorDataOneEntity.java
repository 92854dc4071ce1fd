package com.valritia.productions.gardenworld.maa.entity;

import java.util.List;

/**
 * Saved values of one page. The list is kept as passed in, not copied.
 */
public class FielEditorDataOneEntity {

    private String pageid;
    private List<FielEditorDataTwoEntity> list;

    public FielEditorDataOneEntity(String pageid, List<FielEditorDataTwoEntity> list) {
        this.pageid = pageid;
        this.list = list;
    }

    public String getPageid() {
        return pageid;
    }

    public void setPageid(String pageid) {
        this.pageid = pageid;
    }

    public List<FielEditorDataTwoEntity> getList() {
        return list;
    }

    public void setList(List<FielEditorDataTwoEntity> list) {
        this.list = list;
    }
}
