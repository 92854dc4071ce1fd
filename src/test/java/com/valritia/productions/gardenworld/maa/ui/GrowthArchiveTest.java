/*
 * Drives the term-archive screens under Robolectric, with results checked both on screen and in
 * the stub server's Store tables such as album_contents and print_orders. Each test calls
 * LoggedIn.asParent() before building any screen. Screens are either built directly from an intent
 * or taken from the activity a click started, through Screens.next. The shared TERM intent carries
 * the term and scheme ids that the detail, evaluation, teacher and moment screens read. value()
 * reads back what an editor saved for a control id, so a submit can be checked in the Store rather
 * than on screen.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.valritia.productions.gardenworld.maa.support.*;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import stubserver.Store;

/** Term archive: terms, preview and print, the archive's pages, editing a page and the moments. */
@RunWith(RobolectricTestRunner.class)
public class GrowthArchiveTest extends ServerTest {

    /**
     * Shared by every test that builds an archive page directly; the preview test expects the same
     * two ids, termid=t2024a and schemeid=s1, at the end of its URL.
     */
    static final Intent TERM = new Intent().putExtra("termId", "t2024a").putExtra("schemeId", "s1");

    /**
     * Finds the album_contents row whose ctrlid column equals ctrlId and returns its value column;
     * for example, value("c15") returns the address field's text after the editor submits it.
     */
    static String value(String ctrlId) {
        return Store.get().find("album_contents", "ctrlid", ctrlId).getString("value");
    }

