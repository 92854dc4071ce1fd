/*
 * Carries a purchase record as nine String fields, each with a getter and setter and null until
 * set; unlike PayFeeActivityEntity it does not implement Serializable.
 */
package com.valritia.productions.gardenworld.maa.entity;

/**
 *   家长收银台信息
 */

public class PayprintMyEntity {

    private String id;
    /**
     * The amount is kept as text, so any arithmetic or comparison needs the caller to parse it
     * first; a null or unparseable value is not rejected here.
     */
    private String amt;
    private String buytime;
    private String phone;
    private String childId;
    private String buyer;
    private String print_id;
    private String addr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getBuytime() {
        return buytime;
    }

    public void setBuytime(String buytime) {
        this.buytime = buytime;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getBuyer() {
        return buyer;
    }

    public void setBuyer(String buyer) {
        this.buyer = buyer;
    }

    public String getPrint_id() {
        return print_id;
    }

    public void setPrint_id(String print_id) {
        this.print_id = print_id;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    /**
     * Declared after the other accessors but behaves like the other fields; where it sits in the
     * source has no effect on behaviour.
     */
    private String tradeno;

    public String getTradeno() {
        return tradeno;
    }

    public void setTradeno(String tradeno) {
        this.tradeno = tradeno;
    }
}
