/*
 * Holds the data of one feed entry: author name and head image (as an int, an address and a
 * Bitmap), time, text, image, video and audio references, likes, comments, read count and some
 * local-state flags. It is a plain bean whose getters and setters neither check nor copy. A list,
 * map or Date obtained from a getter is therefore the entry's own, and editing it edits the entry.
 * It implements Serializable with a fixed serialVersionUID so whole entries can be stored or
 * passed along, but the two transient fields drop out of that.
 */
package com.valritia.productions.gardenworld.maa.entity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FriendCircleEntity implements Serializable {

    /**
     * This value is fixed so a stream written earlier still loads after compatible field edits.
     * Changing it makes older serialized entries fail with InvalidClassException.
     */
    private static final long serialVersionUID = -8961152282074440476L;

    private int imgHead;            /**头像*/
    private String name;            /**名字*/
    /**
     * The getter returns this same Date object, so a caller that mutates it also changes the
     * entry's time.
     */
    private Date date;              /**时间*/
    private String phonemodel;      /**来自某*/
    private String type;            /**状态类型*/
    private String address;         /**来自*/
    /**
     * This is a primitive boolean, so it starts false until setAgree is called.
     */
    private boolean agree;          /**点赞*/

    private String content;         /**内容*/
    /**
     * Both image lists are typed as ArrayList rather than List, so their setters accept only
     * ArrayList instances. Either list may be null.
     */
    private ArrayList<String> imageUrls; /**内容里面图片的地址*/
    private ArrayList<String> imageUrls_;/**内容网络图片的地址*/
    private List<Integer> picture;  /**照片*/
    private String exchangeSong;    /**老师给的歌曲id*/
    private String exchangeId;      /**交流圈的id*/
    /**
     * Marked transient, so Java serialization skips it. After deserialization this field is null
     * and must be set again.
     */
    private transient Drawable mainImg;
    /**
     * These three lists stay null until set, so readers must null-check them. Any map values
     * placed inside must be Serializable, or serializing the whole entry throws
     * NotSerializableException.
     */
    private List<HashMap<String, Object>> draImgs = null;//涂鸦图片集合（本地）
    private List<HashMap<String, Object>> sayImgs = null;//照片说集合（本地）
    private List<HashMap<String, String>> audios = null;//音频集合（本地）


    private String headUrl = null;  //头像网络地址
    /**
     * The setter drops the "is" prefix, so accessor-based bean tools see this property as
     * newInfoAndNotSave, while field-based mapping sees isNewInfoAndNotSave. isMyself below
     * follows the same pattern.
     */
    private boolean isNewInfoAndNotSave = false;//新的进度条信息并且没保存到数据库
    private List<String> lsUrls;
    private boolean isMyself = false; // 是否是自己
    /**
     * Also transient, so a deserialized entry has no decoded head Bitmap even when headUrl is set.
     */
    private transient Bitmap bitmapHead = null;//头像

    /**
     * Starts as an empty map rather than null, unlike the other collections. The garbage collector
     * may clear any SoftReference under memory pressure, so get() can return null and the bitmap
     * must then be loaded again.
     */
    private HashMap<String, SoftReference<Bitmap>> bitmaps = new HashMap<String, SoftReference<Bitmap>>();//缓存的图片

    private String videoUrl;//视频
    private String indexVideo;//第一帧截图
    /**
     * A String defaulting to "0" rather than a boolean, so an entry that never receives a value
     * still reads "0" instead of null.
     */
    private String isshare = "0"; //是否需要显示分享

    private String htmlUrl;//点赞人员的详细资料

    private List<String> agreeShow; //显示点赞的名字

    private String childname; //小孩的名字

    private String sender;
    /**
     * Null until setListComment runs, which is distinct from an empty comment list.
     */
    private List<FriendCircleCommentEntity> listComment = null;//评论的集合
    /**
     * A primitive int, so it reads 0 until set.
     */
    private int readnum;//阅读次数

    public String getExchangeSong() {
        return exchangeSong;
    }

    public void setExchangeSong(String exchangeSong) {
        this.exchangeSong = exchangeSong;
    }

    public List<String> getAgreeShow() {
        return agreeShow;
    }

    public void setAgreeShow(List<String> agreeShow) {
        this.agreeShow = agreeShow;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isAgree() {
        return agree;
    }

    public void setAgree(boolean agree) {
        this.agree = agree;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public int getImgHead() {
        return imgHead;
    }

    public void setImgHead(int imgHead) {
        this.imgHead = imgHead;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getPhonemodel() {
        return phonemodel;
    }

    public void setPhonemodel(String phonemodel) {
        this.phonemodel = phonemodel;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public ArrayList<String> getImageUrls_() {
        return imageUrls_;
    }

    public void setImageUrls_(ArrayList<String> imageUrls_) {
        this.imageUrls_ = imageUrls_;
    }

    public List<Integer> getPicture() {
        return picture;
    }

    public void setPicture(List<Integer> picture) {
        this.picture = picture;
    }

    public String getExchangeId() {
        return exchangeId;
    }

    public void setExchangeId(String exchangeId) {
        this.exchangeId = exchangeId;
    }

    public Drawable getMainImg() {
        return mainImg;
    }

    public void setMainImg(Drawable mainImg) {
        this.mainImg = mainImg;
    }

    public List<HashMap<String, Object>> getDraImgs() {
        return draImgs;
    }

    public void setDraImgs(List<HashMap<String, Object>> draImgs) {
        this.draImgs = draImgs;
    }

    public List<HashMap<String, Object>> getSayImgs() {
        return sayImgs;
    }

    public void setSayImgs(List<HashMap<String, Object>> sayImgs) {
        this.sayImgs = sayImgs;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public boolean isNewInfoAndNotSave() {
        return isNewInfoAndNotSave;
    }

    public void setNewInfoAndNotSave(boolean isNewInfoAndNotSave) {
        this.isNewInfoAndNotSave = isNewInfoAndNotSave;
    }

    public List<String> getLsUrls() {
        return lsUrls;
    }

    public void setLsUrls(List<String> lsUrls) {
        this.lsUrls = lsUrls;
    }

    public boolean isMyself() {
        return isMyself;
    }

    public void setMyself(boolean isMyself) {
        this.isMyself = isMyself;
    }

    public List<HashMap<String, String>> getAudios() {
        return audios;
    }

    public void setAudios(List<HashMap<String, String>> audios) {
        this.audios = audios;
    }

    public Bitmap getBitmapHead() {
        return bitmapHead;
    }

    public void setBitmapHead(Bitmap bitmapHead) {
        this.bitmapHead = bitmapHead;
    }

    public HashMap<String, SoftReference<Bitmap>> getBitmaps() {
        return bitmaps;
    }

    public void setBitmaps(HashMap<String, SoftReference<Bitmap>> bitmaps) {
        this.bitmaps = bitmaps;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getIndexVideo() {
        return indexVideo;
    }

    public void setIndexVideo(String indexVideo) {
        this.indexVideo = indexVideo;
    }

    public String getIsshare() {
        return isshare;
    }

    public void setIsshare(String isshare) {
        this.isshare = isshare;
    }

    public String getChildname() {
        return childname;
    }

    public void setChildname(String childname) {
        this.childname = childname;
    }

    public List<FriendCircleCommentEntity> getListComment() {
        return listComment;
    }

    public void setListComment(List<FriendCircleCommentEntity> listComment) {
        this.listComment = listComment;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public int getReadnum() {
        return readnum;
    }

    public void setReadnum(int readnum) {
        this.readnum = readnum;
    }
}
