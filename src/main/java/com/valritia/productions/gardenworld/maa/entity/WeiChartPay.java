/*
 * Holds the WeChat Pay parameters returned by a unified order, which are needed to start payment
 * on the device; fastjson maps them to and from JSON by field name.
 */
package com.valritia.productions.gardenworld.maa.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 微信支付  统一下单后调起支付所需的参数
 */
public class WeiChartPay {

    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * package is a Java keyword and cannot name a field, so the field is called packages, and
     * JSONField maps it to the JSON key package in both directions.
     */
    @JSONField(name = "package")
    private String packages;//package是关键字
    private String noncestr;
    /**
     * The timestamp is text, not a number, so its digits stay exactly as received; the sign is
     * computed over these values, so changing any one of them breaks verification.
     */
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
