// Stand-in for the Tencent IM SDK (com.tencent.imsdk, whose AAR needs native code not available on the JVM):
// a request to add a friend.
package com.tencent.imsdk.v2;

public class V2TIMFriendAddApplication {

    private final String userID;

    public V2TIMFriendAddApplication(String userID) {
        this.userID = userID;
    }

    public String getUserID() {
        return userID;
    }
}
