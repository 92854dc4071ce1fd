/*
 * Robolectric test of push handling. The client id from the push SDK must end up in the stub
 * server's devices table for account 10001, and each pushed message must post a notification whose
 * tap intent opens the screen the message selects.
 */
package com.valritia.productions.gardenworld.maa.broadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.fragment.MainActivity;
import com.valritia.productions.gardenworld.maa.support.LoggedIn;
import com.valritia.productions.gardenworld.maa.support.PushDelivery;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maa.ui.FriendCircleActivity;
import com.valritia.productions.gardenworld.maa.ui.NotificationShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CampusPushTest extends ServerTest {

    private static Intent opens(Notification n) {
        // The intent saved in the notification's tap PendingIntent.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void clientIdIsRegisteredAndMessagesOpenTheirScreens() throws Exception {
        Robolectric.buildActivity(MainActivity.class, LoggedIn.parent()).setup();
        PushManager.deliverClientId("cid-0001");
        PushDelivery.runPushService();
        // Registration is not immediate, so the stub store is polled.
        waitFor(() -> Store.get().find("devices", "device_token", "cid-0001") != null);
        assertEquals("10001", Store.get().find("devices", "device_token", "cid-0001").getString("acc_id"));

        // The asserts below tie the comma fields to results: field 2 becomes refmessage, field 4
        // is appended after two tabs and --, and field 5 becomes notification_id.
        PushDelivery.message("0", "家长会通知", "", "x,n-main-9,tz,本周五下午,n-88,t1,html,u1");
        List<Notification> shown = shadowOf((NotificationManager) BaseApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        // The pushed title goes into the content text; the notification title is the fixed 通知.
        assertEquals("通知", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("家长会通知\t\t--本周五下午", shadowOf(shown.get(0)).getContentText().toString());
        Intent open = opens(shown.get(0));
        assertEquals(NotificationShowActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("flag", 0));
        assertEquals("n-88", open.getStringExtra("notification_id"));
        assertEquals("n-main-9", open.getStringExtra("refmessage"));

        // A second message of another type must open FriendCircleActivity, again with field 5 as
        // notification_id.
        PushDelivery.message("2", "班级圈有新动态", "", "x,c1,qt,王乐乐,c-5,t1,html,u1");
        shown = shadowOf((NotificationManager) BaseApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, shown.size());
        // The order of the notifications is not assumed, so whichever of the two opens
        // FriendCircleActivity is taken.
        Intent circle = FriendCircleActivity.class.getName().equals(opens(shown.get(0)).getComponent().getClassName())
                ? opens(shown.get(0)) : opens(shown.get(1));
        assertEquals(FriendCircleActivity.class.getName(), circle.getComponent().getClassName());
        assertEquals("c-5", circle.getStringExtra("notification_id"));
    }
}
