/*
 * Holds one saved login account that mirrors a row of the local userlist table; each field's
 * comment names its column. The id is a boxed Integer, so null can stand for a row that does not
 * exist yet.
 */
package com.valritia.productions.gardenworld.maa.entity;

/**
 * 登录过的账号，一行对应本地表userlist的一条记录。id is the row's _id and stays null until the
 * row exists.
 */
public class UserEntity {
    private Integer id;//_id
    private String userid;//user_id 登录账号
    /**
     * The password is held in a plain String exactly as set; this class does no encoding.
     */
    private String userpwd;//user_pwd
    /**
     * The remember-password flag is text, not a boolean, so its values are whatever strings the
     * table stores.
     */
    private String isrember;//isrember 是否记住密码
    private String userappnum;//user_appnum
    private String userphone;//user_phone
    private String userhead;//user_head 头像

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserpwd() {
        return userpwd;
    }

    public void setUserpwd(String userpwd) {
        this.userpwd = userpwd;
    }

    public String getIsrember() {
        return isrember;
    }

    public void setIsrember(String isrember) {
        this.isrember = isrember;
    }

    public String getUserappnum() {
        return userappnum;
    }

    public void setUserappnum(String userappnum) {
        this.userappnum = userappnum;
    }

    public String getUserphone() {
        return userphone;
    }

    public void setUserphone(String userphone) {
        this.userphone = userphone;
    }

    public String getUserhead() {
        return userhead;
    }

    public void setUserhead(String userhead) {
        this.userhead = userhead;
    }
}
