/*
 * Holds one wallet coupon as plain bean fields, read and written through paired getters and
 * setters, with no logic or validation of its own. The type code decides how couponValue is read:
 * type 0 means an amount, and any other value means a discount, so both kinds share one text
 * field. The value and every time field are kept as strings, so nothing is parsed or range-checked
 * here.
 */
package com.valritia.productions.gardenworld.maa.entity;

/**
 * 钱包  优惠券
 */
public class QianbaoyouhuiquanEntity {

    private String img;
    /**
     * The int defaults to 0, so an instance whose type is never set reads as the amount kind.
     */
    private int type;//0优惠券 其他为折扣券
    private String couponValue;//优惠金额/优惠折扣
    private String condition;//使用条件
    private String description;//详细说明
    private String receiveTime;//领取时间
    private String conditionDesc;//使用条件描述
    private String usedFor;//使用对象
    /**
     * beginTime and endTime are separate strings, and nothing checks that the start comes before
     * the end.
     */
    private String beginTime;//有效期开始
    private String endTime;//有效期结束

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(String couponValue) {
        this.couponValue = couponValue;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public String getConditionDesc() {
        return conditionDesc;
    }

    public void setConditionDesc(String conditionDesc) {
        this.conditionDesc = conditionDesc;
    }

    public String getUsedFor() {
        return usedFor;
    }

    public void setUsedFor(String usedFor) {
        this.usedFor = usedFor;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
