/*
 * Groups StoryListPayAllInfo items with one float amount that is not checked against them; being
 * Serializable, it also needs its list and items serializable at write time.
 */
package com.valritia.productions.gardenworld.maa.entity;

import java.io.Serializable;
import java.util.List;

/**
 *   故事页面支付实体类
 *
 */

public class StoryListPayInfo implements Serializable{
    private List<StoryListPayAllInfo> infoids;
    private float amt;

    public float getAmt() {
        return amt;
    }

    public void setAmt(float amt) {
        this.amt = amt;
    }

    public List<StoryListPayAllInfo> getInfoids() {
        return infoids;
    }

    public void setInfoids(List<StoryListPayAllInfo> infoids) {
        this.infoids = infoids;
    }
}
