/*
 * Walks the paid-content screens from category grid to list, detail and payment, and checks the
 * purchases in Store. Every test logs in as a parent in the @Before. payTwice clicks pay while
 * PayTask.paid is false, expects failure, then sets it to true and expects success. The @After
 * sets the flag back to false, so each test starts with payments failing. Two tests stop
 * StubServer during a refresh or while returning to the game list, then check that load more and
 * row taps still work once it is back.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static com.valritia.productions.gardenworld.maa.support.OpenedScreen.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.*;

import com.alipay.sdk.app.PayTask;
import com.valritia.productions.gardenworld.maa.support.LoggedIn;
import com.valritia.productions.gardenworld.maa.support.SchoolLessonLogin;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import stubserver.Store;
import stubserver.StubServer;

/** Picture-book readings, self-taught programmes, classic games, featured courses and parent classes. */
@RunWith(RobolectricTestRunner.class)
public class CoursesFlowTest extends ServerTest {

    @Before
    public void login() throws Exception {
        // Runs before each test so every screen opens with a parent session.
        LoggedIn.parent();
    }

    @After
    public void unpaid() {
        // Clears the flag that payTwice sets, so one test's successful payment does not carry into
        // the next.
        PayTask.paid = false;
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static boolean bought(String table, String id) {
        // A purchase counts as bought when any row of the table has that info_id.
        return Store.get().find(table, "info_id", id) != null;
    }

    /** Pays twice: the stand-in answers unpaid, then (set here) paid. */
    private static void payTwice(Activity pay) throws Exception {
        pay.findViewById(R.id.btnOk).performClick();
        // Waiting for each toast keeps the second click from starting before the first payment has
        // finished.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        PayTask.paid = true;
        pay.findViewById(R.id.btnOk).performClick();
        waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful payment closes the pay screen.
        assertTrue(pay.isFinishing());
    }

    @Test
    public void bookReadingByCategoryPayAndLabelSearch() throws Exception {
        BookReadingActivity cates = open(BookReadingActivity.class);
        // Category 0, then book 1 of that category, leads to the pay screen; after paying, hb-102
        // is recorded in story_purchases.
        tap(list(cates, R.id.gvStorycate, 2), 0);
        BookReadingListActivity books = of(cates);
        tap(list(books, R.id.lvStory, 4), 1);
        payTwice(of(books));
        assertTrue(bought("story_purchases", "hb-102"));

        BookReadingLabelActivity labels = open(BookReadingLabelActivity.class);
        tap(list(labels, R.id.gvSearchLabel, 2), 1);
        // Searching by the selected label opens the same list screen, which must stay open and
        // list the matching story.
        labels.findViewById(R.id.layNewmail).performClick();
        BookReadingListActivity found = of(labels);
        AdapterView<?> rows = list(found, R.id.lvStory, 4);
        assertFalse(found.isFinishing());
        assertTrue(text(rows).contains("生气的小兔"));
        tap(rows, 2);
        BookReadingListDetailActivity detail = of(found);
        assertTrue(text(list(detail, R.id.lvSets, 4)).contains("第二集 相遇"));
    }

    @Test
    public void selfTaughtListsPlaysPaysAndSearches() throws Exception {
        ChildrenBecomingActivity cates = open(ChildrenBecomingActivity.class);
        tap(list(cates, R.id.gvStorycate, 2), 0);
        ChildrenBecomingListActivity programmes = of(cates);
        tap(list(programmes, R.id.lvStory, 4), 2);
        ChildrenBecominginfoActivity info = of(programmes);
        assertTrue(text(list(info, R.id.xlvSets, 4)).contains("四五六"));
        // The programme list's btnOk opens a pay-all list, whose own btnOk leads to payment for
        // zx-102.
        programmes.findViewById(R.id.btnOk).performClick();
        ChildrenBecomingAllPayListActivity all = of(programmes);
        assertTrue(text(list(all, R.id.listview, 1)).contains("十以内加法"));
        all.findViewById(R.id.btnOk).performClick();
        payTwice(of(all));
        assertTrue(bought("story_purchases", "zx-102"));

        // The category screen's layNewmail opens the label search.
        cates.findViewById(R.id.layNewmail).performClick();
        ChildrenBecomingLabelActivity labels = of(cates);
        tap(list(labels, R.id.gvSearchLabel, 2), 0);
        labels.findViewById(R.id.layNewmail).performClick();
        ChildrenBecomingListActivity labelled = of(labels);
        assertTrue(text(list(labelled, R.id.lvStory, 4)).contains("数字儿歌"));
        assertFalse(labelled.isFinishing());

        SelfTaughtActivity selfTaught = open(SelfTaughtActivity.class);
        selfTaught.findViewById(R.id.layNewmail).performClick();
        SelfTaughtLabelActivity search = of(selfTaught);
        ((AutoCompleteTextView) search.findViewById(R.id.atvSearch)).setText("字母");
        search.findViewById(R.id.layNewmail).performClick();
        SelfTaughtListActivity result = of(search);
        assertTrue(text(list(result, R.id.lvStory, 3)).contains("字母歌"));
    }

    @Test
    public void classicGamesPayOneOrAllAndPlay() throws Exception {
        ClassicGamesActivity cates = open(ClassicGamesActivity.class);
        tap(list(cates, R.id.gridview, 2), 0);
        ClassicDidacticalGameGameOtherActivity games = of(cates);
        AdapterView<?> rows = list(games, R.id.classic_list, 5);
        // Row 2 is an unpaid game priced 1.0; tapping it opens payment, which fails because
        // PayTask.paid is still false.
        assertTrue(text(row(rows, 2)).contains("未付:1.0元"));
        tap(rows, 2);
        of(games).findViewById(R.id.btnOk).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        games.findViewById(R.id.btnOk).performClick();
        ClassicGameGameAllActivity all = of(games);
        assertTrue(text(list(all, R.id.classic_list, 2)).contains("交通拼图"));
        all.findViewById(R.id.btnOk).performClick();
        payTwice(of(all));
        // Paying for all buys both remaining games, gi-102 and gi-103.
        assertTrue(bought("game_purchases", "gi-102") && bought("game_purchases", "gi-103"));

        // Row 1 is gi-101, which opens the detail screen directly and brings its stored visitors
        // count to 13.
        tap(rows, 1);
        assertEquals(ClasssicGameGameDetailActivity.class, of(games).getClass());
        waitFor(() -> Store.get().find("game_infos", "id", "gi-101").getIntValue("visitors") == 13);
    }

    @Test
    public void gamesThatFailedToRefreshComeFromTheFirstWithTheNextLoadMore() throws Exception {
        ClassicGamesActivity cates = open(ClassicGamesActivity.class);
        tap(list(cates, R.id.gridview, 2), 0);
        ClassicDidacticalGameGameOtherActivity games = of(cates);
        ListView rows = (ListView) list(games, R.id.classic_list, 5);
        // The dialog from before the refresh is kept, so the wait can detect a newer dialog that
        // was shown and then dismissed, which marks the failed refresh as finished.
        Dialog before = ShadowDialog.getLatestDialog();
        StubServer.stop();
        try {
            games.onRefresh();   // pulled down while the network is down
            waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            StubServer.start();
        }
        LoggedIn.parent();   // the restarted stand-in has forgotten the session
        // The load more after the failed refresh must start from the first page, so the first game
        // shows up in the rows again.
        SchoolLessonLogin.loadMoreAndWait(rows);
        assertTrue(text(rows).contains("动物拼图"));
    }

    @Test
    public void rowsShownAfterAFailedReloadOnReturnOpenWhenTapped() throws Exception {
        ClassicGamesActivity cates = open(ClassicGamesActivity.class);
        tap(list(cates, R.id.gridview, 2), 0);
        // Builds the games screen from the intent the category tap started, keeping the controller
        // so its lifecycle can be driven by hand.
        ActivityController<ClassicDidacticalGameGameOtherActivity> screen =
                Robolectric.buildActivity(ClassicDidacticalGameGameOtherActivity.class, intent(cates)).setup();
        ListView rows = (ListView) list(screen.get(), R.id.classic_list, 5);
        screen.pause().stop();   // a game opened over the list
        Dialog before = ShadowDialog.getLatestDialog();
        StubServer.stop();
        try {
            screen.restart().resume();   // back from it while the network is down
            waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            StubServer.start();
        }
        // Rows 1 through count-2 are tapped, skipping the first and last positions, and each tap
        // must start a screen.
        for (int i = 1; i < rows.getAdapter().getCount() - 1; i++) {
            tap(rows, i);
            intent(screen.get());   // the game or its payment opens
        }
    }

    @Test
    public void featuredCoursesAfterPayingAndParentClass() throws Exception {
        SpecialtyCoursesActivity courses = open(SpecialtyCoursesActivity.class);
        // Opening featured courses before paying shows an alert whose positive button leads to the
        // pay screen.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SpecialtyPayActivity pay = of(courses);
        waitFor(() -> shown(pay, R.id.tvAmt).contains("9.9"));
        payTwice(pay);
        // The order records 9.9 for account 10001, the amount shown on the pay screen.
        assertEquals("9.9", Store.get().find("specialty_orders", "acc_id", "10001").getString("amt"));

        // A fresh screen after paying lists the courses without the alert.
        SpecialtyCoursesActivity paid = open(SpecialtyCoursesActivity.class);
        tap(list(paid, R.id.gvSpecialtyCourses, 2), 0);
        SpecialtyListActivity lessons = of(paid);
        tap(list(lessons, R.id.specialty_list, 2), 1);
        // Lesson 1 of course 0 opens a page whose url ends with st1-2.html.
        assertTrue(intent(lessons).getStringExtra("url").endsWith("/static/specialty/st1-2.html"));

        ParentClassActivity parent = open(ParentClassActivity.class);
        tap(list(parent, R.id.lvStory, 3), 1);
        Intent story = intent(parent);
        // A parent class row opens StoryinfoActivity.
        assertEquals(StoryinfoActivity.class.getName(), story.getComponent().getClassName());
    }
}
