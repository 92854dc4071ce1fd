// Stand-in for the Tencent IM SDK (com.tencent.imsdk, whose AAR needs native code not available on the JVM):
// an entry of the friend list or the black list.
package com.tencent.imsdk.v2;

public class V2TIMFriendInfo {

    private final String userID;

    V2TIMFriendInfo(String userID) {
        this.userID = userID;
    }

    public String getUserID() {
        return userID;
    }
}
