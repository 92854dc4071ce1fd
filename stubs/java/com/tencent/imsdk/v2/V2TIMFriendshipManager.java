// Stand-in for the Tencent IM SDK (com.tencent.imsdk, whose AAR needs native code not available on the JVM):
// the friend list kept in memory: addFriend adds at once, the black list stays empty.
// Callbacks run on the main thread.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMFriendshipManager {

    private final List<V2TIMFriendInfo> friends = new ArrayList<>();

    V2TIMFriendshipManager() {
    }

    public void addFriend(V2TIMFriendAddApplication application, final V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        String userID = application.getUserID();
        synchronized (friends) {
            boolean known = false;
            for (V2TIMFriendInfo friend : friends) {
                if (friend.getUserID().equals(userID)) {
                    known = true;
                }
            }
            if (!known) {
                friends.add(new V2TIMFriendInfo(userID));
            }
        }
        V2TIMManager.post(callback, new V2TIMFriendOperationResult(userID, 0));
    }

    public void getFriendList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        List<V2TIMFriendInfo> list;
        synchronized (friends) {
            list = new ArrayList<>(friends);
        }
        V2TIMManager.post(callback, list);
    }

    public void getBlackList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        V2TIMManager.post(callback, new ArrayList<V2TIMFriendInfo>());
    }

    void clear() {
        synchronized (friends) {
            friends.clear();
        }
    }
}
