package com.valritia.productions.gardenworld.maa.entity;

/**
 * 应用公告. One notice of /rest/appnotice/query/list: img is the picture shown in the pop-up,
 * funcId the function it opens, id the notice id.
 */
public class AnnounCementInfo {

    private int id;
    private String img;
    private String funcId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getFuncId() {
        return funcId;
    }

    public void setFuncId(String funcId) {
        this.funcId = funcId;
    }
}
