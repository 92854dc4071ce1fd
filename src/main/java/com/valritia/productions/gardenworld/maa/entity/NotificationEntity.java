package com.valritia.productions.gardenworld.maa.entity;

import java.util.ArrayList;

/**
 * 通知消息. Filled field by field from the notice lists (keys ID, SUBJECT, CONTENT, SENDER,
 * RECEIVER, RECEIVERNAME, CHILD_ID, IMTYPE, MAIN_ID, SENDSIGN, SENTTIME, res); del and select
 * are list states of the screen.
 */
public class NotificationEntity {

    // 信息ID
    private String id;
    // 通知的标题
    private String title;
    // 内容
    private String content;
    // 发送人姓名
    private String sender;
    // 接受人ID
    private String receiver;
    // 接受人孩子姓名
    private String receivername;
    // 接受人孩子
    private String childId;
    // 孩子姓名
    private String childName;
    // 通知类型
    private String imType;
    private String mainId;
    // SENDSIGN: UNSEND -> "0", SENDING -> "1", other -> "2"
    private String sendSign;
    // 发送时间 (毫秒)
    private long notificationDate;
    // 附件文件
    private ArrayList<String> res;
    // 列表处于删除编辑状态
    private boolean del;
    // 删除编辑时已勾选
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 通知详情ID: the same value as getId (other lists pass getId as "notifice_id").
     */
    public String getNotificeId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setReceivername(String receivername) {
        this.receivername = receivername;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getImType() {
        return imType;
    }

    public void setImType(String imType) {
        this.imType = imType;
    }

    public String getMainId() {
        return mainId;
    }

    public void setMainId(String mainId) {
        this.mainId = mainId;
    }

    public String getSendSign() {
        return sendSign;
    }

    public void setSendSign(String sendSign) {
        this.sendSign = sendSign;
    }

    public long getNotificationDate() {
        return notificationDate;
    }

    public void setNotificationDate(long notificationDate) {
        this.notificationDate = notificationDate;
    }

    public ArrayList<String> getRes() {
        return res;
    }

    public void setRes(ArrayList<String> res) {
        this.res = res;
    }

    public boolean isDel() {
        return del;
    }

    public void setDel(boolean del) {
        this.del = del;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
