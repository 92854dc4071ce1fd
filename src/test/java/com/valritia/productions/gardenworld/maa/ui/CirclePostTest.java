/*
 * Drives the class-circle posting screens end to end under Robolectric and checks what lands in
 * Store. Each test logs in as a parent and opens a screen. It answers the album or picker intent
 * directly with a result, submits, then polls until the post appears in the circle_exchanges table
 * and checks its resources. The postWith helper finds a post by its text. The clip helper writes a
 * small video file and registers a frame for it, so a cover image can be taken from it. The last
 * test uploads a clip from the recording folder through the recorded-video screens and then plays
 * it back.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.config.Constants;
import com.valritia.productions.gardenworld.maa.fragment.VideotapeActivity;
import com.valritia.productions.gardenworld.maa.support.*;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.ArrayList;

import stubserver.Store;

/** Posting to the class circle (text and photo, a local video) and uploading a recorded clip. */
@RunWith(RobolectricTestRunner.class)
public class CirclePostTest extends ServerTest {

    /**
     * Returns the circle_exchanges row whose content equals the text, or null until it has been
     * stored; the tests poll it inside waitFor until the upload has finished.
     */
    static JSONObject postWith(String content) {
        return Store.get().find("circle_exchanges", "content", content);
    }

    static File clip(String path) throws Exception {
        File clip = new File(path);
        // Creates the parent folders first because the clip lives under cache or recording folders
        // that may not exist yet; without them the FileOutputStream constructor throws.
        clip.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // 2048 zero bytes give the file a non-zero size; the recorded-clip test later asserts
            // exactly this length after upload.
            out.write(new byte[2048]);
        }
        // Registers a 32x24 frame at time 1 for this path with Robolectric's metadata retriever
        // shadow, so code that grabs a video frame gets a bitmap for this file.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        return clip;
    }

    @Test
    public void postsTextWithAPhoto() throws Exception {
        LoggedIn.asParent();
        FriendCircleActivity circle = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
        circle.findViewById(R.id.layMessage).performClick();
        AddCircleInfoActivity add = Screens.next(circle, AddCircleInfoActivity.class);
        GridView photos = add.findViewById(R.id.gvResource);
        // Taps the first grid cell, which brings up the popup whose photo button is pressed next.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        Screens.popupButton(R.id.btn_photo).performClick();
        // The album screen never runs; its captured intent is answered directly with a list of
        // file paths under the files extra.
        Intent album = shadowOf(add).getNextStartedActivity();
        ArrayList<String> chosen = new ArrayList<String>();
        chosen.add(PhonePhotos.photo("circle1.jpg"));
        shadowOf(add).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("files", chosen));

        ((EditText) add.findViewById(R.id.tvcontent)).setText("今天画了一幅画");
        add.findViewById(R.id.btnOk).performClick();
        // Waits for both the stored post and the screen finishing, so the assertions below do not
        // race the upload.
        waitFor(() -> postWith("今天画了一幅画") != null && add.isFinishing());
        JSONObject photo = postWith("今天画了一幅画").getJSONArray("resources").getJSONObject(0);
        // resouce_type and resouce_url are the field names as the store holds them; the photo must
        // be an img resource whose uploaded file is non-empty.
        assertEquals("img", photo.getString("resouce_type"));
        assertTrue(Store.get().file(photo.getString("resouce_url")).length > 0);
    }

    @Test
    public void postsAPickedLocalVideoWithItsCover() throws Exception {
        LoggedIn.asParent();
        FriendCircleActivity circle = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
        circle.findViewById(R.id.layVideo).performClick();
        AddRecordActivity record = Screens.next(circle, AddRecordActivity.class);
        // The clip is written before the picker returns, so the Uri handed back points at a real
        // file with a registered frame.
        File picked = clip(record.getCacheDir() + "/movies/class_clip.mp4");
        record.findViewById(R.id.ivAdd).performClick();
        SchoolLessonLogin.clickInPopup("本地视频");
        Intent picker = shadowOf(record).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Answers the picker with a file Uri to the clip; the video frame becoming visible shows
        // the screen accepted it.
        shadowOf(record).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(View.VISIBLE, record.findViewById(R.id.fraVideo).getVisibility());

        ((EditText) record.findViewById(R.id.tvcontent)).setText("六一排练");
        record.findViewById(R.id.btnOk).performClick();
        waitFor(() -> postWith("六一排练") != null && record.isFinishing());
        JSONObject video = postWith("六一排练").getJSONArray("resources").getJSONObject(0);
        assertTrue(video.getString("resouce_url").endsWith("class_clip.mp4"));
        // The stored video keeps the picked file name and carries a separate .jpg cover image.
        assertTrue(video.getString("resouce_img").endsWith(".jpg"));
    }

    @Test
    public void aVideoPickedFromDownloadsWithoutAPathIsRefused() throws Exception {
        LoggedIn.asParent();
        FriendCircleActivity circle = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
        circle.findViewById(R.id.layVideo).performClick();
        AddRecordActivity record = Screens.next(circle, AddRecordActivity.class);
        // Registers a downloads documents provider with the package manager, so the returned
        // document Uri resolves to a provider while its id msf:31 gives no file path.
        ProviderInfo downloads = new ProviderInfo();
        downloads.authority = "com.android.providers.downloads.documents";
        downloads.packageName = "com.android.providers.downloads";
        downloads.name = "com.android.providers.downloads.DownloadStorageProvider";
        shadowOf(record.getPackageManager()).addOrUpdateProvider(downloads);
        shadowOf(record.getPackageManager()).addIntentFilterForProvider(new ComponentName(downloads.packageName, downloads.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        record.findViewById(R.id.ivAdd).performClick();
        SchoolLessonLogin.clickInPopup("本地视频");
        Intent picker = shadowOf(record).getNextStartedActivity();
        shadowOf(record).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildDocumentUri(downloads.authority, "msf:31")));
        // The screen must refuse that Uri with a toast and leave the video frame hidden.
        assertEquals("找不到视频资源", ShadowToast.getTextOfLatestToast());
        assertNotEquals(View.VISIBLE, record.findViewById(R.id.fraVideo).getVisibility());
    }

    @Test
    public void uploadsARecordedClipAndPlaysOne() throws Exception {
        LoggedIn.asParent();
        // The clip is placed under Constants.RECORDPATH so the recorded-video list has a row 0 to
        // tap; the upload is then checked under this file name.
        File clip = clip(Constants.RECORDPATH + "/clip_0601.mp4");
        VideotapeActivity show = Robolectric.buildActivity(VideotapeActivity.class).setup().get();
        show.findViewById(R.id.btnOk).performClick();
        MyRecordVideoActivity mine = Screens.next(show, MyRecordVideoActivity.class);
        ((ListView) mine.findViewById(R.id.lsVideos)).performItemClick(null, 0, 0);
        AddVideotapeActivity add = Screens.next(mine, AddVideotapeActivity.class);
        add.findViewById(R.id.btnOk).performClick();
        waitFor(() -> "小拍下上传成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The uploaded file under client/maa/cirleexchange keeps the clip's name and all 2048
        // bytes written by clip.
        assertEquals(2048, Store.get().file("client/maa/cirleexchange/clip_0601.mp4").length);

        // The player is started directly with the local path as its url extra and must hand that
        // same path to its VideoView.
        PlayRecordVideoActivity2 player = Robolectric.buildActivity(PlayRecordVideoActivity2.class,
                new Intent().putExtra("url", clip.getPath())).setup().get();
        assertEquals(clip.getPath(), shadowOf((VideoView) player.findViewById(R.id.video1)).getVideoURIString());
    }
}
