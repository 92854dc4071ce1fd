/*
 * Holds the two values read from the decoded assessment reply: the parent id and the assessment
 * page address.
 */
package com.valritia.productions.gardenworld.maa.entity;

/**
 * 测评接口应答中解码后的数据.
 */
public class ChuangYuTwoEntity {
    private String parentId;//家长标识
    private String examUrl;//测评页面地址，不带 http://

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getExamUrl() {
        return examUrl;
    }

    public void setExamUrl(String examUrl) {
        this.examUrl = examUrl;
    }
}
