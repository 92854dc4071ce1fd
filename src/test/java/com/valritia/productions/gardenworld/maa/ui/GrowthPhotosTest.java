/*
 * Tests the local photo pickers, the seal flow from product to sticker editor, and the class album
 * under Robolectric. phoneAlbum installs AlbumProvider under the MediaStore authority with a
 * cursor of generated image rows, so any picker that queries MediaStore sees exactly those photos.
 * tap and bound create an item through the list's own adapter, so a click reaches a real item
 * view. The provider's rows are static, so the latest phoneAlbum call decides what every later
 * query returns; GrowthArchiveTest also calls it.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.database.*;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.valritia.productions.gardenworld.maa.support.*;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.ArrayList;

/** Photos: local pickers, the growth seal from product to sticker editor, the class album. */
@RunWith(RobolectricTestRunner.class)
public class GrowthPhotosTest extends ServerTest {

    /** The phone's photo album (MediaStore) as the pickers query it. */
    public static class AlbumProvider extends ContentProvider {
        /**
         * Static so phoneAlbum can replace it without a provider instance; every query returns
         * this same cursor, whatever its projection, selection or sort order.
         */
        static MatrixCursor rows;
        /**
         * onCreate returns true so the provider counts as started; insert and getType return null,
         * and delete and update return 0 without changing anything.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return rows; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    static String[] phoneAlbum(String... names) throws Exception {
        // DATA holds the file path, _ID a 1-based id and BUCKET_DISPLAY_NAME the folder, which is
        // always Camera here.
        AlbumProvider.rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
        for (int i = 0; i < names.length; i++) {
            // Overwrites the array in place with the path PhonePhotos.photo returns, so callers
            // get the same paths the cursor holds; phoneAlbum("p1.jpg", "p2.jpg") gives the rows
            // (path1, 1, Camera) and (path2, 2, Camera).
            names[i] = PhonePhotos.photo(names[i]);
            AlbumProvider.rows.addRow(new Object[]{names[i], i + 1, "Camera"});
        }
        // Registered after the rows are filled, so the provider serves the new cursor.
        Robolectric.setupContentProvider(AlbumProvider.class, MediaStore.AUTHORITY);
        return names;
    }

    static void tap(GridView grid, int position) {
        // Passes a freshly inflated cell as the clicked view, where other tests pass null, so a
        // listener that reads the view gets a real one.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
    }

    static RecyclerView.ViewHolder bound(RecyclerView list, int position) {
        // Creates a holder of the item's view type and binds position into it, which gives a bound
        // item view without the RecyclerView laying anything out.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void pickersTickPhotosAndKeepOrDropOne() throws Exception {
        String[] paths = phoneAlbum("p1.jpg", "p2.jpg", "p3.jpg");
        ArrayList<String> already = new ArrayList<String>();
        // p3 is already ticked when the picker opens.
        already.add(paths[2]);
        ImgGridViewCheckActivity grid = Robolectric.buildActivity(ImgGridViewCheckActivity.class,
                new Intent().putStringArrayListExtra("selectedList", already)).setup().get();
        GridView cells = grid.findViewById(R.id.gridview);
        // Tapping p1 once and p2 twice leaves p2 unticked; the result lists the preselected p3
        // first and then p1.
        tap(cells, 0);
        tap(cells, 1);
        tap(cells, 1);
        // sendfiles is called directly with a null view, and its result intent carries the files
        // list.
        grid.sendfiles(null);
        assertEquals("[" + paths[2] + ", " + paths[0] + "]", shadowOf(grid).getResultIntent().getStringArrayListExtra("files").toString());

        ImgSingleCheckActivity single = Robolectric.buildActivity(ImgSingleCheckActivity.class).setup().get();
        tap((GridView) single.findViewById(R.id.gridview), 0);
        // The single picker allows one tick, so the second tap only shows the limit toast.
        tap((GridView) single.findViewById(R.id.gridview), 1);
        assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());

        // The image editor opens with a file URL built from the first path.
        Intent open = new Intent().putExtra("imgMainUrl", "file:/" + paths[0]);
        ImageSingleEditActivity keep = Robolectric.buildActivity(ImageSingleEditActivity.class, open).setup().get();
        keep.confirm(null);
        // Each getBooleanExtra default is the opposite of the expected value, so a missing isCanle
        // extra fails the check: confirming with the box as opened gives false, and unticking it
        // first gives true.
        assertFalse(shadowOf(keep).getResultIntent().getBooleanExtra("isCanle", true));
        ImageSingleEditActivity drop = Robolectric.buildActivity(ImageSingleEditActivity.class, open).setup().get();
        ((CheckBox) drop.findViewById(R.id.cBox)).setChecked(false);
        drop.confirm(null);
        assertTrue(shadowOf(drop).getResultIntent().getBooleanExtra("isCanle", false));
    }

    @Test
    public void sealGoesFromProductToStickerEditor() throws Exception {
        LoggedIn.asParent();
        GrowthSealActivity products = Robolectric.buildActivity(GrowthSealActivity.class).setup().get();
        ListView list = products.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        GrowthSealDetailActivity detail = Screens.next(products, GrowthSealDetailActivity.class);
        detail.findViewById(R.id.button).performClick();
        GrowSealTemplateActivity templates = Screens.next(detail, GrowSealTemplateActivity.class);
        GridView models = templates.findViewById(R.id.gridview);
        waitFor(() -> models.getAdapter().getCount() == 2);
        models.performItemClick(null, 0, 0);
        GrowSealBackGroundActivity backgrounds = Screens.next(templates, GrowSealBackGroundActivity.class);
        GridView pages = backgrounds.findViewById(R.id.gridview);
        waitFor(() -> pages.getAdapter().getCount() == 2);
        // Background page 1 is chosen; the album is set up before the photo screen is built, so
        // its query sees seal1 and seal2.
        pages.performItemClick(null, 1, 0);

        phoneAlbum("seal1.jpg", "seal2.jpg");
        GrowSealCheckImageActivity photos = Screens.next(backgrounds, GrowSealCheckImageActivity.class);
        tap((GridView) photos.findViewById(R.id.gridview), 0);
        tap((GridView) photos.findViewById(R.id.gridview), 1);
        photos.sendfiles(null);
        GrowSealDiyActivity editor = Screens.next(photos, GrowSealDiyActivity.class);
        // Both ticked photos must reach the sticker editor in its files extra.
        assertEquals(2, editor.getIntent().getStringArrayListExtra("files").size());
    }

    @Test
    public void classAlbumCategoryPhotosOpenFullScreen() throws Exception {
        LoggedIn.asParent();
        ClassPhotoActivity album = Robolectric.buildActivity(ClassPhotoActivity.class).setup().get();
        RecyclerView cates = album.findViewById(R.id.recycleview);
        waitFor(() -> cates.getAdapter().getItemCount() == 2);
        // Both category names must appear in the shown text, in the order given.
        assertTrue(ShownText.of(cates).contains("春游|六一儿童节|"));
        bound(cates, 0).itemView.findViewById(R.id.photocate_item).performClick();
        ClassDetailPhotoActivity detail = Screens.next(album, ClassDetailPhotoActivity.class);
        RecyclerView days = detail.findViewById(R.id.recycleview);
        waitFor(() -> days.getAdapter().getItemCount() == 2);
        // Each day row holds its own nested RecyclerView; binding day 0 and then its photo 0
        // reaches the first image of the newest day.
        RecyclerView newest = bound(days, 0).itemView.findViewById(R.id.photoDetail_recylerView);
        bound(newest, 0).itemView.findViewById(R.id.datailimage).performClick();
        Intent full = shadowOf(detail).getNextStartedActivity();
        // The full-screen viewer's URL list must start with pc1's 3.jpg, the photo that was
        // clicked.
        assertTrue(full.getStringArrayListExtra("lsUrl").get(0).endsWith("client/maa/classphoto/pc1/3.jpg"));
    }
}
