/*
 * Builds the child-sync request body once through the constructor and exposes it read-only through
 * getters. Each field carries a fastjson JSONField name, so serialization writes capitalized keys
 * such as ChildId and PayType instead of the Java field names. As the class comment says, that
 * JSON is then Base64 encoded for sending.
 */
package com.valritia.productions.gardenworld.maa.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 测评  同步孩子信息（syncChildInfo），转成JSON后Base64发送。
 * 键名与同一接口的 changePayType 所用的 "ChildId" 一样首字母大写。
 */
public class SyncChildInfoEntity {

    /**
     * Renaming the Java field keeps the JSON key; changing the name attribute changes the key the
     * receiver sees.
     */
    @JSONField(name = "ChildId")
    private String childId;
    @JSONField(name = "ChildName")
    private String childName;
    /**
     * Sex and PayType are written as JSON numbers, not strings.
     */
    @JSONField(name = "Sex")
    private int sex;
    @JSONField(name = "InstitutionName")
    private String institutionName;
    @JSONField(name = "PayType")
    private int payType;
    @JSONField(name = "Birthday")
    private String birthday;
    @JSONField(name = "InstitutionCode")
    private String institutionCode;
    @JSONField(name = "ParentName")
    private String parentName;
    @JSONField(name = "ParentPhone")
    private String parentPhone;
    @JSONField(name = "ClassId")
    private String classId;
    @JSONField(name = "ClassName")
    private String className;

    /**
     * Takes eleven values in a fixed order with several String parameters side by side, so
     * swapping two of them, for example parentName and parentPhone, still compiles but sends the
     * wrong data under each key.
     */
    public SyncChildInfoEntity(String childId, String childName, int sex, String institutionName, int payType,
                               String birthday, String institutionCode, String parentName, String parentPhone,
                               String classId, String className) {
        this.childId = childId;
        this.childName = childName;
        this.sex = sex;
        this.institutionName = institutionName;
        this.payType = payType;
        this.birthday = birthday;
        this.institutionCode = institutionCode;
        this.parentName = parentName;
        this.parentPhone = parentPhone;
        this.classId = classId;
        this.className = className;
    }

    public String getChildId() {
        return childId;
    }

    public String getChildName() {
        return childName;
    }

    public int getSex() {
        return sex;
    }

    public String getInstitutionName() {
        return institutionName;
    }

    public int getPayType() {
        return payType;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getInstitutionCode() {
        return institutionCode;
    }

    public String getParentName() {
        return parentName;
    }

    public String getParentPhone() {
        return parentPhone;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }
}
