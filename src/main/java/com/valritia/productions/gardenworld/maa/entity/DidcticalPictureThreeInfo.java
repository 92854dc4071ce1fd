/*
 * Holds one image entry (order number, id and image address) and can cross Android component
 * boundaries either as a Parcel or through Java serialization.
 */
package com.valritia.productions.gardenworld.maa.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 关于教育图片里面的三图轮播实体
 *
 */
public class DidcticalPictureThreeInfo implements Parcelable,Serializable {

    private int orderno;//顺序
    private String id;//标识
    private String img;//图片请求地址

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    @Override
    public String toString() {
        return "DidcticalPictureThreeInfo [orderno=" + orderno + ", id=" + id
                + ", img=" + img + "]";
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written as int, string, string. createFromParcel reads them back in
        // exactly this order, so adding or reordering a field means changing both methods
        // together, or values land in the wrong fields.
        dest.writeInt(orderno);
        dest.writeString(id);
        dest.writeString(img);
    }
    /**
     * Android looks up this public static field by name to rebuild instances from a Parcel.
     */
    public static  final Creator<DidcticalPictureThreeInfo> CREATOR = new Creator<DidcticalPictureThreeInfo>() {

        @Override
        public DidcticalPictureThreeInfo createFromParcel(Parcel source) {
            DidcticalPictureThreeInfo obj = new DidcticalPictureThreeInfo();
            obj.setOrderno(source.readInt());
            obj.setId(source.readString());
            obj.setImg(source.readString());
            return obj;
        }

        @Override
        public DidcticalPictureThreeInfo[] newArray(int size) {
            return new DidcticalPictureThreeInfo[size];
        }
    };
}
