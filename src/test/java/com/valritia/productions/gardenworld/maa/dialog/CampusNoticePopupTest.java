/*
 * Robolectric tests of the notice pop-up MainActivity shows after login. Notices come from the
 * stub store's notices table, tapping the picture opens the notice's function, and a tap or a
 * close writes a notice_records row. The helpers always act on the application's latest
 * PopupWindow, so each step opens MainActivity again and waits for a pop-up. A video notice first
 * needs this device authorised by an SMS code, after which the device goes straight through.
 */
package com.valritia.productions.gardenworld.maa.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valritia.productions.gardenworld.maa.fragment.MainActivity;
import com.valritia.productions.gardenworld.maa.support.LoggedIn;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maa.support.Started;
import com.valritia.productions.gardenworld.maa.ui.MsgActivity;
import com.valritia.productions.gardenworld.maa.ui.VideoActivity;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CampusNoticePopupTest extends ServerTest {

    /** Opens the campus tab and waits for the notice pop-up. */
    private static void campusWithPopup(Intent main) throws Exception {
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // The pop-up can appear after loading, so the test polls until it is showing.
        waitFor(() -> popup() != null && popup().isShowing());
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void tapNotice() {
        popup().getContentView().findViewById(R.id.image).performClick();
    }

    @Test
    public void tappedNoticeOpensItsFunctionAndIsRecorded() throws Exception {
        campusWithPopup(LoggedIn.parent());
        // the picture comes from its whole address on the file host
        ImageView picture = popup().getContentView().findViewById(R.id.image);
        // A ColorDrawable does not count as the loaded picture; only a real image ends the wait.
        waitFor(() -> picture.getDrawable() != null && !(picture.getDrawable() instanceof ColorDrawable));
        tapNotice();
        // Tapping notice 1 must start MsgActivity and write its record.
        Started.activity(MsgActivity.class.getName());
        waitFor(() -> Store.get().find("notice_records", "notice_id", "1") != null);
    }

    @Test
    public void videoNoticeAuthorisesThisDeviceBySmsThenOpensVideo() throws Exception {
        // The ANDROID_ID set here is what the server must store as the device token once
        // authorised.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        publishVideoNotice("2", 1800000000000L);
        Intent main = LoggedIn.parent();
        campusWithPopup(main);
        tapNotice();

        // not authorised yet: ask for an SMS code to the account's phone
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog binding = ShadowDialog.getLatestDialog();
        // The first dialog must show the account's full phone number.
        assertTrue(((TextView) binding.findViewById(R.id.tvContent)).getText().toString().contains("13800000000"));
        binding.findViewById(R.id.btnConfirm).performClick();

        final Dialog sms = ShadowDialog.getLatestDialog();
        sms.findViewById(R.id.btnConfirm).performClick();
        // The SMS dialog's hint must show the number masked once the code request has answered.
        waitFor(() -> ((TextView) sms.findViewById(R.id.tvHint)).getText().toString().contains("138****0000"));
        // The code is read from the stub store instead of a real SMS.
        String code = Store.get().find("video_sms", "acc_id", "10001").getString("code");
        ((EditText) sms.findViewById(R.id.etCaptchas)).setText(code);
        // btnCancel is the button the test uses to submit the entered code.
        sms.findViewById(R.id.btnCancel).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("重新授权成功"));
        // The device id set above is now the account's video token.
        assertEquals("device-7", Store.get().find("video_devices", "acc_id", "10001").getString("token"));

        // the same device is now let through
        publishVideoNotice("3", 1800000001000L);
        campusWithPopup(main);
        tapNotice();
        Started.activity(VideoActivity.class.getName());
    }

    @Test
    public void seenNoticeStaysSeenWhicheverNumberLogsIn() throws Exception {
        // Notice 4 is newer than notice 5, and the first login is expected to see and record 4.
        Store.get().insert("notices", JSON.parseObject("{id:'4',type:'maa',title:'家长会',img:'client/maa/notice/4.png',funcId:'1001',crtime:1900000001000}"));
        Store.get().insert("notices", JSON.parseObject("{id:'5',type:'maa',title:'运动会',img:'client/maa/notice/5.png',funcId:'1001',crtime:1900000000000}"));
        // The first login uses the id and password pair given here.
        campusWithPopup(LoggedIn.intent("800001", "123456"));
        tapNotice();
        waitFor(() -> Store.get().find("notice_records", "notice_id", "4") != null);
        // logged in by phone number, the next notice shows, not the one seen
        campusWithPopup(LoggedIn.parent());
        tapNotice();
        // The record from the first login must hide notice 4, so notice 5 is the one tapped and
        // recorded.
        waitFor(() -> Store.get().find("notice_records", "notice_id", "5") != null);
    }

    @Test
    public void closedNoticeWithoutFunctionIsRecorded() throws Exception {
        Store.get().insert("notices", JSON.parseObject("{id:'6',type:'maa',title:'放假通知',img:'client/maa/notice/6.png',crtime:1900000002000}"));
        campusWithPopup(LoggedIn.parent());
        // Closing with btn_no, without a tap, must still record a notice that has no funcId.
        popup().getContentView().findViewById(R.id.btn_no).performClick();
        waitFor(() -> Store.get().find("notice_records", "notice_id", "6") != null);
    }

    private static void publishVideoNotice(String id, long crtime) {
        // Each call adds a notice whose id and image path use the given id.
        Store.get().insert("notices", JSON.parseObject("{id:'" + id + "',type:'maa',title:'班级视频开通',img:'client/maa/notice/"
                + id + ".png',funcId:'1005',crtime:" + crtime + "}"));
    }
}
