/*
 * Drives the picture-book borrowing screens against the stub server and checks the results in the
 * server's Store tables, not only on screen. Each test logs in as a parent, opens the screens with
 * Robolectric and reaches later screens from earlier ones. The first test borrows repeatedly for
 * one child, so its steps depend on each other: each borrow changes that child's count of books on
 * loan and the member balance the next borrow is checked against. The other tests either seed a
 * membership before borrowing or exercise the search screen's refresh.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static com.valritia.productions.gardenworld.maa.support.OpenedScreen.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.*;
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

import java.lang.reflect.Field;

import stubserver.Store;

/** Picture-book library: find a book by category or title, apply to borrow it for a child. */
@RunWith(RobolectricTestRunner.class)
public class LibraryBorrowTest extends ServerTest {

    /**
     * Reads a private field by reflection, so tests can reach pop-up views that have no layout id.
     * getDeclaredField looks only at the object's own runtime class, so a field declared in a
     * superclass throws NoSuchFieldException. LibraryMyBooksTest reuses this.
     */
    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Picks the child in the borrow pop-up and confirms. */
    private static void borrowFor(DrawLibraryDetail detail, int child) throws Exception {
        detail.findViewById(R.id.btnOk).performClick();
        tap((AdapterView<?>) field(detail, "listview"), child);
        ((View) field(detail, "ok")).performClick();
    }

    /**
     * Counts only this child's borrow rows whose state is "借阅中". Records in any other state, such
     * as returned ones, are not counted.
     */
    private static long out(String childId) {
        return Store.get().findAll("book_borrows", "childid", childId).stream().filter(b -> "借阅中".equals(b.getString("state"))).count();
    }

    @Test
    public void findByCategoryAndTitleThenBorrow() throws Exception {
        LoggedIn.parent();
        DrawLibraryActivity cates = Robolectric.buildActivity(DrawLibraryActivity.class).setup().get();
        tap(list(cates, R.id.gridview, 2), 0);
        DrawLibralyTypeActivity books = of(cates);
        row(list(books, R.id.list_consultview, 4), 1).findViewById(R.id.ll).performClick();
        DrawLibraryDetail detail = of(books);
        // Waits for the book's title so that the borrow taps act on a loaded book.
        waitFor(() -> "恐龙大百科".equals(shown(detail, R.id.inform_title)));

        // Child 1 has no membership here, so borrowing must open the join screen with its note
        // instead of filing a borrow.
        borrowFor(detail, 1);
        DrawLibraryMember join = of(detail);
        assertEquals("您的孩子还不是会员", shown(join, R.id.tvNote));
        borrowFor(detail, 0);
        waitFor(() -> "绘本申请成功".equals(ShadowToast.getTextOfLatestToast()));
        borrowFor(detail, 0);
        // The latest toast already reads "绘本申请成功" from the first borrow, so waiting on that text
        // again would pass at once. The count of books on loan reaching 2 is what proves the
        // second borrow landed.
        waitFor(() -> out("20001") == 2);
        borrowFor(detail, 0);
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // The refused third borrow must leave the count at 2 and the balance at 2.5.
        assertEquals(2, out("20001"));
        assertEquals(2.5, Store.get().find("book_members", "childid", "20001").getDoubleValue("balance"), 0.001);

        DrawLibralySearch search = Robolectric.buildActivity(DrawLibralySearch.class).setup().get();
        ((AutoCompleteTextView) search.findViewById(R.id.atvSearch)).setText("城堡");
        search.findViewById(R.id.imgbSearch).performClick();
        DrawLibralySearchDetail found = of(search);
        // Searching by a word of the title must list the matching book.
        assertTrue(text(list(found, R.id.listview, 3)).contains("海底的城堡"));
    }

    @Test
    public void aBookBorrowedForTheSecondChildIsFiledUnderThatChildsClass() throws Exception {
        LoggedIn.parent();
        // Gives child 20002 a membership with balance 10 and fee 5, so that borrowing for that
        // child succeeds.
        Store.get().insert("book_members", JSONObject.parseObject("{id:'bm-20002',ouid:'1001',childid:'20002',balance:10,fee:5}"));
        DrawLibraryDetail detail = Robolectric.buildActivity(DrawLibraryDetail.class, new Intent().putExtra("booktitleid", "bk-201")).setup().get();
        waitFor(() -> "小公主的花园".equals(shown(detail, R.id.inform_title)));
        borrowFor(detail, 1);
        waitFor(() -> out("20002") == 1);
        // The stored borrow must carry gcid "502", the class expected for child 20002, rather than
        // the first child's class.
        assertEquals("502", Store.get().find("book_borrows", "childid", "20002").getString("gcid"));
    }

    @Test
    public void refreshKeepsTheSearchedTitle() throws Exception {
        LoggedIn.parent();
        DrawLibralySearch search = Robolectric.buildActivity(DrawLibralySearch.class).setup().get();
        ((AutoCompleteTextView) search.findViewById(R.id.atvSearch)).setText("城堡");
        search.findViewById(R.id.imgbSearch).performClick();
        DrawLibralySearchDetail found = of(search);
        AdapterView<?> books = list(found, R.id.listview, 3);
        Adapter before = books.getAdapter();
        found.onRefresh();
        // A new adapter instance shows the reload has replaced the rows, so the checks below read
        // refreshed data. The refreshed list must still be limited to the search word, keeping the
        // castle book and leaving out a book that does not match.
        waitFor(() -> books.getAdapter() != before);
        assertTrue(text(books).contains("海底的城堡"));
        assertFalse(text(books).contains("恐龙大百科"));
    }
}
