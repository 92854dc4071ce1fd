// Stand-in for the Tencent IM SDK (com.tencent.imsdk, whose AAR needs native code not available on the JVM):
// the older (v1) entry point; logout ends the login kept by V2TIMManager.
package com.tencent.imsdk;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

public class TIMManager {

    private static final TIMManager INSTANCE = new TIMManager();

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void logout(final TIMCallBack callback) {
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        });
    }
}
