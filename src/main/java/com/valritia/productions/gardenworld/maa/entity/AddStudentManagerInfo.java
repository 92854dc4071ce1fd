/*
 * Carries one audit entry as six string fields, with matching getters and setters and no other
 * logic. The accessor names keep the underscores, such as getSmp_id, so bean-based JSON tools map
 * each property to a key spelled like its field.
 */
package com.valritia.productions.gardenworld.maa.entity;

public class AddStudentManagerInfo {
    private String simplecate_id;//审核文件分类id
    private String smp_expandvalue;
    private String smp_id;
    private String smp_name;//审核名称
    private String smp_no;//审核标识
    private String smp_tag;
    /**
     * No accessor trims, validates or defaults its value, and unset fields read back as null.
     */
    public String getSimplecate_id() {
        return simplecate_id;
    }

    public void setSimplecate_id(String simplecate_id) {
        this.simplecate_id = simplecate_id;
    }

    public String getSmp_expandvalue() {
        return smp_expandvalue;
    }

    public void setSmp_expandvalue(String smp_expandvalue) {
        this.smp_expandvalue = smp_expandvalue;
    }

    public String getSmp_id() {
        return smp_id;
    }

    public void setSmp_id(String smp_id) {
        this.smp_id = smp_id;
    }

    public String getSmp_name() {
        return smp_name;
    }

    public void setSmp_name(String smp_name) {
        this.smp_name = smp_name;
    }

    public String getSmp_no() {
        return smp_no;
    }

    public void setSmp_no(String smp_no) {
        this.smp_no = smp_no;
    }

    public String getSmp_tag() {
        return smp_tag;
    }

    public void setSmp_tag(String smp_tag) {
        this.smp_tag = smp_tag;
    }

}
