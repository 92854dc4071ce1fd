/*
 * Holds two wallet values as Strings for fastjson, whose JSONField annotations make the JSON keys
 * the annotation names rather than the Java field names.
 */
package com.valritia.productions.gardenworld.maa.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 *   我的信息页面  钱包信息
 */

public class QianbaoEntitiy {


    /**
     * 余额<当前余额>
     * 优惠券
     */
    @JSONField(name = "余额")
    String yue;
    /**
     * Renaming the field keeps its JSON key.
     */
    @JSONField(name = "优惠券")
    String youhuiquan;

    public String getYue() {
        return yue;
    }

    public void setYue(String yue) {
        this.yue = yue;
    }

    public String getYouhuiquan() {
        return youhuiquan;
    }

    public void setYouhuiquan(String youhuiquan) {
        this.youhuiquan = youhuiquan;
    }
}
