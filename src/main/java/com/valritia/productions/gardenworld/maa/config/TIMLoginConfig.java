/*
 * Wraps Tencent IM SDK calls for the current user, reading identity and profile data from
 * BaseApplication rather than its own fields. login sends the app number and the signature, and
 * loadUserProfile starts three independent asynchronous requests for the user's info, block list
 * and friend list. updateProfile pushes the stored avatar and nickname, and push hands an incoming
 * message to MessageNotification. Every method is static, and every result arrives through a
 * callback.
 */
package com.valritia.productions.gardenworld.maa.config;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.tencentui.MessageNotification;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *    desc   : 腾讯聊天配置
 */
public class TIMLoginConfig extends Application {

    /**
     * 进行IM登录
     *
     * @param callback 回调接口.
     */
    public static void login(V2TIMCallback callback) {
        // The app number doubles as the IM user id, and the outcome reaches the caller only
        // through callback, never by a return value.
        V2TIMManager.getInstance().login(BaseApplication.getInstance().getAppnum(), BaseApplication.getTencentSig(), callback);
    }

    /**
     * 从服务器中拉取本用户的个人信息和设置
     */
    public static void loadUserProfile() {
        // The SDK fetch takes a list of ids, and here it holds just the current user's app number.
        List<String> ids = new ArrayList<>();
        ids.add(BaseApplication.getInstance().getAppnum());
        ContactItemBean bean = new ContactItemBean();
        bean.setFriend(false);
        /**
         * 拉取用户信息
         */
        V2TIMManager.getInstance().getUsersInfo(ids, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onError(int code, String desc) {
                // Failures are only logged with code and desc, so callers of loadUserProfile never
                // learn whether a request succeeded.
                TUIKitLog.e("FirebaseMessaging", "loadUserProfile err code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfos) {
                // The returned list is not stored here; a successful fetch leaves only a log
                // entry.
                TUIKitLog.e("FirebaseMessaging", "getUsersInfo onSuccess");
            }
        });

        /**
         * 拉取黑名单
         */
        V2TIMManager.getFriendshipManager().getBlackList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                TUIKitLog.e("FirebaseMessaging", "getBlackList onSuccess");
            }

            @Override
            public void onError(int code, String desc) {
                TUIKitLog.e("FirebaseMessaging", "getBlackList err code = " + code + ", desc = " + desc);
            }

        });

        /**
         * 拉取好友列表
         */
        V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                TUIKitLog.e("FirebaseMessaging", "getFriendList onSuccess");
            }

            @Override
            public void onError(int code, String desc) {
                TUIKitLog.e("FirebaseMessaging", "getFriendList err code = " + code + ", desc = " + desc);
            }
        });
    }

    public static void getFriendInfos() {
    }

    /**
     * 更新用户资料
     */
    public static void updateProfile() {
        Map<String, Object> profileParam = new HashMap<>();
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        // A face URL is set only when an image name exists, built by prefixing it: an image
        // "a.png" becomes DOWNLOAD_IMG + "a.png".
        if (!TextUtils.isEmpty(BaseApplication.getInstance().getUserImg())) {
            info.setFaceUrl(UrlConstants.DOWNLOAD_IMG + BaseApplication.getInstance().getUserImg());
        }
        // The nickname is sent unconditionally, even when BaseApplication holds an empty value.
        info.setNickname(BaseApplication.getInstance().getUsernickname());
        info.setAllowType(0);
        V2TIMManager.getInstance().setSelfInfo(info, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // Both outcomes just write a debug log, so a failed update is not reported to the
                // caller.
                Log.d("FirebaseMessaging", "onSuccess: ");
            }

            @Override
            public void onError(int code, String desc) {
                Log.d("FirebaseMessaging", "onError: ");
            }
        });
    }

    public static void pullUserConfig() {
    }

    /**
     * 推送
     * @param v2TIMMessage
     */
    public static void push(V2TIMMessage v2TIMMessage) {
        // Delegates to the MessageNotification singleton, which does the actual notifying.
        MessageNotification.getInstance().notify(v2TIMMessage);
    }
}
