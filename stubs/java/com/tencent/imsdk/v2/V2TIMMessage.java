// Stand-in for the Tencent IM SDK (com.tencent.imsdk, whose AAR needs native code not available on the JVM):
// a received message (sender, sender's nick name, text, time). A host fires one with
// TUIKit.fireNewMessage(new V2TIMMessage(...)).
package com.tencent.imsdk.v2;

public class V2TIMMessage {

    public static final int V2TIM_ELEM_TYPE_TEXT = 1;

    private final String sender;
    private final String nickName;
    private final V2TIMTextElem textElem;
    private final long timestamp;

    public V2TIMMessage(String sender, String nickName, String text) {
        this.sender = sender;
        this.nickName = nickName;
        this.textElem = new V2TIMTextElem(text);
        this.timestamp = System.currentTimeMillis() / 1000;
    }

    public String getSender() {
        return sender;
    }

    public String getNickName() {
        return nickName;
    }

    public int getElemType() {
        return V2TIM_ELEM_TYPE_TEXT;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    /** 秒 */
    public long getTimestamp() {
        return timestamp;
    }
}
