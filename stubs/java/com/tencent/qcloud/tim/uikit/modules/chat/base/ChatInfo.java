// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit, the Tencent IM UI kit, not served by Maven Central):
// who a chat screen talks to (passed in an Intent, so Serializable).
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import java.io.Serializable;

public class ChatInfo implements Serializable {

    private int type;
    private String id;
    private String chatName;

    public ChatInfo() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }
}
