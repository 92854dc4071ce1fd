/*
 * Drives the parent's profile screens against the shared server Store. One test edits the
 * nickname, mail, sex and card background, then checks the saved account and what the profile
 * shows once it gets the editor's result. The other registers a gallery provider so the avatar
 * picker lists one local picture, uploads it, then chooses a preset avatar. Each next screen is
 * built by Robolectric from the intent the previous screen started, so the app's own navigation
 * and result hand-off are followed. Both tests log in as the parent whose account me() reads.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.support.LoggedIn;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountProfileTest extends ServerTest {

    /** The phone's gallery: one picture, as MediaStore lists it. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the avatar test before the provider is registered; query reports it as the path
         * of the single gallery row.
         */
        static String picture;

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, selection and sort and returns one row whatever is asked. The row has
         * three values (path, 1, "Camera"), so the caller must request exactly three columns with
         * the path first, or MatrixCursor.addRow throws IllegalArgumentException.
         */
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{picture, 1, "Camera"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /**
     * Reads account 10001 from the Store on every call, so each assertion sees the latest saved
     * values rather than a snapshot.
     */
    private static JSONObject me() {
        return Store.get().find("accounts", "acc_id", "10001");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void profileEditsAreSavedAndShownAgain() throws Exception {
        LoggedIn.asParent();
        final PersonInfoActivity profile = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        // The nickname is filled in after a server reply, so the test waits for it before checking
        // the number next to it.
        waitFor(() -> "乐乐妈妈".equals(text(profile, R.id.tvNickname)));
        assertEquals("800001", text(profile, R.id.tvNo));

        profile.onEditInfo(null);
        // The started intent is captured so the editor can be built from it and its result routed
        // back at the receiveResult step below.
        ShadowActivity.IntentForResult edit = shadowOf(profile).getNextStartedActivityForResult();
        final PersonalInfoActivity editor = Robolectric.buildActivity(PersonalInfoActivity.class, edit.intent).setup().get();
        ((EditText) editor.findViewById(R.id.nickname)).setText("乐乐的妈妈");
        ((EditText) editor.findViewById(R.id.mail)).setText("mama@example.com");
        // The sex_w choice is stored as sex "0" and shown on the profile as "女".
        editor.findViewById(R.id.sex_w).performClick();
        editor.onConfirm(null);
        waitFor(editor::isFinishing);
        assertEquals("乐乐的妈妈", me().getString("nick_name"));
        assertEquals("mama@example.com", me().getString("mail"));
        assertEquals("0", me().getString("sex"));

        // Robolectric does not deliver the editor's result by itself; receiveResult hands the
        // editor's result intent to the profile under the original request.
        shadowOf(profile).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        waitFor(() -> "乐乐的妈妈".equals(text(profile, R.id.tvNickname)));
        assertEquals("女", text(profile, R.id.tvBaseInfo));

        profile.onEditMyselfCar(null);
        ShadowActivity.IntentForResult card = shadowOf(profile).getNextStartedActivityForResult();
        final MyselfCardActivity backgrounds = Robolectric.buildActivity(MyselfCardActivity.class, card.intent).setup().get();
        ListView rows = (ListView) backgrounds.findViewById(R.id.listView);
        // Clicks a real row view at position 2. The third background is saved as appbg "3" and
        // returned as drawable gx_003.
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 0);
        backgrounds.findViewById(R.id.btnOk).performClick();
        waitFor(backgrounds::isFinishing);
        assertEquals("3", me().getString("appbg"));
        assertEquals(R.drawable.gx_003, shadowOf(backgrounds).getResultIntent().getIntExtra("img", 0));
    }

    @Test
    public void avatarIsUploadedFromTheGalleryOrPickedFromPresets() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        // Copies a real PNG from the module's res folder into the cache, so the gallery row points
        // at a file that exists. The path is relative to the test's working directory.
        Files.copy(Paths.get("src/main/res/drawable/gx_002.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Gallery.picture = picture.getAbsolutePath();
        // Registering under MediaStore.AUTHORITY makes the picker's MediaStore queries reach
        // Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        LoggedIn.asParent();

        PersonInfoActivity profile = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        profile.findViewById(R.id.ivHead).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        // Request code 2 is the one the profile uses for the avatar pick.
        assertEquals(2, pick.requestCode);
        final ImageHeadActivity heads = Robolectric.buildActivity(ImageHeadActivity.class, pick.intent).setup().get();
        GridView grid = (GridView) heads.findViewById(R.id.gridView1);
        grid.getAdapter().getView(0, null, grid).performClick();
        // Idling the main looper runs the work posted by the cell click before OK is pressed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        heads.findViewById(R.id.btnOk).performClick();
        waitFor(heads::isFinishing);
        String uploaded = me().getString("img");
        // The upload is stored under a .jpg name even though the source is a PNG, and the Store
        // must hold the file under that name.
        assertEquals(true, uploaded.endsWith(".jpg"));
        assertNotNull(Store.get().file(uploaded));
        // The result intent carries the local gallery path, not the uploaded name.
        assertEquals(picture.getAbsolutePath(), new File(shadowOf(heads).getResultIntent().getStringExtra("img")).getPath());

        final HeadMyselfActivity presets = Robolectric.buildActivity(HeadMyselfActivity.class).setup().get();
        final AdapterView<?> strip = (AdapterView<?>) presets.findViewById(R.id.lvShowPhoto);
        // The preset strip fills asynchronously with three entries; item 1 is saved as preset02.
        waitFor(() -> strip.getAdapter().getCount() == 3);
        strip.performItemClick(null, 1, 0);
        // This onStart takes a view argument and is the screen's confirm handler, not the
        // lifecycle onStart().
        presets.onStart(null);
        waitFor(() -> "替换头像成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("client/maa/head/preset02.png", me().getString("img"));
    }
}
