/*
 * Exercises parent notices and the class phone book against the stub server. The notice list is
 * read, a notice is opened (which marks it read on the server) and its voice clip is played, and
 * then one notice is deleted in delete mode through the confirmation dialog. A second test checks
 * that a refresh clears the delete-mode selection, and the last checks that tapping a staff row
 * places a call. Expected rows are compared against the Store, either by fixed ids or by looking
 * them up, as the phone book test does.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static com.valritia.productions.gardenworld.maa.support.SchoolLessonLogin.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.common.MessageDialog;
import com.valritia.productions.gardenworld.maa.fragment.MainActivity;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SchoolNoticeTest extends ServerTest {

    @Test
    public void readsNoticeWithVoiceThenDeletesOne() throws Exception {
        MainActivity main = login();
        MsgActivity msg = open(main, MsgActivity.class);
        ListView list = (ListView) msg.findViewById(R.id.msg_listview);
        // The stub server holds three notices; 秋游通知 is expected first and 作业提醒 last.
        waitFor(() -> rows(list) == 3);
        assertEquals("秋游通知", text(list, 0, R.id.msgitem_title));
        assertEquals("作业提醒", text(list, 2, R.id.msgitem_title));

        // the newest notice has a voice: playing it animates the icon without touching the page data
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        click(list, 0);
        NotificationShowActivity show = follow(msg, NotificationShowActivity.class);
        assertEquals("本周五组织秋游，请穿运动鞋。", shown(show, R.id.tvContent));
        // Opening a notice marks it on the server by setting SENDSIGN to READ on row n1; the
        // update lands asynchronously, so the test polls for it.
        waitFor(() -> "READ".equals(Store.get().find("notifications", "ID", "n1").getString("SENDSIGN")));
        View audio = show.findViewById(R.id.layAudio);
        assertEquals(View.VISIBLE, audio.getVisibility());
        // The clip is given a 5000 ms duration. Waiting 2600 ms lets about half of it play, and
        // during that time the screen must stay open with its text unchanged.
        audio.performClick();
        long end = System.currentTimeMillis() + 2600;
        waitFor(() -> System.currentTimeMillis() > end);
        assertFalse(show.isFinishing());
        assertEquals("本周五组织秋游，请穿运动鞋。", shown(show, R.id.tvContent));

        // delete the second notice
        msg.findViewById(R.id.btnOk).performClick();
        // After btnOk switches the list into delete mode, a row click selects that notice instead
        // of opening it.
        click(list, 1);
        msg.findViewById(R.id.layDelete).performClick();
        // MessageDialog.dialogDel is a static handle on the confirmation dialog that layDelete
        // shows.
        MessageDialog.dialogDel.findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> rows(list) == 2);
        assertNull(Store.get().find("notifications", "ID", "n2"));
        // After n2 is deleted, the former third notice moves up to index 1.
        assertEquals("作业提醒", text(list, 1, R.id.msgitem_title));
    }

    @Test
    public void refreshInDeleteModeForgetsTheSelection() throws Exception {
        MsgActivity msg = open(login(), MsgActivity.class);
        ListView list = (ListView) msg.findViewById(R.id.msg_listview);
        waitFor(() -> rows(list) >= 2);
        msg.findViewById(R.id.btnOk).performClick();
        click(list, 0);
        // The drawable resource id shows the row's selection state: checkbox_checked when
        // selected, checkbox_nor when not.
        assertEquals(R.drawable.checkbox_checked, deleteBox(list));
        // onRefresh reloads the list; the selection must be forgotten, so the first row goes back
        // to unchecked and deleting then reports that nothing is selected.
        msg.onRefresh();
        waitFor(() -> deleteBox(list) == R.drawable.checkbox_nor);
        msg.findViewById(R.id.layDelete).performClick();
        assertEquals("请选择要删除的通知", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the resource id that the first row's delete icon drawable was created from, so
     * callers can compare it with the checkbox drawables.
     */
    private static int deleteBox(ListView list) {
        return shadowOf(((ImageView) row(list, 0).findViewById(R.id.ivDelete)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void callsTheClassTeacher() throws Exception {
        PhoneBookActivity book = open(login(), PhoneBookActivity.class);
        ListView list = (ListView) book.findViewById(R.id.listviewatt);
        // The expected staff are read from the Store by class 501, so the row count and first row
        // follow whatever the server holds.
        List<JSONObject> staff = Store.get().findAll("emps", "gc_id", "501");
        waitFor(() -> rows(list) == staff.size());
        // Each row shows the employee's name and duty on two lines.
        assertEquals(staff.get(0).getString("emp_name") + "\n" + staff.get(0).getString("emp_dutyname"), text(list, 0, R.id.empname));
        click(list, 0);
        // A row click dials directly with ACTION_CALL and a tel: URI carrying that employee's
        // phone number.
        Intent call = shadowOf(book).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + staff.get(0).getString("emp_phone"), call.getDataString());
    }
}
