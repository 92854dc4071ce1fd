/*
 * Holds one wallet detail row with no checks on any value. Its fields are the payer and payee, the
 * amount, the trade and receive times, the trade, pay and state codes, and a note.
 */
package com.valritia.productions.gardenworld.maa.entity;

/**
 * 钱包明细
 */
public class QianbaomingxiEntity {

    private String from;//付款人
    private String to;//收款人
    /**
     * amount is a String, so sums or comparisons need parsing first, and an unset amount is null.
     */
    private String amount;//金额
    /**
     * tradeTime is a long while receiveTime is a String, so the two times need different handling;
     * an unset tradeTime reads as 0.
     */
    private long tradeTime;//交易时间(毫秒)
    /**
     * tradeType and payType are String codes, so a match compares text such as "2" rather than an
     * int.
     */
    private String tradeType;//交易类型 2为红包
    private String payType;//0余额 1微信 2支付宝
    private String payState;//支付状态
    private String note;//备注
    private String receiveTime;//接收时间(毫秒)，未接收时为空

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public long getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(long tradeTime) {
        this.tradeTime = tradeTime;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayState() {
        return payState;
    }

    public void setPayState(String payState) {
        this.payState = payState;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }
}
