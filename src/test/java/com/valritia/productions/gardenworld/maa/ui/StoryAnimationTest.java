/*
 * Walks the classic-animation story flow: categories, story list, episode list, the payment screen
 * for a paid story, label search, and an audio episode that fails while loading. Screens are
 * opened from intents that mirror what their callers send, and later screens are taken from the
 * activity each one starts via AppSteps.next. Payment success is driven by the static PayTask.paid
 * switch, and media players are observed through Robolectric's MediaPlayer shadows.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static com.valritia.productions.gardenworld.maa.ui.AppSteps.next;
import static com.valritia.productions.gardenworld.maa.ui.AppSteps.row;
import static com.valritia.productions.gardenworld.maa.ui.AppSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import android.widget.GridView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.valritia.productions.gardenworld.maa.support.LoggedIn;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class StoryAnimationTest extends ServerTest {

    /**
     * PayTask.paid is static, so it is reset after each test; otherwise a test that set it to true
     * would let payments succeed in later tests.
     */
    @After
    public void unpaid() {
        PayTask.paid = false;
    }

    /** The park tab's "经典动画" tile: StoryCateActivity with tag jdgs. */
    private StoryCateActivity openCategories() throws Exception {
        // asParent logs in, and the intent carries the same tag extra the park tab passes.
        LoggedIn.asParent();
        Intent fromPark = new Intent(RuntimeEnvironment.getApplication(), StoryCateActivity.class).putExtra("tag", "jdgs");
        StoryCateActivity cates = Robolectric.buildActivity(StoryCateActivity.class, fromPark).setup().get();
        GridView grid = cates.findViewById(R.id.gvStorycate);
        // The jdgs tag yields one category, 海洋探险.
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertTrue(texts(row(grid, 0)).contains("海洋探险"));
        return cates;
    }

    @Test
    public void categoryEpisodesAndPaidItem() throws Exception {
        StoryCateActivity cates = openCategories();
        ((GridView) cates.findViewById(R.id.gvStorycate)).performItemClick(null, 0, 0);
        StoryListActivity list = next(cates);
        ListView stories = list.findViewById(R.id.lvStory);
        // Four stories are expected. Row 2 opens the episode list, while row 1 leads to the
        // payment screen instead.
        waitFor(() -> stories.getAdapter().getCount() == 4);
        assertTrue(texts(row(stories, 1)).contains("恐龙世界"));

        stories.performItemClick(null, 2, 0);
        StoryinfoActivity info = next(list);
        ListView episodes = info.findViewById(R.id.xlvSets);
        waitFor(() -> episodes.getAdapter().getCount() == 4);
        assertTrue(texts(row(episodes, 1)).contains("会发光的鱼"));

        stories.performItemClick(null, 1, 0);
        StoryPayMentActivity pay = next(list);
        pay.findViewById(R.id.btnOk).performClick();
        // While paid is false, the pay attempt must end with the "支付失败" toast, and no purchase of
        // story a2 may be stored.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Store.get().findAll("story_purchases", "info_id", "a2").isEmpty());

        PayTask.paid = true;
        // With paid set to true, the same button stores a purchase of a2 for account 10001 and
        // finishes the payment screen.
        pay.findViewById(R.id.btnOk).performClick();
        waitFor(pay::isFinishing);
        assertEquals("10001", Store.get().find("story_purchases", "info_id", "a2").getString("acc_id"));
    }

    @Test
    public void labelSearchKeepsItsList() throws Exception {
        StoryCateActivity cates = openCategories();
        cates.findViewById(R.id.layNewmail).performClick();
        StoryLabelActivity labels = next(cates);
        GridView grid = labels.findViewById(R.id.gvSearchLabel);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        // The row view is passed so the grid's item handler can mark label 1 as selected before
        // layNewmail runs the search.
        grid.performItemClick(row(grid, 1), 1, 0);
        labels.findViewById(R.id.layNewmail).performClick();

        StoryListActivity list = next(labels);
        ListView stories = list.findViewById(R.id.lvStory);
        waitFor(() -> stories.getAdapter().getCount() == 3);
        assertTrue(texts(row(stories, 1)).contains("海底小英雄"));
        // The result list must stay open with its three matches instead of closing itself.
        assertFalse(list.isFinishing());
    }

    @Test
    public void audioEpisodeThatFailsToLoadCanBeTappedAgain() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, -1));
        // Every created player's shadow is collected so the test can count creations and fire
        // errors on them.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        LoggedIn.asParent();
        Intent open = new Intent().putExtra("info_id", "w1").putExtra("name", "小熊睡觉啦").putExtra("sets", "2")
                .putExtra("img", "client/maa/story/w1.png").putExtra("type", "yp"); // as StoryListActivity, an audio story
        StoryinfoActivity info = Robolectric.buildActivity(StoryinfoActivity.class, open).setup().get();
        ListView episodes = info.findViewById(R.id.xlvSets);
        waitFor(() -> episodes.getAdapter().getCount() == 4);
        // Tapping episode 1 must create exactly one player.
        episodes.performItemClick(null, 1, 0);
        assertEquals(1, players.size());

        players.get(0).invokeErrorListener(1, -1004); // the stream drops while loading
        // After the error, the playing-time display is reset to zero.
        assertEquals("00:00:00", ((TextView) info.findViewById(R.id.tvPlaying)).getText().toString());
        // Tapping the audio control again must create a new player rather than reuse the failed
        // one, which brings the count to two.
        info.onClickAudio(null);
        assertEquals(2, players.size());
    }
}
