/*
 * Covers the discovery area: the campus video list and its playback, paged enrollment videos, the
 * discovery menu both as an activity and as a fragment, and two content screens built from intent
 * extras alone. Most tests start from login() and reach each later screen with follow, which takes
 * up the activity the previous screen started. Playback is observed through Robolectric's
 * MediaPlayer and VideoView shadows, which record the sources and URIs they are handed.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static com.valritia.productions.gardenworld.maa.support.SchoolLessonLogin.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterViewFlipper;
import android.widget.ListView;
import android.widget.VideoView;
import androidx.fragment.app.FragmentActivity;

import com.valritia.productions.gardenworld.maa.fragment.DiscoveryFragment;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maa.ui.exo.PlayerActivity;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SchoolDiscoveryTest extends ServerTest {

    @Test
    public void playsTheFirstEpisodeOfACampusVideo() throws Exception {
        // Each data source a MediaPlayer is prepared with is recorded, and each is given a 60 s
        // duration with no preparation delay.
        List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        DiscoveryActivity discovery = open(login(), DiscoveryActivity.class);
        discovery.findViewById(R.id.relXyxc).performClick();
        SchoolVideoActivity videos = follow(discovery, SchoolVideoActivity.class);
        ListView list = (ListView) videos.findViewById(R.id.lvStory);
        // The stub server returns two campus videos; the first row is expected to be 元旦文艺汇演.
        waitFor(() -> rows(list) == 2);
        assertEquals("元旦文艺汇演", text(list, 0, R.id.tvTitle));

        // Row 1 opens the second video. Its title is shown on the player screen, and the first
        // source handed to a MediaPlayer must be the full static-resource URL of that video's
        // first episode.
        click(list, 1);
        VideoNetworkActivity player = follow(videos, VideoNetworkActivity.class);
        assertEquals("秋季运动会", shown(player, R.id.tvTitle));
        // The player prepares asynchronously, so the test waits until the info provider has been
        // asked for at least one source.
        waitFor(() -> !played.isEmpty());
        assertEquals(DataSource.toDataSource("http://imgres-cdn.gardenhost.example/GW_RES/static/client/maa/story/yq1-1.mp4"), played.get(0));
    }

    @Test
    public void pagesEnrollmentVideosAndPlaysOne() throws Exception {
        SchoolsignupActivity signup = open(login(), SchoolsignupActivity.class);
        ListView list = (ListView) signup.findViewById(R.id.listView);
        // The first page holds one enrollment video; loadMore fetches the next page, bringing the
        // list to two.
        waitFor(() -> rows(list) == 1);
        assertEquals("2024年春季招生", text(list, 0, R.id.tvname));
        loadMore(list);
        waitFor(() -> rows(list) == 2);

        click(list, 1);
        PlayerActivity player = follow(signup, PlayerActivity.class);
        // PlayerActivity plays through a VideoView, whose shadow reports the URI string it was
        // given.
        assertEquals("http://imgres-cdn.gardenhost.example/GW_RES/static/client/maa/enroll/ev2.mp4",
                shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());
    }

    @Test
    public void discoveryMenusOpenTheirScreens() throws Exception {
        DiscoveryActivity menu = open(login(), DiscoveryActivity.class);
        // The relCzda tile opens no screen and only shows the "暂未开放" toast.
        menu.findViewById(R.id.relCzda).performClick();
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());

        // The fragment is hosted in a bare FragmentActivity; commitNow attaches it synchronously,
        // so getView is non-null on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiscoveryFragment fragment = new DiscoveryFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.getView().findViewById(R.id.relXyxc).performClick();
        // The fragment's tile must start SchoolVideoActivity with the tag extra "yqfc".
        Intent videos = shadowOf(host).getNextStartedActivity();
        assertEquals(SchoolVideoActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals("yqfc", videos.getStringExtra("tag"));
    }

    @Test
    public void textDetailAndPictureSlideshow() {
        // ContentDtlActivity takes its title and body from the itemid and itemdtl extras, with no
        // server call.
        Intent item = new Intent().putExtra("itemid", "入园须知").putExtra("itemdtl", "请按时接送宝宝。");
        ContentDtlActivity detail = Robolectric.buildActivity(ContentDtlActivity.class, item).setup().get();
        assertEquals("入园须知", shown(detail, R.id.content_title));
        assertEquals("请按时接送宝宝。", shown(detail, R.id.content_dtl));

        // The slideshow has four slides; next moves to index 1 and previous goes back to 0.
        ImageDtlActivity slides = Robolectric.buildActivity(ImageDtlActivity.class).setup().get();
        AdapterViewFlipper flipper = (AdapterViewFlipper) slides.findViewById(R.id.flipper);
        assertEquals(4, flipper.getAdapter().getCount());
        slides.findViewById(R.id.btnNext).performClick();
        assertEquals(1, flipper.getDisplayedChild());
        slides.findViewById(R.id.btnPrev).performClick();
        assertEquals(0, flipper.getDisplayedChild());
    }
}
