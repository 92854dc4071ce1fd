/*
 * Tests live classes, live videos with their comments, paying for the class camera, and switching
 * camera channels. Most screens are opened with SchoolLessonLogin's open and follow after login();
 * the channel test builds the HLS player from an intent it assembles. PayTask.paid is static and
 * shared, so the @After method resets it to false after each test. The comment-failure test copies
 * the old Store's sessions into the restarted one through keepSessions.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static com.valritia.productions.gardenworld.maa.support.SchoolLessonLogin.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.VideoView;

import com.alipay.sdk.app.PayTask;
import com.valritia.productions.gardenworld.maa.common.MessageDialog;
import com.valritia.productions.gardenworld.maa.pay.PayActivity;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maa.ui.exo.LiveVideoListDetailActivity;
import com.valritia.productions.gardenworld.maa.ui.exo.PlayerHlsNewActivity;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LessonLiveTest extends ServerTest {

    @Test
    public void watchesTheTeacherWhoIsLive() throws Exception {
        LessonChooseActivity hub = open(login(), LessonChooseActivity.class);
        hub.findViewById(R.id.layLive).performClick();
        LiveClassActivity live = follow(hub, LiveClassActivity.class);
        ListView list = (ListView) live.findViewById(R.id.listView);
        waitFor(() -> rows(list) == 2);
        // Row 0 is live and row 1 is not; tapping row 1 only shows a toast, and tapping row 0
        // opens the player with the teacher's name as its title.
        assertEquals("直播中", text(list, 0, R.id.status));
        row(list, 1).findViewById(R.id.rl).performClick();
        assertEquals("未开直播", ShadowToast.getTextOfLatestToast());
        row(list, 0).findViewById(R.id.rl).performClick();
        MuPlayerActivity player = follow(live, MuPlayerActivity.class);
        assertEquals("李芳", shown(player, R.id.tvTitle));
        assertFalse(player.isFinishing());
    }

    @Test
    public void watchesALiveVideoWithItsComments() throws Exception {
        LiveVideoActivity cates = open(login(), LiveVideoActivity.class);
        GridView grid = (GridView) cates.findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // Opening the category screen must set the sjzb reminder's flag to 0 in the Store.
        waitFor(() -> "0".equals(Store.get().find("reminders", "tag", "sjzb").getString("flag")));
        grid.performItemClick(null, 0, 0);

        LiveVideoListActivity videos = follow(cates, LiveVideoListActivity.class);
        ListView list = (ListView) videos.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 2);
        // Row 0 shows a comment count of 2, matching the two comments the detail page loads.
        assertEquals("评论:2", text(list, 0, R.id.pinglun));
        click(list, 0);
        LiveVideoListDetailActivity detail = follow(videos, LiveVideoListDetailActivity.class);
        assertEquals("剪纸小兔", shown(detail, R.id.tvName));
        assertEquals("http://live.gardenhost.example:8091/live/v11.m3u8",
                shadowOf((VideoView) detail.findViewById(R.id.videoView)).getVideoURIString());
        // The comment list is looked up again on each check, because it may not be found at first.
        waitFor(() -> detail.findViewById(R.id.listview) != null && rows((ListView) detail.findViewById(R.id.listview)) == 2);
        assertEquals("学会了", text((ListView) detail.findViewById(R.id.listview), 0, R.id.content));
    }

    @Test
    public void commentsThatFailedToLoadOnOpeningComeFromTheNewestWithTheNextLoadMore() throws Exception {
        LiveVideoActivity cates = open(login(), LiveVideoActivity.class);
        GridView grid = (GridView) cates.findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 0, 0);
        LiveVideoListActivity videos = follow(cates, LiveVideoListActivity.class);
        ListView list = (ListView) videos.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 2);
        LiveVideoListDetailActivity detail;
        // Keeps the Store from before the stop, because after the restart Store.get() returns a
        // Store without the old sessions.
        Store before = Store.get();
        StubServer.stop();
        try {
            click(list, 0);
            detail = follow(videos, LiveVideoListDetailActivity.class);
            waitFor(() -> "请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            StubServer.start();
        }
        // Runs after the server is back but before the load-more, so that request carries a
        // session the new Store knows.
        keepSessions(before);
        ListView comments = (ListView) detail.findViewById(R.id.listview);
        // The load-more after the failed first page must start from the newest comment.
        loadMoreAndWait(comments);
        assertEquals(2, rows(comments));
        assertEquals("学会了", text(comments, 0, R.id.content));
    }

    /**
     * The restarted stand-in loads its seed again and forgets who was logged in, which a server the
     * network came back to does not; the comment list keeps the session it was opened with.
     */
    @SuppressWarnings("unchecked")
    private static void keepSessions(Store before) throws Exception {
        // Reads the private sessions map by reflection from both Store instances and adds the old
        // entries to the new map; for a key in both maps, the old value wins.
        Field sessions = Store.class.getDeclaredField("sessions");
        sessions.setAccessible(true);
        ((Map<String, Object>) sessions.get(Store.get())).putAll((Map<String, Object>) sessions.get(before));
    }

    @After
    public void unpaid() {
        // Resets the static flag after every test, so a paid answer cannot carry into another
        // test.
        PayTask.paid = false;
    }

    @Test
    public void unpaidClassPaysThenWatchesTheCamera() throws Exception {
        VideoActivity cameras = open(login(), VideoActivity.class);
        // For an unpaid class the camera screen shows MessageDialog.dialogDel; confirming it
        // starts PayActivity, whose intent is peeked so the result can be returned later.
        waitFor(() -> MessageDialog.dialogDel != null && MessageDialog.dialogDel.isShowing());
        MessageDialog.dialogDel.findViewById(R.id.btnConfirm).performClick();
        Intent toPay = shadowOf(cameras).peekNextStartedActivity();
        PayActivity pay = follow(cameras, PayActivity.class);
        assertEquals("30.0", shown(pay, R.id.tvTotal));

        pay.findViewById(R.id.btnPay).performClick();
        // While paid is false the payment reports unpaid and the pay screen stays open.
        waitFor(() -> "未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());

        PayTask.paid = true;   // only a test may let the payment stand-in answer paid
        pay.findViewById(R.id.btnPay).performClick();
        // With paid set to true the screen finishes with RESULT_OK, and child 20001's funcpays row
        // must expire in the future.
        waitFor(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertTrue(Store.get().find("funcpays", "childid", "20001").getLongValue("expire") > System.currentTimeMillis());

        // Returns the pay result to the camera screen through the peeked intent, after which the
        // camera list loads.
        shadowOf(cameras).receiveResult(toPay, Activity.RESULT_OK, null);
        ListView list = (ListView) cameras.findViewById(R.id.lvVideo);
        waitFor(() -> rows(list) == 2);
        assertEquals("大一班教室", text(list, 0, R.id.tvTitle));
        click(list, 0);
        PlayerHlsNewActivity player = follow(cameras, PlayerHlsNewActivity.class);
        // The first camera's stream URL must reach the player as the first entry of uri_list.
        assertEquals("http://live.gardenhost.example:8091/cam/501a.m3u8", player.getIntent().getStringArrayExtra("uri_list")[0]);
    }

    @Test
    public void cameraSwitchesToTheOtherChannel() throws Exception {
        String a = "http://live.gardenhost.example:8091/cam/501a.m3u8", b = "http://live.gardenhost.example:8091/cam/501b.m3u8";
        // The intent carries one uri with its extension, the list action, both channels as JSON in
        // uri_data_extra, and index 0 as the selected channel.
        Intent open = PlayerHlsNewActivity.newIntent(login())
                .putExtra("uri_list", new String[]{a})
                .putExtra("extension_list", new String[]{"m3u8"})
                .setAction("com.google.android.exoplayer.demo.action.VIEW_LIST");
        open.putExtra("uri_data_extra", "[{name:'大一班教室',url:'" + a + "'},{name:'户外操场',url:'" + b + "'}]");
        open.putExtra("uri_select_index", 0);
        PlayerHlsNewActivity player = Robolectric.buildActivity(PlayerHlsNewActivity.class, open).setup().get();
        click((ListView) player.findViewById(R.id.lvChannel), 1);
        // Picking channel 1 sets result code 3 and a result intent that names
        // PlayerHlsNewActivity, with channel b's URL first in uri_list.
        assertEquals(3, shadowOf(player).getResultCode());
        Intent again = shadowOf(player).getResultIntent();
        assertEquals(PlayerHlsNewActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(b, again.getStringArrayExtra("uri_list")[0]);
    }
}
