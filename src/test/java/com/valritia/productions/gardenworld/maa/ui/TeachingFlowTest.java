/*
 * Walks the class's teaching-practice screens, starting from a PedagogicalPracticesActivity hub
 * that openHub builds after a parent login before every test. The screens are theme content, model
 * lessons, teaching games, songs, picture stories and example drawings. A screen started from
 * another is taken with of(...), lists are awaited through list(screen, id, count), and rows are
 * tapped or read with tap, row and text. Web view urls, intent extras and the likes and visitors
 * counters written back to Store are all checked.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static com.valritia.productions.gardenworld.maa.support.OpenedScreen.*;
import static com.valritia.productions.gardenworld.maa.support.SchoolLessonLogin.loadMore;
import static com.valritia.productions.gardenworld.maa.support.SchoolLessonLogin.loadMoreAndWait;
import static com.valritia.productions.gardenworld.maa.support.SchoolLessonLogin.openedOffline;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.support.LoggedIn;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/** Teaching practice of the child's class. */
@RunWith(RobolectricTestRunner.class)
public class TeachingFlowTest extends ServerTest {

    /**
     * Built fresh by openHub before each test, and every flow starts from it.
     */
    private PedagogicalPracticesActivity hub;

    @Before
    public void openHub() throws Exception {
        LoggedIn.parent();
        hub = Robolectric.buildActivity(PedagogicalPracticesActivity.class).setup().get();
    }

    /** The game or drawing with that id inside a theme table. */
    private static JSONObject held(String table, String list, String id) {
        // Games and drawings are nested in theme records, so each theme's named array is searched.
        // The first item whose id matches is returned, and null means no match, which makes a
        // later getIntValue throw a NullPointerException.
        for (Object theme : Store.get().table(table)) {
            for (Object item : ((JSONObject) theme).getJSONArray(list)) {
                if (id.equals(((JSONObject) item).getString("id"))) {
                    return (JSONObject) item;
                }
            }
        }
        return null;
    }

