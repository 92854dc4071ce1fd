// Stand-in for the Tencent IM SDK (com.tencent.imsdk, whose AAR needs native code not available on the JVM):
// login state and profiles kept in memory. login succeeds when the signature is not empty.
// Callbacks run on the main thread.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the login state and profiles in memory only; unlike the Tencent IM SDK, nothing is sent to
 * or read from a server.
 */
public class V2TIMManager {

    /** login with an empty user id or signature */
    public static final int ERR_INVALID_PARAMETERS = 6017;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMFriendshipManager FRIENDSHIP_MANAGER = new V2TIMFriendshipManager();
    private static Handler mainHandler;

    private volatile String loginUser;
    private final Map<String, V2TIMUserFullInfo> profiles = new HashMap<>();

    private V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return FRIENDSHIP_MANAGER;
    }

    public void login(String userID, String userSig, final V2TIMCallback callback) {
        // Any non-empty signature is accepted here, while the real SDK has the server verify
        // userSig and fails the login on an invalid one.
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
            postError(callback, ERR_INVALID_PARAMETERS, "userID or userSig is empty");
            return;
        }
        loginUser = userID;
        postSuccess(callback);
    }

    public void logout(V2TIMCallback callback) {
        loginUser = null;
        FRIENDSHIP_MANAGER.clear();
        postSuccess(callback);
    }

    /**
     * 当前登录的用户, or null when logged out.
     */
    public String getLoginUser() {
        return loginUser;
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        String user = loginUser;
        synchronized (profiles) {
            profiles.put(user, info.copy(user));
        }
        postSuccess(callback);
    }

    /**
     * Profiles set with setSelfInfo; other users get a profile holding only their id.
     */
    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        List<V2TIMUserFullInfo> list = new ArrayList<>();
        synchronized (profiles) {
            for (String id : userIDList) {
                V2TIMUserFullInfo info = profiles.get(id);
                list.add(info != null ? info.copy(id) : new V2TIMUserFullInfo(id));
            }
        }
        post(callback, list);
    }

    static <T> void post(final V2TIMValueCallback<T> callback, final T value) {
        if (callback == null) {
            return;
        }
        main().post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(value);
            }
        });
    }

    private static void postSuccess(final V2TIMCallback callback) {
        if (callback == null) {
            return;
        }
        main().post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    private static void postError(final V2TIMCallback callback, final int code, final String desc) {
        if (callback == null) {
            return;
        }
        main().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, desc);
            }
        });
    }

    private static synchronized Handler main() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
