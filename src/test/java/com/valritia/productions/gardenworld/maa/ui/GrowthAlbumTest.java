/*
 * Each test logs in through LoggedIn.asParent and builds its screen directly. Adding a photo goes
 * from the grid tap to the popup photo button, a picker result holding a PhonePhotos file, a note
 * and OK. The test then checks the growth_photos row and its stored file, and hands the result
 * back so the album's day list shows the new day. The offline test toggles the shadow
 * ConnectivityManager around a first OK tap. The pictures helper builds the intent used by both
 * viewer screens in the last test.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.*;
import android.view.View;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.support.*;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.ArrayList;

import stubserver.Store;

/** Growth album: photos by day, adding one, exporting, and pictures full screen saved into it. */
@RunWith(RobolectricTestRunner.class)
public class GrowthAlbumTest extends ServerTest {

    @Test
    public void browsesByDayAndAddsAPhoto() throws Exception {
        LoggedIn.asParent();
        GrowRecordPhotoActivity album = Robolectric.buildActivity(GrowRecordPhotoActivity.class).setup().get();
        ListView days = album.findViewById(R.id.listview);
        // ShownText gathers the list's visible text; the existing day must be shown before adding
        // begins.
        waitFor(() -> ShownText.of(days).contains("2024-05-20"));

        album.findViewById(R.id.mail_new).performClick();
        Intent addIntent = shadowOf(album).getNextStartedActivity();
        GrowRecordPhotoAddActivity add = Robolectric.buildActivity(GrowRecordPhotoAddActivity.class, addIntent).setup().get();
        GridView photos = add.findViewById(R.id.gridView1);
        // performItemClick needs a view, so the adapter's view for position 0 is made and passed;
        // this opens the popup with the photo button.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        Screens.popupButton(R.id.btn_photo).performClick();
        Intent picker = shadowOf(add).getNextStartedActivity();
        ArrayList<String> chosen = new ArrayList<String>();
        chosen.add(PhonePhotos.photo("grow1.jpg"));
        // The picker answers with chosen paths in the files string list.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("files", chosen));

        ((EditText) add.findViewById(R.id.tvcontent)).setText("第一次自己吃饭");
        add.findViewById(R.id.btnOk).performClick();
        // Both the store row and the screen finishing are awaited, so the result code read below
        // is final.
        waitFor(() -> Store.get().find("growth_photos", "note", "第一次自己吃饭") != null && add.isFinishing());
        JSONObject photo = Store.get().find("growth_photos", "note", "第一次自己吃饭");
        assertTrue(Store.get().file(photo.getString("img")).length > 0);
        // The album receives the add screen's own result code for the intent it started, and its
        // list must then show the new photo's crdate.
        shadowOf(album).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
        waitFor(() -> ShownText.of(days).contains(photo.getString("crdate")));
    }

    @Test
    public void aPhotoSavedOfflineStaysForTheNextSave() throws Exception {
        LoggedIn.asParent();
        GrowRecordPhotoAddActivity add = Robolectric.buildActivity(GrowRecordPhotoAddActivity.class).setup().get();
        GridView photos = add.findViewById(R.id.gridView1);
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        Screens.popupButton(R.id.btn_photo).performClick();
        Intent picker = shadowOf(add).getNextStartedActivity();
        ArrayList<String> chosen = new ArrayList<String>();
        chosen.add(PhonePhotos.photo("grow2.jpg"));
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("files", chosen));
        ((EditText) add.findViewById(R.id.tvcontent)).setText("第一次自己刷牙");

        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        // The first OK tap runs with no active network. The network is restored before the second
        // tap, and the row appearing after it shows that the typed note survived the offline
        // attempt.
        shadowOf(net).setActiveNetworkInfo(null);
        add.findViewById(R.id.btnOk).performClick();
        shadowOf(net).setActiveNetworkInfo(online);
        add.findViewById(R.id.btnOk).performClick();
        waitFor(() -> Store.get().find("growth_photos", "note", "第一次自己刷牙") != null);
    }

    @Test
    public void exportTicksPhotosAndAsksForTheAddress() throws Exception {
        LoggedIn.asParent();
        ExportAlbumActivity export = Robolectric.buildActivity(ExportAlbumActivity.class).setup().get();
        GridView grid = export.findViewById(R.id.gridview);
        // At least three photos must be loaded. Ticking the first shows image2 in the cell view
        // the adapter makes for position 0.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 3);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.image2).getVisibility());

        export.findViewById(R.id.btnOk).performClick();
        // The address dialog's view is the EditText itself. After Positive and a main-looper idle,
        // the typed address is expected as the latest toast.
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(ask).getView()).setText("mama@example.com");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("mama@example.com", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds the viewer intent. Each path is prefixed with UrlConstants.DOWNLOAD_VIDEO, index 1
     * selects the second picture, and flag is passed through as given.
     */
    static Intent pictures(String flag, String... paths) {
        ArrayList<String> urls = new ArrayList<String>();
        for (String path : paths) {
            urls.add(UrlConstants.DOWNLOAD_VIDEO + path);
        }
        return new Intent().putExtra("index", 1).putExtra("flag", flag).putStringArrayListExtra("lsUrl", urls);
    }

    @Test
    public void fullScreenPicturesAndSavingOneToTheAlbum() throws Exception {
        LoggedIn.asParent();
        ShowImageViewOne circle = Robolectric.buildActivity(ShowImageViewOne.class,
                pictures("0", "client/maa/circle/ex1/1.jpg", "client/maa/circle/ex1/2.jpg", "client/maa/circle/ex1/3.jpg")).setup().get();
        // Index 1 of three pictures shows as 2/3, so the counter is one-based.
        assertEquals("2/3", ((TextView) circle.findViewById(R.id.tvCounts)).getText().toString());

        ShowImageViewTwo viewer = Robolectric.buildActivity(ShowImageViewTwo.class,
                pictures("1", "client/maa/classphoto/pc1/1.jpg", "client/maa/classphoto/pc1/2.jpg")).setup().get();
        // The save popup's grown button stores the picture at index 1, the second one. Its
        // growth_photos row keeps the path without the download prefix, for child 20001.
        viewer.findViewById(R.id.ivSave).performClick();
        Screens.popupButton(R.id.btn_grown).performClick();
        waitFor(() -> Store.get().find("growth_photos", "img", "client/maa/classphoto/pc1/2.jpg") != null);
        assertEquals("20001", Store.get().find("growth_photos", "img", "client/maa/classphoto/pc1/2.jpg").getString("childid"));
    }
}
