// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit, the Tencent IM UI kit, not served by Maven Central):
// IM events; subclasses override the ones they need (the defaults do nothing).
package com.tencent.qcloud.tim.uikit.base;

import com.tencent.imsdk.v2.V2TIMMessage;

public class IMEventListener {

    /** 被踢下线 */
    public void onForceOffline() {
    }

    /** 收到新消息 */
    public void onNewMessage(V2TIMMessage msg) {
    }
}
