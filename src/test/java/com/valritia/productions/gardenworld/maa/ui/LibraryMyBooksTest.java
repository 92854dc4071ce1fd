/*
 * Covers the "my borrowed books" screen, reached from a book category's btnOk. The test deletes a
 * returned book's record through a long-press and a confirm view. It then asks for the member
 * balance back, checking the toast and the Store after each step. The refund depends on the same
 * membership, so the delete and the refund run in order within one test.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static com.valritia.productions.gardenworld.maa.support.OpenedScreen.*;
import static org.junit.Assert.*;

import android.view.*;
import android.widget.*;

import com.valritia.productions.gardenworld.maa.support.LoggedIn;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import stubserver.Store;

/** My borrowed picture books: delete a returned book's record, then ask for the membership's balance back. */
@RunWith(RobolectricTestRunner.class)
public class LibraryMyBooksTest extends ServerTest {

    @Test
    public void deleteReturnedBookAndAskForRefund() throws Exception {
        LoggedIn.parent();
        DrawLibraryActivity cates = Robolectric.buildActivity(DrawLibraryActivity.class).setup().get();
        tap(list(cates, R.id.gridview, 2), 1);
        DrawLibralyTypeActivity books = of(cates);
        books.findViewById(R.id.btnOk).performClick();
        MyDrawlibraryActivity mine = of(books);
        // Row text joins the state and the title with "||", and the first row must be the returned
        // book.
        ListView rows = (ListView) list(mine, R.id.list_consultview, 1);
        assertTrue(text(rows).contains("已归还||小公主的花园"));
        // Calls the long-click listener directly with row 0. The confirm view has no id, so it is
        // reached through the private "ok" field.
        rows.getOnItemLongClickListener().onItemLongClick(rows, row(rows, 0), 0, 0);
        ((View) LibraryBorrowTest.field(mine, "ok")).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Store.get().find("book_borrows", "borrowid", "bb-1"));

        mine.findViewById(R.id.request).performClick();
        ReimburseActivity refund = of(mine);
        // The refund form must first show the member balance, formatted with two decimals and the
        // unit.
        waitFor(() -> "12.50 元".equals(shown(refund, R.id.money)));
        ((EditText) refund.findViewById(R.id.bank_card)).setText("王小明");
        ((EditText) refund.findViewById(R.id.bank_)).setText("花园银行");
        ((EditText) refund.findViewById(R.id.bank_number)).setText("6222021234567890128");
        refund.findViewById(R.id.tuimoney).performClick();
        waitFor(() -> "申请退款成功".equals(ShadowToast.getTextOfLatestToast()));
        // The refund row is filed under member bm-20001 with the typed card number, and the
        // balance must drop to 0.
        assertEquals("6222021234567890128", Store.get().find("book_refunds", "memberid", "bm-20001").getString("bankcard"));
        assertEquals(0, Store.get().find("book_members", "id", "bm-20001").getDoubleValue("balance"), 0.001);
    }
}
