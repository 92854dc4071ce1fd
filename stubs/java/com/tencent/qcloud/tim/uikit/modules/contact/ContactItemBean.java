// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit, the Tencent IM UI kit, not served by Maven Central):
// a contact list entry.
package com.tencent.qcloud.tim.uikit.modules.contact;

public class ContactItemBean {

    private boolean isFriend;

    public ContactItemBean() {
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }
}
