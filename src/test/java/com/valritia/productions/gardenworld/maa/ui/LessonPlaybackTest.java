/*
 * Tests lesson browsing and playback. One test goes from the lesson hub through the course,
 * category and lesson lists to an episode played by PlayerActivity. Others cover the clip
 * recorder, the recorder after its surface is reset, and the pre-roll countdown. The recording
 * test swaps ShadowMediaPlayer's media info provider to capture which file is played, and it
 * advances the main looper in real time past the 2 s minimum. Screens reached by clicks are taken
 * with follow; the rest are built directly.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static com.valritia.productions.gardenworld.maa.support.SchoolLessonLogin.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.valritia.productions.gardenworld.maa.config.Constants;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maa.ui.exo.PlayerActivity;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LessonPlaybackTest extends ServerTest {

    @Test
    public void browsesCourseCategoryLessonAndPlaysAnEpisode() throws Exception {
        LessonChooseActivity hub = open(login(), LessonChooseActivity.class);
        hub.findViewById(R.id.layPreview).performClick();
        PreViewActivity courses = follow(hub, PreViewActivity.class);
        GridView courseGrid = (GridView) courses.findViewById(R.id.gridview);
        // The course grid may not have an adapter yet, so it is null-checked before its count.
        waitFor(() -> courseGrid.getAdapter() != null && courseGrid.getAdapter().getCount() == 2);
        courseGrid.performItemClick(null, 0, 0);

        LessonPreManagerCateActivity cates = follow(courses, LessonPreManagerCateActivity.class);
        GridView cateGrid = (GridView) cates.findViewById(R.id.gridview);
        waitFor(() -> cateGrid.getAdapter() != null && cateGrid.getAdapter().getCount() == 2);
        cateGrid.performItemClick(null, 0, 0);

        LessonPreManagerCateListActivity lessons = follow(cates, LessonPreManagerCateListActivity.class);
        ListView list = (ListView) lessons.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 2);
        assertEquals("Hello", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        row(list, 0).findViewById(R.id.ll).performClick();
        // The test waits until a started activity is queued, so follow does not run before the
        // click has started the episode screen.
        waitFor(() -> shadowOf(lessons).peekNextStartedActivity() != null);

        LessonPreManagerCateDetailsActivity episodes = follow(lessons, LessonPreManagerCateDetailsActivity.class);
        assertEquals("Hello", shown(episodes, R.id.tv_name));
        RecyclerView recycler = (RecyclerView) episodes.findViewById(R.id.recycleview);
        assertEquals(2, recycler.getAdapter().getItemCount());
        // onItemClick is called directly with index 1, the second episode, and the player must get
        // that episode's mp4 URL as its data.
        episodes.onItemClick(1);
        PlayerActivity player = follow(episodes, PlayerActivity.class);
        assertEquals("http://imgres-cdn.gardenhost.example/GW_RES/static/client/maa/lesson/lm1-2.mp4", player.getIntent().getDataString());
    }

    @Test
    public void recordsAClipAndPreviewsThatClip() throws Exception {
        List<DataSource> played = new ArrayList<>();
        // Records every data source the media player is given and reports each one as 3000 ms
        // long, with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(3000, 0);
        });
        RecordVideosActivity record = Robolectric.buildActivity(RecordVideosActivity.class).setup().get();
        record.findViewById(R.id.ivStartRecord).performClick();
        long recorded = System.currentTimeMillis() + 2200;   // a stop within 2 s keeps no clip
        // Advances the main looper in 100 ms steps while real time passes, so both posted tasks
        // and wall-clock checks see the 2.2 s.
        while (System.currentTimeMillis() < recorded) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        record.findViewById(R.id.ivStartRecord).performClick();
        record.findViewById(R.id.ivPlayer).performClick();
        // Previewing must play exactly one source.
        assertEquals(1, played.size());
        // DataSource keeps its path in a private field, which is read here by reflection.
        java.lang.reflect.Field source = DataSource.class.getDeclaredField("dataSource");
        source.setAccessible(true);
        String clip = (String) source.get(played.get(0));
        // The clip must lie directly in RECORDPATH, end with .mp4 and not be named record.mp4.
        assertTrue(clip, clip.startsWith(Constants.RECORDPATH + "/") && clip.endsWith(".mp4"));
        assertFalse(clip.endsWith("/record.mp4"));

        record.findViewById(R.id.btnOk).performClick();
        // Pressing OK after a clip has been kept finishes the recorder with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
    }

    @Test
    public void recorderBackFromTheBackgroundKeepsRecordingThroughAnEarlyTap() {
        RecordVideosActivity record = Robolectric.buildActivity(RecordVideosActivity.class).setup().get();
        SurfaceView surface = (SurfaceView) record.findViewById(R.id.surfaceView1);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(surface.getHolder());   // sent to the background and back
            callback.surfaceCreated(surface.getHolder());
        }
        record.findViewById(R.id.ivStartRecord).performClick();
        record.findViewById(R.id.ivStartRecord).performClick();   // a stop within 2 s is ignored
        assertEquals(View.VISIBLE, record.findViewById(R.id.ivStartRecord).getVisibility());
        assertEquals(View.GONE, record.findViewById(R.id.btnOk).getVisibility());
        // onBack with a null view finishes the recorder even while it is recording.
        record.onBack(null);
        assertTrue(record.isFinishing());
    }

    /**
     * The URL passed to the countdown screen, which must hand it on unchanged to the player.
     */
    private static final String VIDEO = "http://imgres-cdn.gardenhost.example/GW_RES/static/client/maa/story/s1_1.mp4";

    @Test
    public void preRollSkipsOrRunsOutIntoThePlayer() {
        Intent open = new Intent().putExtra("url", VIDEO);
        CountDownActivity skipped = Robolectric.buildActivity(CountDownActivity.class, open).setup().get();
        // Tapping the countdown skips it: PlayerActivity starts with VIDEO as its data, and the
        // countdown finishes.
        skipped.findViewById(R.id.tv_countdown).performClick();
        Intent play = shadowOf(skipped).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(VIDEO, play.getDataString());
        assertTrue(skipped.isFinishing());

        CountDownActivity waited = Robolectric.buildActivity(CountDownActivity.class, open).setup().get();
        // With no tap, idling the main looper for 10 s lets the countdown run out and start the
        // player with the same URL.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(VIDEO, shadowOf(waited).getNextStartedActivity().getDataString());
    }
}
