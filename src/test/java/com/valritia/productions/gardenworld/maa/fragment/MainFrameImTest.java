/*
 * Tests the main frame's reaction to events from the TUIKit layer: a forced offline sends the
 * parent back to login, and a new message while the app is in the background posts a system
 * notification. The first test follows the login screen's notice dialog through to MainActivity
 * again. The second test first empties Foreground's count of started screens so that the message
 * counts as received in the background.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.valritia.productions.gardenworld.maa.support.LoggedIn;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maa.tencentui.Foreground;
import com.valritia.productions.gardenworld.maa.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainFrameImTest extends ServerTest {

    @Test
    public void signedInElsewhereOpensLoginWithItsNotice() throws Exception {
        MainActivity main = LoggedIn.asParent();
        // Discards earlier activity starts so the next read gets the one the offline event causes.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        // Raises the forced-offline event, as when the same account signs in on another device.
        TUIKit.fireForceOffline();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen reads the extra "otherLogin" with value "1" to decide that it must show
        // the offline notice.
        assertEquals("1", next.getStringExtra("otherLogin"));
        assertTrue(main.isFinishing());

        // The login screen is built from the very intent the main screen started, so that it
        // receives the extra.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertEquals("下线通知", shadowOf(notice).getTitle().toString());
        // 重新登录 signs in again with the remembered account
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line still finds it once the sign-in has finished.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newImMessageInTheBackgroundShowsANotification() {
        // the app is in the background (Foreground also counts screens that earlier tests left started)
        while (Foreground.get().isForeground()) {
            Foreground.get().onActivityStopped(null);
        }
        // The arguments are an id, the sender's name and the text; the notification uses the name
        // as its title and the text as its body.
        TUIKit.fireNewMessage(new V2TIMMessage("800002", "王老师", "明天请带水彩笔"));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Exactly one notification is posted for the single message.
        assertEquals(1, shown.size());
        assertEquals("王老师", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("明天请带水彩笔", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
