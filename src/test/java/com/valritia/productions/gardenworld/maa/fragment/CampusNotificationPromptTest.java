/*
 * Tests the prompt that MainActivity shows when notifications are off, for two cases: the app's
 * own notification setting, and the system's notifications for the app. promptAndConfirm starts
 * MainActivity, waits for an AlertDialog, checks how its message begins and taps the positive
 * button. Each test sets the notification state before calling it, then checks which screen was
 * started.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.support.LoggedIn;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maa.support.Started;
import com.valritia.productions.gardenworld.maa.ui.SysSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CampusNotificationPromptTest extends ServerTest {

    /** Opens the campus tab, checks the prompt and taps 确定. */
    private static void promptAndConfirm(Intent main, String message) throws Exception {
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // The dialog appears only after startup work, so the test waits until the latest dialog is
        // an AlertDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the start of the message is compared.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith(message));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void appNotificationsOffLeadsToSettingsAndKeepsSoundChoice() throws Exception {
        Intent main = LoggedIn.parent();
        // Both app settings are stored as the strings "true" and "false"; the sound setting is
        // also set to "false" so the test can see that confirming leaves it unchanged.
        BaseApplication.getInstance().setNotification("false");
        BaseApplication.getInstance().setNotifcatevoice("false");
        promptAndConfirm(main, "为了不遗漏校园通知");
        Started.activity(SysSettingActivity.class.getName());
        assertEquals("false", BaseApplication.getInstance().getNotifcatevoice());
    }

    @Test
    public void systemNotificationsOffLeadsToSystemSettings() throws Exception {
        Intent main = LoggedIn.parent();
        BaseApplication.getInstance().setNotification("true");
        // The app's own setting stays "true" here, so only the system-level switch is off, and the
        // prompt must name that.
        shadowOf((NotificationManager) BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        promptAndConfirm(main, "应用未打开状态栏通知消息");
        // Confirming must start the system settings action instead of the app's settings screen.
        Started.activity(Settings.ACTION_SETTINGS);
    }
}
