/*
 * Tests the parent's teacher message screens by adding each fragment straight to a bare
 * FragmentActivity through host(), as no screen of the app hosts some of them. The tests cover
 * listing and deleting school notices, the level label that follows the parent's points, opening a
 * notice (it is marked read and shows its picture and voice), retrying a next page that failed
 * once, and leaving a class card message. ShownText.of turns a list's visible text into one
 * string, which the tests search for subjects; a trailing "|" in a search ends the match at the
 * end of a field.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.support.LoggedIn;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maa.support.ShownText;
import com.valritia.productions.gardenworld.maa.ui.NotificationShowActivity;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class TeacherMessagesTest extends ServerTest {

    /** Hosts a screen nothing in the app opens, as a host activity would. */
    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction at once, so that the fragment's views can be found as
        // soon as host() returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    @Test
    public void schoolNoticesAreListedAndDeleted() throws Exception {
        LoggedIn.parent();
        FragmentActivity host = host(new MessageFragment());
        final ListView list = host.findViewById(R.id.msg_listview);
        waitFor(() -> ShownText.of(list).contains("作业提醒"));
        String shown = ShownText.of(list);
        // The autumn outing notice is listed above the fee reminder.
        assertTrue(shown.indexOf("秋游通知") < shown.indexOf("缴费提醒"));

        // 删除 → pick 缴费提醒 → delete → confirm
        host.findViewById(R.id.btnOk).performClick();
        list.performItemClick(null, 2, 0);
        host.findViewById(R.id.layDelete).performClick();
        // The confirm button lives in the dialog opened by the delete button, which is the latest
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        // Waits first for the server row n2 to go, then for the list to drop it, because the list
        // changes only after the server answers.
        waitFor(() -> Store.get().find("notifications", "ID", "n2") == null);
        waitFor(() -> !ShownText.of(list).contains("缴费提醒"));
        assertTrue(ShownText.of(list).contains("秋游通知"));

        // the level follows the points the parent earned (15 in the seed, 85 more: 100)
        Store.get().insert("intergral_records", JSON.parseObject("{acc_id:'10001',num:85}"));
        // A new MsgFragment in a separate host loads the list again from the server, so the
        // deleted notice must not come back.
        FragmentActivity other = host(new MsgFragment());
        final ListView again = other.findViewById(R.id.msg_listview);
        waitFor(() -> ShownText.of(again).contains("作业提醒"));
        assertTrue(!ShownText.of(again).contains("缴费提醒"));
        // The label changes once the points are loaded; 15 seeded plus 85 inserted gives the 100
        // that shows "活跃家长".
        waitFor(() -> "活跃家长".equals(((TextView) other.findViewById(R.id.userleavel)).getText().toString()));
    }

    /** Taps the first notice of the message tab (row 1, after the list header) and opens the screen it starts. */
    private static NotificationShowActivity openFirstNotice(FragmentActivity host) throws Exception {
        final ListView list = host.findViewById(R.id.msg_listview);
        waitFor(() -> ShownText.of(list).contains("秋游通知"));
        list.performItemClick(null, 1, 0);
        // The started intent carries the notice, and the notice screen is built from it just as
        // the system would start it.
        Intent open = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(NotificationShowActivity.class, open).setup().get();
    }

    @Test
    public void noticeOpenedFromTheMessageTabIsMarkedRead() throws Exception {
        LoggedIn.parent();
        openFirstNotice(host(new MsgFragment()));
        // Opening a notice makes the server set SENDSIGN of n1 to "READ"; the wait ends once the
        // store shows it.
        waitFor(() -> "READ".equals(Store.get().find("notifications", "ID", "n1").getString("SENDSIGN")));
    }

    @Test
    public void noticeOpenedFromTheMessageTabShowsItsPictureAndVoice() throws Exception {
        LoggedIn.parent();
        NotificationShowActivity show = openFirstNotice(host(new MsgFragment()));
        // The notice carries a voice, so its audio row is shown, and one picture, so the picture
        // grid has one item.
        assertEquals(View.VISIBLE, show.findViewById(R.id.layAudio).getVisibility());
        assertEquals(1, ((GridView) show.findViewById(R.id.gvMuchimg)).getAdapter().getCount());
    }

    @Test
    public void nextPageThatFailedOnceLoadsOnTheNextPull() throws Exception {
        List<JSONObject> older = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // SENTTIME drops by one per index, so o0 is the newest of the twelve and o11 the
            // oldest, which puts o11 on the last page.
            older.add(JSON.parseObject("{ID:'o" + i + "',MAIN_ID:'mo" + i + "',CHILD_ID:'20001',RECEIVER:'10001',SENDER:'张老师',IMTYPE:'tz',"
                    + "SUBJECT:'往期通知" + i + "',CONTENT:'旧内容',SENDSIGN:'READ',SENTTIME:" + (1600000000000L - i) + "}"));
            Store.get().insert("notifications", older.get(i));
        }
        LoggedIn.parent();
        MsgFragment tab = new MsgFragment();
        FragmentActivity host = host(tab);
        final ListView list = host.findViewById(R.id.msg_listview);
        // Waiting for "往期通知5|" makes sure the first page has loaded before the next one is asked
        // for.
        waitFor(() -> ShownText.of(list).contains("往期通知5|"));
        BaseApplication app = BaseApplication.getInstance();
        String sid = app.getSessionId();
        // The session id is restored after the failed page; the retry below must then load the
        // rows that failed the first time.
        app.setSessionId("expired"); // the next page fails once
        // The dialog is kept so that the wait below can tell when a newer dialog has appeared and
        // then closed.
        final Dialog loading = ShadowDialog.getLatestDialog();
        tab.onLoadMore();
        waitFor(() -> ShadowDialog.getLatestDialog() != loading && !ShadowDialog.getLatestDialog().isShowing());
        app.setSessionId(sid);
        // A second pull with the session restored loads the page again, up to the oldest notice
        // o11.
        tab.onLoadMore();
        waitFor(() -> ShownText.of(list).contains("往期通知11|"));
        // Removes the twelve inserted notices so that later tests list only the seeded
        // notifications.
        for (JSONObject notice : older) {
            Store.get().remove("notifications", notice);
        }
    }

    @Test
    public void classCardMessageIsLeftAndListed() throws Exception {
        LoggedIn.parent();
        // The message form shows the current child's name, "王乐乐".
        FragmentActivity host = host(LeaveMessageFragment.getInstance());
        assertEquals("王乐乐", ((TextView) host.findViewById(R.id.child_name)).getText().toString());

        ((EditText) host.findViewById(R.id.leave_msg)).setText("明天奶奶来接乐乐");
        host.findViewById(R.id.btnOk).performClick();
        waitFor(() -> "留言成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stored message carries the current child's id 20001.
        assertEquals("20001", Store.get().find("classcard_messages", "content", "明天奶奶来接乐乐").getString("childId"));
        final RecyclerView history = host.findViewById(R.id.recycler);
        // The history's first row starts with the new message followed by the child's name.
        waitFor(() -> ShownText.of(history).startsWith("明天奶奶来接乐乐|王乐乐|"));
    }
}
