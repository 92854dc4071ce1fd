/*
 * Robolectric tests. The boot broadcast must reach AutoStartBroadcastReceiver, which logs only
 * when the AutoStart preference AddToAuto is true, and GetAdService must write advert image paths
 * into shared preferences.
 */
package com.valritia.productions.gardenworld.maa.autostart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.service.GetAdService;
import com.valritia.productions.gardenworld.maa.support.LoggedIn;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maa.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CampusBootAndAdsTest extends ServerTest {

    private static long logged(String text) {
        // Counts exact-match messages under log tag TAG2, which is how these tests see the
        // receiver act.
        return ShadowLog.getLogsForTag("TAG2").stream().filter(item -> item.msg.equals(text)).count();
    }

    @Test
    public void bootIsReceivedAndActsOnlyWhenAutoStartIsOn() {
        BaseApplication app = BaseApplication.getInstance();
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // The first receiver the manifest offers for BOOT_COMPLETED must be this class.
        assertEquals(AutoStartBroadcastReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(boot, 0).get(0).activityInfo.name);

        new AutoStartBroadcastReceiver().onReceive(app, boot);
        // With the preference unset, the receiver must log nothing.
        assertEquals(0L, logged("3333333333333333333test service"));

        // 设置 → 开机启动 on
        app.getSharedPreferences("AutoStart", Context.MODE_PRIVATE).edit().putBoolean("AddToAuto", true).commit();
        new AutoStartBroadcastReceiver().onReceive(app, boot);
        // Exactly one line shows that only the second call acted.
        assertEquals(1L, logged("3333333333333333333test service"));
    }

    @Test
    public void adSlotsArePrefetchedIntoPreferences() throws Exception {
        LoggedIn.parent();
        Intent start = new Intent(BaseApplication.getInstance(), GetAdService.class);
        start.putExtra("sid", BaseApplication.getInstance().getSessionId());
        // Creates the service and delivers one start carrying the session id, with flags 0 and
        // start id 1.
        Robolectric.buildService(GetAdService.class, start).create().startCommand(0, 1);

        final SharedPreferencesUtil prefs = new SharedPreferencesUtil(BaseApplication.getInstance());
        // Polls until the huayuan slot is filled, then reads all the slots.
        waitFor(() -> !prefs.getValue("ad_huayuan_01", "").isEmpty());
        String slots = prefs.getValue("ad_main_01", "") + prefs.getValue("ad_main_02", "") + "|" + prefs.getValue("ad_main_03", "")
                + "|" + prefs.getValue("ad_notice_01", "") + "|" + prefs.getValue("ad_link_notice_01", "") + "|" + prefs.getValue("ad_huayuan_01", "");
        // The pattern expects main01 and main02 joined with no separator, an empty ad_main_03 (the
        // ||), the exact notice image path, link b1, and then huayuan01.
        assertTrue(slots, slots.matches(".*main01\\.png.*main02\\.png.*\\|\\|client/maa/advert/notice01\\.png\\|b1\\|.*huayuan01\\.png.*"));
    }
}
