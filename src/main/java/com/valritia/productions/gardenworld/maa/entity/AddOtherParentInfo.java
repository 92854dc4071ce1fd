package com.valritia.productions.gardenworld.maa.entity;

/**
 * 家长关系. One entry of the relationship list (/rest/session/get/otherparent/relationship):
 * id is sent back as relationship when inviting a family member, smp_name is shown in the grid.
 */
public class AddOtherParentInfo {
    private String id;//关系标识
    private String smp_name;//关系名称

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSmp_name() {
        return smp_name;
    }

    public void setSmp_name(String smp_name) {
        this.smp_name = smp_name;
    }
}
