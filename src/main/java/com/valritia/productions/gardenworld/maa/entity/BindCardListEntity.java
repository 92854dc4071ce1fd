package com.valritia.productions.gardenworld.maa.entity;

/**
 * 绑定的卡. One entry of the child's card list (key card of the child info reply).
 */
public class BindCardListEntity {
    private String cardid;//卡号

    public String getCardid() {
        return cardid;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }
}
