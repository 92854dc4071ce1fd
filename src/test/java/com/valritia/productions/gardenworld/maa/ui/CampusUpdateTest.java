/*
 * Tests the app-update flow for a parent. It covers the manual check from the me tab, the
 * automatic check the campus tab runs about two seconds after start, the prompt screen, and the
 * background download by UpdateService once the user chooses not to be warned again. A new version
 * is published by inserting a row into the store's versions table and putting the APK bytes among
 * its files. installs() checks the end state both paths share, and the second test resets the
 * static BaseApplication fields it changes.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.fragment.MainActivity;
import com.valritia.productions.gardenworld.maa.service.UpdateService;
import com.valritia.productions.gardenworld.maa.support.LoggedIn;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maa.support.Started;
import com.valritia.productions.gardenworld.maa.utils.FileUtil;
import com.valritia.productions.gardenworld.maa.utils.SharedPreferencesUtil;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.time.Duration;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CampusUpdateTest extends ServerTest {

    /**
     * Content of the published APK; installs() compares the downloaded file with these bytes.
     */
    private static final byte[] APK = "apk 2.0.0".getBytes();
    private static final String APK_URL = "http://imgres-cdn.gardenhost.example/GW_RES/static/client/maa/apk/maa-2.0.0.apk";

    /**
     * Builds the main frame and advances the main looper two seconds so the delayed automatic
     * version check runs.
     */
    private static MainActivity campusAfterTwoSeconds(Intent main) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    private static void installs() throws Exception {
        // An install is an ACTION_VIEW with the package-archive type, and FileUtil.updateFile must
        // hold exactly the published bytes.
        assertEquals("application/vnd.android.package-archive", Started.activity(Intent.ACTION_VIEW).getType());
        assertArrayEquals(APK, Files.readAllBytes(FileUtil.updateFile.toPath()));
    }

    @Test
    public void latestVersionThenPromptedDownloadThenBackgroundDownload() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent main = LoggedIn.parent();

        // manual check from the "me" tab: nothing newer than the installed version
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        activity.findViewById(R.id.rb2).performClick();
        // Idling lets the tab switch settle before the update button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.update).performClick();
        // Advances two seconds so the posted check finishes, then polls for the up-to-date toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> "您当前使用的已是最新版本，无需升级！".equals(ShadowToast.getTextOfLatestToast()));

        // a new version is published: the campus tab's automatic check offers it
        Store.get().insert("versions", JSON.parseObject("{app:'maa',versioncode:2,versionname:'2.0.0',versionurl:'" + APK_URL
                + "',versioninfo:'新增班级视频',createdate:'2024-03-01',forced:0}"));
        // The file sits at the path the version's URL points to, so the download gets these bytes.
        Store.get().putFile("client/maa/apk/maa-2.0.0.apk", APK);
        campusAfterTwoSeconds(main);
        // The campus check started SystemUpdateActivity; it is built from that recorded Intent and
        // must show 2.0.0.
        SystemUpdateActivity update = Robolectric.buildActivity(SystemUpdateActivity.class,
                Started.activity(SystemUpdateActivity.class.getName())).setup().get();
        assertEquals("2.0.0", ((TextView) update.findViewById(R.id.tvVersion)).getText().toString());
        // cbNowarn is checked before confirming: confirming downloads and installs now, and the
        // checkbox makes the next automatic check download in the background.
        update.findViewById(R.id.cbNowarn).performClick();
        update.findViewById(R.id.btnConfirm).performClick();
        installs();

        // "不再提醒": the next automatic check downloads in the background and installs
        FileUtil.updateFile.delete();
        campusAfterTwoSeconds(main);
        Intent download = Started.service(UpdateService.class);
        assertEquals(APK_URL, download.getStringExtra("down_url"));
        // UpdateService is run by hand with the recorded Intent; the install must follow from it
        // alone.
        Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
        installs();
    }

    @Test
    public void backgroundDownloadStillRunningIsNotStartedAgainByTheNextCheck() throws Exception {
        JSONObject version = JSON.parseObject("{app:'maa',versioncode:2,versionname:'2.0.0',versionurl:'" + APK_URL
                + "',versioninfo:'新增班级视频',createdate:'2024-03-01',forced:0}");
        Store.get().insert("versions", version);
        Intent main = LoggedIn.parent();
        // Sets is_warn_update to 0 so the first check goes to the background download, as the
        // Started.service call below expects.
        new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).setValue("is_warn_update", "0");
        try {
            campusAfterTwoSeconds(main);
            // Takes the first UpdateService start without running the service, so that download
            // never completes.
            Started.service(UpdateService.class);
            // Clearing serverVersion lets the wait below tell when the second check has fetched
            // version 2 again.
            BaseApplication.serverVersion = 0;
            campusAfterTwoSeconds(main);
            waitFor(() -> BaseApplication.serverVersion == 2);
            // Drains every service started since then; none may be UpdateService, so the second
            // check did not start another download.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                assertNotEquals(UpdateService.class.getName(), next.getComponent().getClassName());
            }
        } finally {
            // Removes the version row and resets the static updateState to 0 so later tests in the
            // same process do not see them.
            Store.get().remove("versions", version);
            BaseApplication.updateState = 0;
        }
    }
}