    private static String loaded(android.app.Activity screen) {
        // String.valueOf turns a missing url into the text "null", so endsWith checks inside
        // waitFor simply return false until the page has loaded.
        return String.valueOf(shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void themeContentAndModelLessons() throws Exception {
        hub.findViewById(R.id.ll).performClick();
        PedagogicalPracticesContentActivity content = of(hub);
        waitFor(() -> loaded(content).endsWith("/themeeducation/ta1.html"));

        hub.findViewById(R.id.ll_l).performClick();
        PedagogicalPracticesShowActivity lessons = of(hub);
        AdapterView<?> rows = list(lessons, R.id.listview, 4);
        // Tapping ll_pinglun on row 1 is expected to raise ml1's likes to 3.
        row(rows, 1).findViewById(R.id.ll_pinglun).performClick();
        waitFor(() -> Store.get().find("model_lessons", "id", "ml1").getIntValue("likes") == 3);
        row(rows, 1).findViewById(R.id.rl).performClick();
        // Tapping the row starts an intent typed video/mp4. The visitors count of 11 is asserted
        // without waiting, so it is already written by then.
        assertEquals("video/mp4", intent(lessons).getType());
        assertEquals(11, Store.get().find("model_lessons", "id", "ml1").getIntValue("visitors"));
    }

    @Test
    public void modelLessonsLoadTheNextPage() throws Exception {
        List<JSONObject> added = new ArrayList<>();
        // Ten copies of ml2 bring the lessons to 14, more than the 12 the first page shows. 旧课0,
        // with the oldest crtime, therefore only arrives with the next page.
        for (int i = 0; i < 10; i++) {
            JSONObject lesson = Store.get().find("model_lessons", "id", "ml2").clone();
            lesson.put("id", "mlp" + i);
            lesson.put("title", "旧课" + i);
            lesson.put("crtime", 1600000000000L + i);
            Store.get().insert("model_lessons", lesson);
            added.add(lesson);
        }
        hub.findViewById(R.id.ll_l).performClick();
        PedagogicalPracticesShowActivity lessons = of(hub);
        ListView rows = (ListView) list(lessons, R.id.listview, 12);
        loadMore(rows);
        waitFor(() -> text(rows).contains("旧课0"));
        // The copies are removed afterwards, so the Store holds its seeded lessons again.
        for (JSONObject lesson : added) {
            Store.get().remove("model_lessons", lesson);
        }
    }

    @Test
    public void teachingGameByTheme() throws Exception {
        hub.findViewById(R.id.jx_game).performClick();
        DidacticalGameGameActivity themes = of(hub);
        // Opens the second of the two themes, then its only game, tgg3.
        tap(list(themes, R.id.gridview, 2), 1);
        DidacticalGameGameOtherActivity games = of(themes);
        tap(list(games, R.id.listview, 1), 0);
        DidacticalGameGameDetailActivity game = of(games);
        waitFor(() -> held("teaching_game_themes", "game", "tgg3").getIntValue("visitors") == 1);
        assertTrue(loaded(game).endsWith("/static/teachgame/tgg3.html"));
    }

    @Test
    public void teachingSongsAndStoriesPlay() throws Exception {
        hub.findViewById(R.id.jx_song).performClick();
        DidacticalSongOtherActivity songs = of(hub);
        AdapterView<?> rows = list(songs, R.id.listview, 4);
        String url = Store.get().find("teaching_songs", "id", "ts1").getString("url");
        // ShadowMediaPlayer needs media info for the song's url, here 60000 ms long, before the
        // player screen can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        tap(rows, 1);
        DidacticalSongOtherDetailActivity player = of(songs);
        assertEquals("教学儿歌", shown(player, R.id.tvTitle));
        waitFor(() -> Store.get().find("teaching_songs", "id", "ts1").getIntValue("visitors") == 7);
        player.onBackPressed();

        DidacticalPictureOtherActivity stories = Robolectric.buildActivity(DidacticalPictureOtherActivity.class).setup().get();
        tap(list(stories, R.id.listview, 3), 1);
        // A picture-story row passes its id as the songid extra.
        assertEquals("tst1", intent(stories).getStringExtra("songid"));
    }

    @Test
    public void storiesThatFailedToLoadOnOpeningComeFromTheNewestWithTheNextLoadMore() throws Exception {
        // The stories screen opens with its first load failing. The next load-more must then bring
        // the newest stories, which include 龟兔赛跑.
        DidacticalPictureOtherActivity stories = openedOffline(DidacticalPictureOtherActivity.class, null);
        ListView rows = stories.findViewById(R.id.listview);
        loadMoreAndWait(rows);
        assertTrue(text(rows).contains("龟兔赛跑"));
    }

    @Test
    public void exampleDrawingsLikeAndView() throws Exception {
        hub.findViewById(R.id.jx_drawable).performClick();
        DidacticalPictureActivity drawings = of(hub);
        AdapterView<?> rows = list(drawings, R.id.listview2, 2);
        // The l_zan view on row 0 likes dw1, raising its likes to 2.
        row(rows, 0).findViewById(R.id.l_zan).performClick();
        waitFor(() -> held("drawing_themes", "draw", "dw1").getIntValue("likes") == 2);
        row(rows, 0).findViewById(R.id.rr).performClick();
        DidacticalPictureDetailActivity detail = of(drawings);
        assertEquals(2, ((AdapterView<?>) detail.findViewById(R.id.listview)).getAdapter().getCount());
        // Opening the detail counts a visit, and the 8 is asserted without waiting.
        assertEquals(8, held("drawing_themes", "draw", "dw1").getIntValue("visitors"));

        DidacticalOtherPictureActivity other = Robolectric.buildActivity(DidacticalOtherPictureActivity.class).setup().get();
        ListView themes = other.findViewById(R.id.listview);
        // Each theme row holds its own ListView of drawings, and each drawing row holds a grid of
        // pictures. The wait needs the first theme's inner list to show both of its rows.
        waitFor(() -> themes.getChildCount() > 0 && ((ListView) themes.getChildAt(0).findViewById(R.id.listview)).getChildCount() == 2);
        ListView drawn = themes.getChildAt(0).findViewById(R.id.listview);
        ((GridView) drawn.getChildAt(0).findViewById(R.id.gridview)).getChildAt(0).findViewById(R.id.img).performClick();
        Intent open = intent(other);
        assertEquals("dw1", open.getStringExtra("drawableid"));
        // The viewer built from the same intent shows picture 1 of 2.
        assertEquals("1/2", shown(Robolectric.buildActivity(viewPagerActivity.class, open).setup().get(), R.id.tvCounts));
    }

    @Test
    public void drawingWithoutPicturesIsListed() throws Exception {
        // dw9 has an empty content and an empty source list, yet it must still be listed under its
        // theme dt9.
        Store.get().insert("drawing_themes", JSONObject.parseObject("{id:'dt9',ouid:'1001',gcid:'501',sort:9,themename:'线条',"
                + "draw:[{id:'dw9',title:'直线和曲线',content:'',visitors:0,likes:0,source:[]}]}"));
        hub.findViewById(R.id.jx_drawable).performClick();
        DidacticalPictureActivity drawings = of(hub);
        // Row 1 of the theme list selects the second theme, and its single drawing must then
        // appear in listview2.
        tap(list(drawings, R.id.listview1, 2), 1);
        assertTrue(text(list(drawings, R.id.listview2, 1)).contains("直线和曲线"));
    }
}
