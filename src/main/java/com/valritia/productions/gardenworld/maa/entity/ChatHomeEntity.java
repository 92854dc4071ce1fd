package com.valritia.productions.gardenworld.maa.entity;

import java.util.Date;

/**
 * 家园聊天的一条消息. Filled by hand from the reply keys ID, TAG, EMP_ID, PARENT_ID, TIME and
 * CONTENT, or built locally for a message just sent (tag 1) or just received (tag 0).
 */
public class ChatHomeEntity {
    private String id;//ID
    private int tag;//TAG 0 老师发的，1 家长发的
    private String empId;//EMP_ID
    private String parentId;//PARENT_ID
    private Date time;//TIME
    private String content;//CONTENT
    private String empHead;//老师头像
    private String parentHead;//家长头像

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEmpHead() {
        return empHead;
    }

    public void setEmpHead(String empHead) {
        this.empHead = empHead;
    }

    public String getParentHead() {
        return parentHead;
    }

    public void setParentHead(String parentHead) {
        this.parentHead = parentHead;
    }
}
