/*
 * Holds one diary entry: child id, day, praise and comment counts, visibility flag, text, two
 * image fields, weight, height, read count, parent avatar and nickname, plus a list of attached
 * media. The entry is a plain bean with getters and setters. Only the nested DiaryResourcesBean
 * implements Parcelable, so single media items can be written to and rebuilt from a Parcel on
 * their own.
 */
package com.valritia.productions.gardenworld.maa.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DiaryInfo {

    /**
     * accId : 孩子id
     * day : 日期
     * praiseTimes : 点赞人数
     * commentTimes : 评论人数
     * isOpen : 是否公开（公开0 隐私1）
     * readnum : 阅读数
     * parentImg : 家长头像
     * parentName : 家长昵称名
     */

    private String id;
    private String accId;
    private String day;
    private int praiseTimes;
    private int commentTimes;
    /**
     * isOpen is not checked, so values other than the two listed codes are stored as given.
     */
    private int isOpen;
    private String content;
    private String defaultImg;
    private String diaryinfoImg;
    /**
     * weight and height are doubles, and this class applies no unit or range check to them.
     */
    private double weight;
    private double height;
    private int readnum;
    private String parentImg;
    private String parentName;

    /**
     * Stays null until set, because no accessor creates an empty list.
     */
    private List<DiaryResourcesBean> diaryResources;

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getDiaryinfoImg() {
        return diaryinfoImg;
    }

    public void setDiaryinfoImg(String diaryinfoImg) {
        this.diaryinfoImg = diaryinfoImg;
    }

    public String getDefaultImg() {
        return defaultImg;
    }

    public void setDefaultImg(String defaultImg) {
        this.defaultImg = defaultImg;
    }

    public String getParentImg() {
        return parentImg;
    }

    public void setParentImg(String parentImg) {
        this.parentImg = parentImg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCommentTimes() {
        return commentTimes;
    }

    public void setCommentTimes(int commentTimes) {
        this.commentTimes = commentTimes;
    }

    public int getReadnum() {
        return readnum;
    }

    public void setReadnum(int readnum) {
        this.readnum = readnum;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public int getPraiseTimes() {
        return praiseTimes;
    }

    public void setPraiseTimes(int praiseTimes) {
        this.praiseTimes = praiseTimes;
    }

    public List<DiaryResourcesBean> getDiaryResources() {
        return diaryResources;
    }

    public void setDiaryResources(List<DiaryResourcesBean> diaryResources) {
        this.diaryResources = diaryResources;
    }

    public static class DiaryResourcesBean implements Parcelable {
        /**
         * type : 图片 0,视频 1
         */

        private int orderno;
        private String id;
        private String url;
        private String infoId;
        /**
         * type is a String, so the image and video codes are held as text such as "0" and "1", not
         * as ints.
         */
        private String type;

        public int getOrderno() {
            return orderno;
        }

        public void setOrderno(int orderno) {
            this.orderno = orderno;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getInfoId() {
            return infoId;
        }

        public void setInfoId(String infoId) {
            this.infoId = infoId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public int describeContents() {
            // Returns 0 because no field is a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields are written in the order orderno, id, url, infoId, type. The Parcel
            // constructor must read them in exactly this order, because a Parcel carries no field
            // names and a mismatch shifts every later value.
            dest.writeInt(this.orderno);
            dest.writeString(this.id);
            dest.writeString(this.url);
            dest.writeString(this.infoId);
            dest.writeString(this.type);
        }

        /**
         * Declaring the Parcel constructor removes Java's default constructor, so this empty one
         * is what lets beans be built and then filled by setters.
         */
        public DiaryResourcesBean() {
        }

        protected DiaryResourcesBean(Parcel in) {
            this.orderno = in.readInt();
            this.id = in.readString();
            this.url = in.readString();
            this.infoId = in.readString();
            this.type = in.readString();
        }

        /**
         * CREATOR is the static field Android looks up to rebuild instances. createFromParcel
         * defers to the Parcel constructor, and newArray allocates arrays for typed reads.
         */
        public static final Parcelable.Creator<DiaryResourcesBean> CREATOR = new Parcelable.Creator<DiaryResourcesBean>() {
            @Override
            public DiaryResourcesBean createFromParcel(Parcel source) {
                return new DiaryResourcesBean(source);
            }

            @Override
            public DiaryResourcesBean[] newArray(int size) {
                return new DiaryResourcesBean[size];
            }
        };
    }
}
