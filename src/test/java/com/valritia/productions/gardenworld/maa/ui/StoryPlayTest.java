/*
 * Drives the bedtime-story and classic-song screens under Robolectric against the stub server's
 * Store. Each test moves from the category grid to the story list, then the episode list, then the
 * player launch. Each screen after the first is taken with next(...) from the one before it, so
 * screens are chained in the order the app starts them. Rows are checked through texts(row(...)),
 * and the player launch through the extras of its intent, which is never built. Counters the
 * server writes back into Store, such as a story's playtimes, are checked too.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static com.valritia.productions.gardenworld.maa.ui.AppSteps.next;
import static com.valritia.productions.gardenworld.maa.ui.AppSteps.row;
import static com.valritia.productions.gardenworld.maa.ui.AppSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.common.MessageDialog;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class StoryPlayTest extends ServerTest {

    /**
     * Prefix of every expected media url. The episode file name is appended, so the player's url
     * extra must be exactly this string plus the file.
     */
    private static final String FILES = "http://imgres-cdn.gardenhost.example/GW_RES/static/client/maa/story/";

    @Test
    public void bedtimeCategoryStoryAndEpisode() throws Exception {
        BedtimeStoriesActivity cates = Robolectric.buildActivity(BedtimeStoriesActivity.class).setup().get();
        GridView grid = cates.findViewById(R.id.gvStorycate);
        // The grid only has rows once the category request has returned, so the count of two is
        // waited for before any row is read.
        waitFor(() -> grid.getAdapter().getCount() == 2);
        assertTrue(texts(row(grid, 0)).contains("晚安故事"));

        grid.performItemClick(null, 0, 0);
        // next takes the activity that the tap started from cates. It has to follow the click
        // directly, before any other screen starts something.
        BedtimeStoriesListActivity list = next(cates);
        ListView stories = list.findViewById(R.id.lvStory);
        waitFor(() -> stories.getAdapter().getCount() == 4);
        assertTrue(texts(row(stories, 1)).contains("月亮船"));

        stories.performItemClick(null, 2, 0);
        BedtimeStoriesinfoActivity info = next(list);
        ListView episodes = info.findViewById(R.id.xlvSets);
        waitFor(() -> episodes.getAdapter().getCount() == 4);
        assertTrue(texts(row(episodes, 2)).contains("小熊关灯"));

        episodes.performItemClick(null, 2, 0);
        // getNextStartedActivity removes the intent from the queue, so a second call would return
        // null. The player is only checked through this intent and is not built.
        Intent play = shadowOf(info).getNextStartedActivity();
        assertEquals(DidacticalSongOtherDetailActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(FILES + "w1_2.mp3", play.getStringExtra("url"));
        // The playtimes update reaches Store asynchronously after playback starts, so the expected
        // count of 37 is waited for rather than asserted at once.
        waitFor(() -> Store.get().find("stories", "id", "w1").getIntValue("playtimes") == 37);
    }

    @Test
    public void bedtimeEpisodeWithoutResourceIsRefused() throws Exception {
        // The episode belongs to story w2 and has an id, name, duration and number, but no file
        // field. It therefore shows as a row while having nothing to play.
        JSONObject episode = new JSONObject();
        episode.put("id", "w2e2");
        episode.put("info_id", "w2");
        episode.put("name", "月亮船回家");
        episode.put("duration", "00:03:00");
        episode.put("number", 2);
        Store.get().insert("story_episodes", episode);
        // Opens the episode screen directly, with extras naming story w2, instead of walking the
        // category and list screens.
        Intent open = new Intent().putExtra("info_id", "w2").putExtra("name", "月亮船").putExtra("sets", "2")
                .putExtra("img", "client/maa/story/w2.png").putExtra("type", "yp");
        BedtimeStoriesinfoActivity info = Robolectric.buildActivity(BedtimeStoriesinfoActivity.class, open).setup().get();
        ListView episodes = info.findViewById(R.id.xlvSets);
        waitFor(() -> episodes.getAdapter().getCount() == 4);
        episodes.performItemClick(null, 2, 0);
        // A refusal shows the deleted-resource toast and starts nothing. assertNull can hold only
        // because nothing else was started from info after setup.
        assertEquals(info.getString(R.string.unabletoplayresourcehasbeendeleted), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void bedtimeScreenOpensPartnerFeedNewestFirst() throws Exception {
        BedtimeStoriesActivity cates = Robolectric.buildActivity(BedtimeStoriesActivity.class).setup().get();
        cates.findViewById(R.id.ll_baby).performClick();
        // The cast checks that the screen started by the tap is BearBabyActivity.
        ListView feed = ((BearBabyActivity) next(cates)).findViewById(R.id.list);
        // The feed's adapter can still be null just after start, so it is checked for null before
        // its count is read.
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getCount() == 2);
        // Row 0 must hold the newer item together with its duration text, and row 1 the older one.
        // This is the newest-first order named by the test.
        assertTrue(texts(row(feed, 0)).contains("熊孩子去公园"));
        assertTrue(texts(row(feed, 0)).contains("2:10"));
        assertTrue(texts(row(feed, 1)).contains("熊孩子学刷牙"));
    }

    @Test
    public void classicSongCategoryAndEpisodeVideo() throws Exception {
        ClassicSongsActivity cates = Robolectric.buildActivity(ClassicSongsActivity.class).setup().get();
        GridView grid = cates.findViewById(R.id.gvStorycate);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertTrue(texts(row(grid, 0)).contains("启蒙儿歌"));

        grid.performItemClick(null, 0, 0);
        ClassicSongsListActivity list = next(cates);
        ListView songs = list.findViewById(R.id.lvStory);
        waitFor(() -> songs.getAdapter().getCount() == 4);
        assertTrue(texts(row(songs, 1)).contains("拔萝卜"));

        songs.performItemClick(null, 2, 0);
        ClassicSonginfoActivity info = next(list);
        ListView episodes = info.findViewById(R.id.xlvSets);
        waitFor(() -> episodes.getAdapter().getCount() == 3);
        episodes.performItemClick(null, 1, 0);
        // peekNextStartedActivity leaves the intent queued. If nothing has started yet, the screen
        // is waiting on its MessageDialog, and tapping confirm starts the player that
        // getNextStartedActivity then takes.
        if (shadowOf(info).peekNextStartedActivity() == null) {
            // off Wi-Fi the screen asks first
            MessageDialog.dialogDel.findViewById(R.id.btnConfirm).performClick();
        }
        Intent play = shadowOf(info).getNextStartedActivity();
        // Song episodes go to CountDownActivity with an mp4 url, whereas bedtime episodes go
        // straight to DidacticalSongOtherDetailActivity with an mp3 url.
        assertEquals(CountDownActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(FILES + "e1_1.mp4", play.getStringExtra("url"));
        waitFor(() -> Store.get().find("stories", "id", "e1").getIntValue("playtimes") == 91);
    }
}