    /**
     * Inflates the cell at position through the grid's own adapter, with no recycled view, and
     * asks Robolectric's shadow which drawable resource the image was created from, so the menu
     * order can be asserted as resource ids.
     */
    static int iconOf(GridView grid, int position) {
        return shadowOf(((ImageView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.image)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void termOpensPreviewEditorAndPrintProducts() throws Exception {
        LoggedIn.asParent();
        // setup() takes the activity through create, start and resume, so the term list begins
        // loading here.
        GrowRecordActivity terms = Robolectric.buildActivity(GrowRecordActivity.class).setup().get();
        ListView list = terms.findViewById(R.id.listviewGrowRecord);
        // The terms arrive from the server, so the test waits for both rows before it clicks the
        // first.
        waitFor(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        GrowRecordGridActivity menu = Screens.next(terms, GrowRecordGridActivity.class);
        GridView grid = menu.findViewById(R.id.gridview);
        // The menu must put the album in cell 0 and print in cell 1; the two clicks below rely on
        // this order.
        assertEquals(R.drawable.ic_baby_photo_album, iconOf(grid, 0));
        assertEquals(R.drawable.ic_baby_photo_print, iconOf(grid, 1));

        grid.performItemClick(null, 1, 0);
        PayprintActivity print = Screens.next(menu, PayprintActivity.class);
        ListView products = print.findViewById(R.id.listView);
        // Waits for the product text to appear before it checks the formatted price line.
        waitFor(() -> ShownText.of(products).contains("精装成长档案"));
        assertTrue(ShownText.of(products).contains("价格： ￥58.5"));
        // the print order is kept and stays unpaid
        products.getAdapter().getView(1, null, products).findViewById(R.id.buy).performClick();
        // Row 1's buy button opens the order screen, which takes the buyer, phone and address
        // entered below.
        OrderProcessingActivity order = Screens.next(print, OrderProcessingActivity.class);
        ((EditText) order.findViewById(R.id.etBuyer)).setText("王丽");
        ((EditText) order.findViewById(R.id.etPhone)).setText("13800000000");
        ((EditText) order.findViewById(R.id.etAddr)).setText("幸福路1号");
        order.findViewById(R.id.btnPay).performClick();
        // Paying ends with the unpaid toast, yet the order row must still be in print_orders with
        // print_id pp1, found by the buyer name typed above.
        waitFor(() -> "未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("pp1", Store.get().find("print_orders", "buyer", "王丽").getString("print_id"));

        // The same menu grid is reused after the print flow; cell 0 opens the album preview.
        grid.performItemClick(null, 0, 0);
        GrowRecordPhotoAlbumActivity preview = Screens.next(menu, GrowRecordPhotoAlbumActivity.class);
        // The WebView's last loaded URL must end with term id, scheme id and child id 20001 as
        // query parameters, in that order.
        assertTrue(shadowOf((WebView) preview.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("termid=t2024a&schemeid=s1&stuid=20001"));
        preview.findViewById(R.id.edit).performClick();
        FileEditorActivity editor = Screens.next(preview, FileEditorActivity.class);
        ListView fields = editor.findViewById(R.id.right);
        // The editor's field list may still have no adapter, so the null check comes before the
        // count; nine fields are expected.
        waitFor(() -> fields.getAdapter() != null && fields.getAdapter().getCount() == 9);
        ((EditText) fields.getAdapter().getView(4, null, fields).findViewById(R.id.et)).setText("幸福路1号");
        // Field 4's text was set on a view taken from getView, and the submit must still carry it
        // into control c15.
        editor.findViewById(R.id.btnOk).performClick();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("幸福路1号", value("c15"));

        // the page's photo goes up into the archive's folder
        GrowthPhotosTest.phoneAlbum("archive.jpg");
        // Clicking field 5 with its inflated row as the clicked view makes the editor start a
        // photo picker, and the next line captures that intent.
        fields.performItemClick(fields.getAdapter().getView(5, null, fields), 5, 0);
        Intent pick = shadowOf(editor).getNextStartedActivity();
        // Returns the picker's own data URI as the chosen photo, so the editor uploads the
        // archive.jpg that phoneAlbum put in the album.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pick.getData()));
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        editor.findViewById(R.id.btnOk).performClick();
        // After the upload toast, a second submit must store the uploaded path in c16 under
        // client/maa/growup/, and the Store must hold a file at that path.
        waitFor(() -> value("c16").startsWith("client/maa/growup/"));
        assertNotNull(Store.get().file(value("c16")));
    }

    @Test
    public void archivePagesShowChildEvaluationAndTeachers() throws Exception {
        LoggedIn.asParent();
        // Each page is built straight from TERM rather than reached by navigation.
        GrowRecordDetailActivity detail = Robolectric.buildActivity(GrowRecordDetailActivity.class, TERM).setup().get();
        TextView age = detail.findViewById(R.id.txtAge);
        waitFor(() -> "5岁".equals(age.getText().toString()));

        GrowRecordEvaluationActivity evaluation = Robolectric.buildActivity(GrowRecordEvaluationActivity.class, TERM).setup().get();
        TextView count = evaluation.findViewById(R.id.txtEvaluateNum);
        // The evaluation page is only checked once its count shows 13, so the load has finished.
        waitFor(() -> "13".equals(count.getText().toString()));

        GridView teachers = Robolectric.buildActivity(GrowRecordTeacherActivity.class, TERM).setup().get().findViewById(R.id.gridviewTeacher);
        // Two teachers are expected before the shown text is checked for the name and role pair.
        waitFor(() -> teachers.getAdapter().getCount() == 2);
        assertTrue(ShownText.of(teachers).contains("王阿姨|保育员"));
    }

    @Test
    public void termEvaluationShowsTheStarsAndTheGradeUnderTheirLabels() throws Exception {
        LoggedIn.asParent();
        GrowRecordEvaluationActivity evaluation = Robolectric.buildActivity(GrowRecordEvaluationActivity.class, TERM).setup().get();
        TextView count = evaluation.findViewById(R.id.txtEvaluateNum);
        waitFor(() -> "13".equals(count.getText().toString()));
        // Star count and grade are read only after the count shows 13, when the evaluation has
        // loaded.
        assertEquals("5", ((TextView) evaluation.findViewById(R.id.txtStarNum)).getText().toString());
        assertEquals("优秀", ((TextView) evaluation.findViewById(R.id.txtLevelNum)).getText().toString());
    }

    @Test
    public void momentsKeepTheirOwnPhotosAndAnEditedNoteReloadsOnce() throws Exception {
        LoggedIn.asParent();
        GrowRecordMemoryActivity moments = Robolectric.buildActivity(GrowRecordMemoryActivity.class, TERM).setup().get();
        ListView rows = moments.findViewById(R.id.listviewMemory);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        // Rows 0 and 1 are inflated separately, and each holds its own photo grid; the counts 2
        // and 1 show that photos are not shared between rows.
        GridView spring = rows.getAdapter().getView(0, null, rows).findViewById(R.id.gridviewItemPhoto);
        GridView june = rows.getAdapter().getView(1, null, rows).findViewById(R.id.gridviewItemPhoto);
        assertEquals(2, spring.getAdapter().getCount());
        assertEquals(1, june.getAdapter().getCount());

        // Tapping June's only photo starts the edit screen. The test builds that screen from the
        // captured intent instead of following it, so it can later pass that screen's result back.
        june.performItemClick(null, 0, 0);
        Intent editIntent = shadowOf(moments).getNextStartedActivity();
        GrowRecordMemoryEditActivity edit = Robolectric.buildActivity(GrowRecordMemoryEditActivity.class, editIntent).setup().get();
        ((EditText) edit.findViewById(R.id.tvcontent)).setText("跳了一支舞");
        edit.findViewById(R.id.btnOk).performClick();
        // Saving finishes the editor, and the note must then be stored in album_contents under
        // c42.
        waitFor(edit::isFinishing);
        assertEquals("跳了一支舞", value("c42"));

        // Hands the editor's result back to the moments screen through the request intent it
        // started with.
        shadowOf(moments).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        // Waits a fixed 1.5 s of wall time instead of a condition, because the row count is 2
        // before and after the reload. Afterwards the count must still be 2, so rows are not added
        // twice, and the June row must show the new note.
        long reloaded = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > reloaded);
        assertEquals(2, rows.getAdapter().getCount());
        View juneRow = rows.getAdapter().getView(1, null, rows);
        assertTrue(ShownText.of((GridView) juneRow.findViewById(R.id.gridviewItemPhoto)).contains("跳了一支舞"));
    }
}
