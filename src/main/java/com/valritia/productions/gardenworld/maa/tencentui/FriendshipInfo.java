package com.valritia.productions.gardenworld.maa.tencentui;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友关系缓存 of the signed-in IM account. Cleared on login and logout so nothing of the
 * previous account is kept.
 */
public class FriendshipInfo {

    private static FriendshipInfo instance;

    /**
     * IM ids of the friends.
     */
    private List<String> friends = new ArrayList<String>();

    private FriendshipInfo() {
    }

    public synchronized static FriendshipInfo getInstance() {
        if (instance == null) {
            instance = new FriendshipInfo();
        }
        return instance;
    }

    public void clear() {
        friends.clear();
    }
}
