/*
 * Wraps a fastjson JSONObject that holds a single string under the key "value", and moves it
 * across a Parcel as JSON text. writeToParcel writes mJson.toString(), and CREATOR passes the
 * string it reads to the package-private constructor, which parses it back.
 */
package com.valritia.productions.gardenworld.maa.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public class DiaryResource implements Parcelable {

    /**
     * This object is the whole state; both toString and parcelling serialize it.
     */
    private JSONObject mJson;

    public DiaryResource() {
        mJson = new JSONObject();
    }

    DiaryResource(String string){
        try {
            mJson = JSONObject.parseObject(string);
        } catch (JSONException ignored) {
        }
    }
    public void setValue(String value){
        try {
            mJson.put("value",value);
        } catch (JSONException ignored) {
        }
    }
    public String getValue(){
        String tmp = null;
        try {
            // Returns null when the key was never set, as fastjson getString does for a missing
            // key.
            tmp = mJson.getString("value");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tmp;
    }

    @Override
    public String toString() {
        return mJson.toString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mJson.toString());
    }

    public static final Creator<DiaryResource> CREATOR = new Creator<DiaryResource>() {
        @Override
        public DiaryResource createFromParcel(Parcel source) {
            return new DiaryResource(source.readString());
        }

        @Override
        public DiaryResource[] newArray(int size) {
            return new DiaryResource[size];
        }
    };
}
