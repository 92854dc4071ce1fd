/*
 * Plain data holder for one item: String text, address and id fields, int counters and flags, and
 * two long timestamps. Each field has only an unchecked setter and getter, so unset strings read
 * as null and unset numbers as 0.
 */
package com.valritia.productions.gardenworld.maa.entity;

public class Information {//弹出推送实体

    private String creator;
    private String tag;
    private String no;
    private String ouid;
    /**
     * Defaults to 0 when no value is set, which cannot be told apart from a real zero. readnum
     * behaves the same way.
     */
    private int signupnum;
    private String img;
    private String title;
    private String weburl;
    private String id;
    private String type;
    private int readnum;
    /**
     * Both times are longs while most other fields are Strings. The class does no conversion, so
     * the unit is whatever value the setter receives.
     */
    private long updateTime;
    private long createTime;
    /**
     * Stored as plain ints with no range check, so any value passed to the setter is kept as is.
     * The same holds for used below.
     */
    private int signup;
    private int used;
    private String cateId;

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreator() {
        return creator;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getNo() {
        return no;
    }

    public void setOuid(String ouid) {
        this.ouid = ouid;
    }

    public String getOuid() {
        return ouid;
    }

    public void setSignupnum(int signupnum) {
        this.signupnum = signupnum;
    }

    public int getSignupnum() {
        return signupnum;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setReadnum(int readnum) {
        this.readnum = readnum;
    }

    public int getReadnum() {
        return readnum;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setSignup(int signup) {
        this.signup = signup;
    }

    public int getSignup() {
        return signup;
    }

    public void setUsed(int used) {
        this.used = used;
    }

    public int getUsed() {
        return used;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getCateId() {
        return cateId;
    }

}
