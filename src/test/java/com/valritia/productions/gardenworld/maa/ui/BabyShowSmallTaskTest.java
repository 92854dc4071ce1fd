/*
 * Tests the small-task video screens for a parent against the stub server: the newest, hottest and
 * mine tabs, the player's comment list, posting a recorded video, deleting one or several of the
 * parent's videos, and picking a local video file. The tabs are pager fragments whose grids sit
 * inside a pull-to-refresh wrapper, reached through grid(). Most steps act on the UI and then poll
 * Store tables such as videotapes until the server side shows the change. One test stops the stub
 * server so the first load fails, then restarts it before going on.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static com.valritia.productions.gardenworld.maa.support.SchoolLessonLogin.loadMoreAndWait;
import static com.valritia.productions.gardenworld.maa.ui.AppSteps.next;
import static com.valritia.productions.gardenworld.maa.ui.AppSteps.page;
import static com.valritia.productions.gardenworld.maa.ui.AppSteps.row;
import static com.valritia.productions.gardenworld.maa.ui.AppSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.common.MessageDialog;
import com.valritia.productions.gardenworld.maa.config.Constants;
import com.valritia.productions.gardenworld.maa.entity.VideoInfo;
import com.valritia.productions.gardenworld.maa.fragment.SmallTaskShowHotFragment;
import com.valritia.productions.gardenworld.maa.fragment.SmallTaskShowMyFragment;
import com.valritia.productions.gardenworld.maa.fragment.SmallTaskShowNewFragment;
import com.valritia.productions.gardenworld.maa.support.LoggedIn;
import com.valritia.productions.gardenworld.maa.support.Screens;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maa.ui.exo.SmallPlayerActivity;
import com.valritia.productions.gardenworld.maa.widgets.PullToRefreshGridView;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BabyShowSmallTaskTest extends ServerTest {

    /**
     * Finds the tab's fragment view with page and unwraps the PullToRefreshGridView to its inner
     * GridView, whose adapter holds the cells that row() and the item clicks use.
     */
    private static GridView grid(SmallTaskShowActivity show, Class<?> tab) {
        return ((PullToRefreshGridView) page(show, tab).findViewById(R.id.pulltorefreshgridview)).getRefreshableView();
    }

    @Test
    public void newestHottestAndAVideosComments() throws Exception {
        LoggedIn.asParent();
        SmallTaskShowActivity show = Robolectric.buildActivity(SmallTaskShowActivity.class).setup().get();
        GridView newest = grid(show, SmallTaskShowNewFragment.class);
        // The newest tab is shown first, so its grid loads without a tab click.
        waitFor(() -> newest.getAdapter().getCount() == 4);
        assertTrue(texts(row(newest, 0)).contains("讲故事"));

        // radiobutton1 switches to the hottest tab, and that tab's grid is looked up only after
        // the click.
        show.findViewById(R.id.radiobutton1).performClick();
        GridView hottest = grid(show, SmallTaskShowHotFragment.class);
        waitFor(() -> hottest.getAdapter().getCount() == 4);
        assertTrue(texts(row(hottest, 0)).contains("乐乐唱儿歌"));

        // Opening the first hot video starts the player; rows 1 and 2 of its list hold the video's
        // comments, and row 0 is not checked.
        hottest.performItemClick(row(hottest, 0), 0, 0);
        SmallPlayerActivity player = next(show);
        ListView comments = player.findViewById(R.id.listview);
        waitFor(() -> comments.getAdapter().getCount() == 4);
        assertTrue(texts(row(comments, 1)).contains("再来一首"));
        assertTrue(texts(row(comments, 2)).contains("唱得真好听"));
    }

    @Test
    public void commentsThatFailedToLoadOnOpeningComeFromTheNewestWithTheNextLoadMore() throws Exception {
        LoggedIn.asParent();
        SmallTaskShowActivity show = Robolectric.buildActivity(SmallTaskShowActivity.class).setup().get();
        show.findViewById(R.id.radiobutton1).performClick();
        GridView hottest = grid(show, SmallTaskShowHotFragment.class);
        waitFor(() -> hottest.getAdapter().getCount() == 4);
        SmallPlayerActivity player;
        // With the server stopped, the player's first comment load fails with the request-failed
        // toast; the finally block restarts the server even if the wait times out, so later steps
        // and tests have one.
        StubServer.stop();
        try {
            hottest.performItemClick(row(hottest, 0), 0, 0);
            player = next(show);
            waitFor(() -> "请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            StubServer.start();
        }
        ListView comments = player.findViewById(R.id.listview);
        // With the server back, one load-more must fetch from the newest comments, so the list
        // ends with the same four rows, in the same order, that a normal open shows in the first
        // test.
        loadMoreAndWait(comments);
        assertEquals(4, comments.getAdapter().getCount());
        assertTrue(texts(row(comments, 1)).contains("再来一首"));
        assertTrue(texts(row(comments, 2)).contains("唱得真好听"));
    }

    @Test
    public void recordedVideoIsPostedThenDeletedFromMine() throws Exception {
        LoggedIn.asParent();
        SmallTaskShowActivity show = Robolectric.buildActivity(SmallTaskShowActivity.class).setup().get();
        // layNewmail opens the add screen, whose popup video button starts the recorder; the
        // recorder never runs, the test only checks its class and fakes its result.
        show.findViewById(R.id.layNewmail).performClick();
        SmallTaskShowAddvideoActivity add = next(show);
        add.findViewById(R.id.smallIvAdd).performClick();
        Screens.popupButton(R.id.small_btn_video).performClick();
        Intent recorder = shadowOf(add).getNextStartedActivity();
        assertEquals(RecordVideoActivity.class.getName(), recorder.getComponent().getClassName());

        // what the recorder leaves behind: record.mp4 and its first frame
        File video = new File(Constants.RECORDPATH, "record.mp4");
        // Creates the record folder if it is missing so the FileOutputStream can open the file.
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            // These bytes only make the file exist and be non-empty; the thumbnail frame comes
            // from the retriever shadow, not from this content.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // Registers a 32x24 bitmap as the frame at time 1 for this path, so reading a frame of the
        // video through MediaMetadataRetriever returns an image under Robolectric.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        // An empty OK result is enough; the add screen uses record.mp4 from the known folder, as
        // the endsWith check on video shows.
        shadowOf(add).receiveResult(recorder, Activity.RESULT_OK, new Intent());

        ((EditText) add.findViewById(R.id.smallTvContent)).setText("乐乐学骑车");
        add.findViewById(R.id.btnOk).performClick();
        waitFor(() -> Store.get().find("videotapes", "content", "乐乐学骑车") != null);
        JSONObject posted = Store.get().find("videotapes", "content", "乐乐学骑车");
        assertTrue(posted.getString("video").endsWith("record.mp4"));
        // An img ending in .jpg shows a thumbnail was made from the registered frame and saved
        // with the post.
        assertTrue(posted.getString("img").endsWith(".jpg"));
        assertEquals("10001", posted.getString("accountId"));
        // The add screen finishes by itself once posting is done.
        waitFor(add::isFinishing);

        show.findViewById(R.id.radiobutton2).performClick();
        GridView mine = grid(show, SmallTaskShowMyFragment.class);
        // The mine tab holds five entries once the new post is in, and the new one is expected at
        // position 0.
        waitFor(() -> mine.getAdapter().getCount() == 5);
        View cell = row(mine, 0);
        assertTrue(texts(cell).contains("乐乐学骑车"));
        // The item click comes before the delete icon tap; the confirm button belongs to the
        // static MessageDialog.dialogDel that the delete tap opens.
        mine.performItemClick(cell, 0, 0);
        cell.findViewById(R.id.delete).performClick();
        MessageDialog.dialogDel.findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> Store.get().find("videotapes", "content", "乐乐学骑车") == null);
    }

    @Test
    public void twoOfMineDeletedTogether() throws Exception {
        // Inserts two extra videos for account 10001 straight into the store before the screen
        // loads, so the mine tab shows six; the test expects them at positions 0 and 1.
        for (String id : new String[]{"v8", "v9"}) {
            Store.get().insert("videotapes", JSONObject.parseObject("{id:'" + id + "',accountId:'10001',accountname:'乐乐妈妈',content:'" + id
                    + "',likes:0,video:'" + id + ".mp4',img:'" + id + ".png',crtime:1900000000000}"));
        }
        LoggedIn.asParent();
        SmallTaskShowActivity show = Robolectric.buildActivity(SmallTaskShowActivity.class).setup().get();
        show.findViewById(R.id.radiobutton2).performClick();
        View tab = page(show, SmallTaskShowMyFragment.class);
        GridView mine = grid(show, SmallTaskShowMyFragment.class);
        waitFor(() -> mine.getAdapter().getCount() == 6);
        // deleteall starts the selection; the clicks on cells 0 and 1 select both, and the first
        // row of the tab's listview is the action that deletes them, as the wait shows.
        tab.findViewById(R.id.deleteall).performClick();
        mine.performItemClick(row(mine, 0), 0, 0);
        mine.performItemClick(row(mine, 1), 1, 1);
        ((ListView) tab.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        waitFor(() -> Store.get().find("videotapes", "id", "v8") == null && Store.get().find("videotapes", "id", "v9") == null);
        // v4 must remain, so only the selected videos are removed.
        assertNotNull(Store.get().find("videotapes", "id", "v4"));
    }

    @Test
    public void localVideosAreListedWithTheirAddressAndPicked() throws Exception {
        // The picker reads the static smallAllVideoList, filled here with one path under external
        // storage and one plain /sdcard path; finally resets it to null so no other test sees it.
        VideoInfo movie = new VideoInfo();
        movie.setPath(Environment.getExternalStorageDirectory().getPath() + "/Movies/a.mp4");
        VideoInfo card = new VideoInfo();
        card.setPath("/sdcard/b.mp4");
        SmallTaskShowAddvideoActivity.smallAllVideoList = new ArrayList<VideoInfo>(Arrays.asList(movie, card));
        try {
            SmallTaskShowAddVideoListActivity pick = Robolectric.buildActivity(SmallTaskShowAddVideoListActivity.class).setup().get();
            ListView videos = (ListView) pick.findViewById(R.id.smalladdvideolist);
            // A path under the external storage directory is shown relative to it, while a path
            // outside it is shown whole.
            assertEquals("Movies/a.mp4", ((TextView) row(videos, 0).findViewById(R.id.smalladvideoaddress)).getText().toString());
            assertEquals("/sdcard/b.mp4", ((TextView) row(videos, 1).findViewById(R.id.smalladvideoaddress)).getText().toString());
            videos.performItemClick(row(videos, 1), 1, 1);
            // Tapping a row returns its path as the imagepath extra of the picker's result.
            assertEquals("/sdcard/b.mp4", shadowOf(pick).getResultIntent().getStringExtra("imagepath"));
        } finally {
            SmallTaskShowAddvideoActivity.smallAllVideoList = null;
        }
    }
}
