// Stand-in for the Tencent IM SDK (com.tencent.imsdk, whose AAR needs native code not available on the JVM):
// conversation types.
package com.tencent.imsdk.v2;

public class V2TIMConversation {

    /** 单聊 */
    public static final int V2TIM_C2C = 1;
    /** 群聊 */
    public static final int V2TIM_GROUP = 2;
}
