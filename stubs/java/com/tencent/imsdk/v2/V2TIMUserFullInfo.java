// Stand-in for the Tencent IM SDK (com.tencent.imsdk, whose AAR needs native code not available on the JVM):
// a user's profile.
package com.tencent.imsdk.v2;

/**
 * Holds only the id, nick name, face URL and allow type, a small part of the SDK's profile fields.
 */
public class V2TIMUserFullInfo {

    private String userID;
    private String nickName;
    private String faceUrl;
    private int allowType;

    public V2TIMUserFullInfo() {
    }

    V2TIMUserFullInfo(String userID) {
        this.userID = userID;
    }

    V2TIMUserFullInfo copy(String userID) {
        V2TIMUserFullInfo info = new V2TIMUserFullInfo(userID);
        info.nickName = nickName;
        info.faceUrl = faceUrl;
        info.allowType = allowType;
        return info;
    }

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickname(String nickName) {
        this.nickName = nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public int getAllowType() {
        return allowType;
    }

    public void setAllowType(int allowType) {
        this.allowType = allowType;
    }
}
