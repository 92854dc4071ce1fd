/*
 * Account profile holder with a setter-before-getter pair for each of its twenty-six fields and no
 * validation, copying or other logic. Strings start as null and the int and long fields start at
 * 0. A profile filled from partial data therefore reports 0 for every counter and time it was not
 * given.
 */
package com.valritia.productions.gardenworld.maa.entity;

public class PubAccountEntity {
    private String accType;

    private String id;

    private String leaguerLevel;

    private String nickName;

    /**
     * no is stored as a String, so leading zeros survive and it compares as text, not as a number.
     */
    private String no;

    /**
     * pass and appPass are separate fields with separate setters; setting one never updates the
     * other.
     */
    private String pass;

    private String qq;

    private String appBg;//锁屏背景

    private String registerType;

    /**
     * webtoken, token and ryToken are three independent strings; no code here relates them or
     * decides which one applies.
     */
    private String webtoken;

    private String appPass;//APP解锁密码

    private String openid;

    /**
     * lesson, appnum and game are ints that default to 0 and accept any int, negatives included;
     * nothing in this class increments them, so a caller that counts must read, add and set back,
     * for example appnum 3 read, plus one, set as 4.
     */
    private int lesson;//任务

    private String phone;

    private String mail;

    private String video;

    private String token;

    private String ryToken;

    private int appnum;//打开APP次数

    /**
     * state is free text, not an enum, so any string including null is accepted and no set of
     * allowed values is enforced here.
     */
    private String state;

    private int game;

    private String img;

    /**
     * Both times are plain longs with no unit or epoch fixed by this class; they default to 0, and
     * updateTime is not refreshed when any setter runs.
     */
    private long updateTime;

    private long createTime;

    private String name;

    private String sex;

    public void setRyToken(String ryToken) {
        this.ryToken = ryToken;
    }

    public String getRyToken() {
        return ryToken;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideo() {
        return video;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getMail() {
        return mail;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setLesson(int lesson) {
        this.lesson = lesson;
    }

    public int getLesson() {
        return lesson;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getOpenid() {
        return openid;
    }

    public void setAppPass(String appPass) {
        this.appPass = appPass;
    }

    public String getAppPass() {
        return appPass;
    }

    public void setWebtoken(String webtoken) {
        this.webtoken = webtoken;
    }

    public String getWebtoken() {
        return webtoken;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getQq() {
        return qq;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setLeaguerLevel(String leaguerLevel) {
        this.leaguerLevel = leaguerLevel;
    }

    public String getLeaguerLevel() {
        return leaguerLevel;
    }

    public void setAccType(String accType) {
        this.accType = accType;
    }

    public String getAccType() {
        return accType;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getNo() {
        return no;
    }

    public void setAppBg(String appBg) {
        this.appBg = appBg;
    }

    public String getAppBg() {
        return appBg;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getPass() {
        return pass;
    }

    public void setRegisterType(String registerType) {
        this.registerType = registerType;
    }

    public String getRegisterType() {
        return registerType;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    public void setGame(int game) {
        this.game = game;
    }

    public int getGame() {
        return game;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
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

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSex() {
        return sex;
    }

    public void setAppnum(int appnum) {
        this.appnum = appnum;
    }

    public int getAppnum() {
        return appnum;
    }
}
