/*
 * Covers replies to homework: reading a homework and replying with a photo and background music,
 * reloading after a failed first load, a text-only reply, a reply with a recorded video, and the
 * recorder after its surface is reset. Screens are opened with SchoolLessonLogin's open and follow
 * after login(), or built directly with a homeworkid extra. Each reply is checked by reading
 * homework_replies in the Store through replyTo. The failure test stops the server only while the
 * list opens, restarts it, and logs in again before loading more.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static com.valritia.productions.gardenworld.maa.support.SchoolLessonLogin.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.config.Constants;
import com.valritia.productions.gardenworld.maa.service.SelectBackGroundMusicService;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LessonHomeworkTest extends ServerTest {

    /**
     * Returns the reply row for a homework id; the tests wait until it is non-null, because the
     * submit completes after the click returns.
     */
    private static JSONObject replyTo(String homework) {
        return Store.get().find("homework_replies", "homeworkid", homework);
    }

    @Test
    public void readsHomeworkAndRepliesWithPhotoAndBackgroundMusic() throws Exception {
        LessonChooseActivity hub = open(login(), LessonChooseActivity.class);
        hub.findViewById(R.id.layHomework).performClick();
        LessonHomeworkActivity list = follow(hub, LessonHomeworkActivity.class);
        ListView homeworks = (ListView) list.findViewById(R.id.listview);
        // Both homework rows must be shown before row 0's kk_dd view is clicked.
        waitFor(() -> rows(homeworks) == 2);
        row(homeworks, 0).findViewById(R.id.kk_dd).performClick();
        LessonHomeworkDetailActivity detail = follow(list, LessonHomeworkDetailActivity.class);
        assertEquals("画一幅秋天的树叶", shown(detail, R.id.homework_content));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layAudio).getVisibility());

        detail.findViewById(R.id.mail_new).performClick();
        // The mail_new button opens a popup, and its image-homework entry leads to the photo reply
        // screen.
        clickInPopup("图片作业");
        LessonHomeworkDetailPhotoActivity photo = follow(detail, LessonHomeworkDetailPhotoActivity.class);

        photo.findViewById(R.id.rl_chose_music).performClick();
        // peek leaves the music intent queued for follow and keeps it so the result can be
        // returned later.
        Intent toMusic = shadowOf(photo).peekNextStartedActivity();
        SelectBackGroundMusicActivity music = follow(photo, SelectBackGroundMusicActivity.class);
        ListView songs = (ListView) music.findViewById(R.id.unslidelistview);
        waitFor(() -> rows(songs) == 2);
        row(songs, 1).findViewById(R.id.rl_chose_check).performClick();
        Intent preview;   // the preview service, after those the main frame started
        // Takes started services in order until the background-music preview service appears; if
        // it never started, getNextStartedService returns null and the loop fails with a
        // NullPointerException.
        do {
            preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!SelectBackGroundMusicService.class.getName().equals(preview.getComponent().getClassName()));
        String song = Store.get().find("bg_songs", "id", "bg2").getString("url");
        // The service's data extra must be the URL of song bg2, the second row ticked above.
        assertEquals(song, preview.getStringExtra("data"));
        music.findViewById(R.id.btnOk).performClick();
        // Hands the music screen's result back through the saved intent, after which the song
        // title is shown on the photo screen.
        shadowOf(photo).receiveResult(toMusic, Activity.RESULT_OK, shadowOf(music).getResultIntent());
        assertEquals("欢乐颂", shown(photo, R.id.tv_b_));

        File picture = new File(Constants.CAMERAIMG, "leaves.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a real 120x90 JPEG into the camera folder, so the reply uploads an image that
            // can be decoded.
            Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        ((GridView) photo.findViewById(R.id.gvResource)).performItemClick(null, 0, 0);
        clickInPopup("从相册选择");
        // Choosing from the album starts the picker; the faked result's files list holds only this
        // picture's path.
        Intent toPicker = shadowOf(photo).getNextStartedActivity();
        shadowOf(photo).receiveResult(toPicker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("files", new ArrayList<>(Arrays.asList(picture.getPath()))));
        ((EditText) photo.findViewById(R.id.tvcontent)).setText("乐乐画的树叶");
        // The reply to hw1 must carry child 20001, the typed text, the chosen song's URL and a
        // first resource of type img, and the screen then finishes.
        photo.findViewById(R.id.btnOk).performClick();
        waitFor(() -> replyTo("hw1") != null);
        JSONObject reply = replyTo("hw1");
        assertEquals("20001", reply.getString("childid"));
        assertEquals("乐乐画的树叶", reply.getString("content"));
        assertEquals(song, reply.getString("song"));
        assertEquals("img", reply.getJSONArray("res").getJSONObject(0).getString("type"));
        waitFor(photo::isFinishing);
    }

    @Test
    public void homeworkThatFailedToLoadOnOpeningComesFromTheNewestWithTheNextLoadMore() throws Exception {
        LessonChooseActivity hub = open(login(), LessonChooseActivity.class);
        hub.findViewById(R.id.layHomework).performClick();
        LessonHomeworkActivity list;
        // The server is down only while the list opens, so its first load fails with the failure
        // toast; the finally block restarts it even when the wait fails, so later tests still have
        // a server.
        StubServer.stop();
        try {
            list = follow(hub, LessonHomeworkActivity.class);
            waitFor(() -> "请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            StubServer.start();
        }
        login();   // the restarted stand-in has forgotten the session
        ListView homeworks = (ListView) list.findViewById(R.id.listview);
        // A load-more after the failed first load must start from the newest page, which gives
        // both rows with the expected subject in row 0.
        loadMoreAndWait(homeworks);
        assertEquals(2, rows(homeworks));
        assertEquals("美术", text(homeworks, 0, R.id.item_subject));
    }

    @Test
    public void repliesWithTextAndNoPicture() throws Exception {
        // Adds homework hw3 to the Store, so its reply screen can be opened without going through
        // the list.
        Store.get().insert("homeworks", JSONObject.parseObject("{homework_id:'hw3',gc_id:'501',homework_content:'说说你的好朋友'}"));
        login();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LessonHomeworkDetailPhotoActivity.class).putExtra("homeworkid", "hw3");
        LessonHomeworkDetailPhotoActivity photo = Robolectric.buildActivity(LessonHomeworkDetailPhotoActivity.class, open).setup().get();
        ((EditText) photo.findViewById(R.id.tvcontent)).setText("我的好朋友是朵朵");
        // No picture is chosen, yet the submit still stores the reply with its text.
        photo.findViewById(R.id.btnOk).performClick();
        waitFor(() -> replyTo("hw3") != null);
        assertEquals("我的好朋友是朵朵", replyTo("hw3").getString("content"));
        waitFor(photo::isFinishing);
    }

    @Test
    public void repliesWithARecordedVideo() throws Exception {
        login();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LessonHomeworkDetailVideoActivity.class).putExtra("homeworkid", "hw2");
        LessonHomeworkDetailVideoActivity video = Robolectric.buildActivity(LessonHomeworkDetailVideoActivity.class, open).setup().get();
        // ivAdd opens a popup whose video entry must start RecordVideoActivity.
        video.findViewById(R.id.ivAdd).performClick();
        clickInPopup("拍摄视频");
        Intent toRecorder = shadowOf(video).getNextStartedActivity();
        assertEquals(RecordVideoActivity.class.getName(), toRecorder.getComponent().getClassName());

        // Makes the folder and a 2048-byte file where the recorder leaves its clip; the bytes need
        // not be valid video, because the thumbnail frame is registered with
        // ShadowMediaMetadataRetriever at time 1.
        File clip = new File(Constants.RECORDPATH, "record.mp4");
        clip.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[2048]);
        }
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(clip.getPath()), 1,
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        // The recorder's result has no data intent, so the screen finds record.mp4 in RECORDPATH
        // by itself, as the url check below confirms.
        shadowOf(video).receiveResult(toRecorder, Activity.RESULT_OK, null);
        ((EditText) video.findViewById(R.id.tvcontent)).setText("乐乐讲故事");
        video.findViewById(R.id.btnOk).performClick();
        waitFor(() -> replyTo("hw2") != null);
        JSONObject res = replyTo("hw2").getJSONArray("res").getJSONObject(0);
        // The stored resource must be a video whose url ends in record.mp4 and whose thumbnail
        // ends in .jpg.
        assertEquals("video", res.getString("type"));
        assertTrue(res.getString("url").endsWith("record.mp4"));
        assertTrue(res.getString("thumbnail").endsWith(".jpg"));
    }

    @Test
    public void videoRecorderBackFromTheBackgroundKeepsRecordingThroughAnEarlyTap() {
        // Keeps the controller so the activity can be paused, stopped and destroyed at the end.
        ActivityController<RecordVideoActivity> screen = Robolectric.buildActivity(RecordVideoActivity.class).setup();
        RecordVideoActivity record = screen.get();
        SurfaceView surface = (SurfaceView) record.findViewById(R.id.surfaceView1);
        // Sends destroy and then create to every callback registered on the surface's holder.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(surface.getHolder());   // sent to the background and back
            callback.surfaceCreated(surface.getHolder());
        }
        record.findViewById(R.id.ivStartRecord).performClick();
        record.findViewById(R.id.ivStartRecord).performClick();   // a stop within 2 s is ignored
        // The second tap comes within 2 s, so recording goes on: the screen stays open, the record
        // button stays visible and OK stays hidden.
        assertFalse(record.isFinishing());
        assertEquals(View.VISIBLE, record.findViewById(R.id.ivStartRecord).getVisibility());
        assertEquals(View.GONE, record.findViewById(R.id.btnOk).getVisibility());
        // Tears the activity down explicitly, so the recorder is not left in its recording state.
        screen.pause().stop().destroy();
    }
}
