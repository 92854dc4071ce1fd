/*
 * Carries one comment or reply on a circle post as mutable fields with getters and setters.
 * Because the class is Serializable, every field must itself be serializable; String, int and Date
 * all are, so the whole object can be written out together with its parent post.
 */
package com.valritia.productions.gardenworld.maa.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * One comment of a circle post. Serializable because it travels inside FriendCircleEntity.
 */
public class FriendCircleCommentEntity implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it, or changing the fields in an
     * incompatible way, makes comments serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String id;//评论id
    private String context;//评论内容
    private String exchangeid;//交流圈的id
    private String sender;//评论人
    /**
     * The sender's kind is held as an int whose values this class does not define, so 0 is also
     * what an unset value reads as.
     */
    private int sendertype;
    private String sendername;//评论人名字
    /**
     * A Date is mutable, and the getter and setter hand out the same instance, so changing the
     * returned Date changes this comment's time.
     */
    private Date sendtime;//评论时间
    private String receiver;//被回复人
    private String receivername;//被回复人名字
    private String parentid;//回复的评论id
    /**
     * type is a String, so checks against it must compare text such as "1" or "2", not numbers.
     */
    private String type;//1评论 2回复
    private int index;//1时高亮显示

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getExchangeid() {
        return exchangeid;
    }

    public void setExchangeid(String exchangeid) {
        this.exchangeid = exchangeid;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public int getSendertype() {
        return sendertype;
    }

    public void setSendertype(int sendertype) {
        this.sendertype = sendertype;
    }

    public String getSendername() {
        return sendername;
    }

    public void setSendername(String sendername) {
        this.sendername = sendername;
    }

    public Date getSendtime() {
        return sendtime;
    }

    public void setSendtime(Date sendtime) {
        this.sendtime = sendtime;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getReceivername() {
        return receivername;
    }

    public void setReceivername(String receivername) {
        this.receivername = receivername;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
