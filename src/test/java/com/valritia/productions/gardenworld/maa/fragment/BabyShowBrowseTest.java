/*
 * Robolectric tests for the baby show screen; each test logs in as the parent against the stub
 * server and opens BabyShowActivity. page() finds the fragment behind a tab, and each test waits
 * for that list's adapter to reach a row count the stored data gives before it reads rows through
 * row() and texts(). One test inserts a diary into the store, deletes it through its row and the
 * confirm dialog, and removes it again in a finally block. Another stops the server before a
 * refresh and restarts it in a finally block.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import static com.valritia.productions.gardenworld.maa.ui.AppSteps.page;
import static com.valritia.productions.gardenworld.maa.ui.AppSteps.row;
import static com.valritia.productions.gardenworld.maa.ui.AppSteps.texts;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.common.MessageDialog;
import com.valritia.productions.gardenworld.maa.support.LoggedIn;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BabyShowBrowseTest extends ServerTest {

    @Test
    public void dailyShowsStarBabiesAndMyDiary() throws Exception {
        LoggedIn.asParent();
        // setup() runs the activity through create, start and resume, so the tab fragments exist
        // before page() looks for them.
        BabyShowActivity show = Robolectric.buildActivity(BabyShowActivity.class).setup().get();

        ListView stars = page(show, FragmentTwo.class).findViewById(R.id.lvStarbaby);
        // The adapter fills only after the server answers, so rows are read only once the count
        // reaches 4.
        waitFor(() -> stars.getAdapter().getCount() == 4);
        assertTrue(texts(row(stars, 1)).contains("9"));
        assertTrue(texts(row(stars, 2)).contains("2"));

        // The daily tab is read after the star tab; each list is looked up and waited for on its
        // own.
        ListView daily = page(show, FragmentOne.class).findViewById(R.id.listView);
        waitFor(() -> daily.getAdapter().getCount() == 4);
        assertTrue(texts(row(daily, 1)).contains("朵朵画的小房子"));
        assertTrue(texts(row(daily, 2)).contains("今天乐乐学会了系鞋带"));

        ListView mine = page(show, FragmentThree.class).findViewById(R.id.lvGrowup);
        waitFor(() -> mine.getAdapter().getCount() == 5);
        assertTrue(texts(row(mine, 1)).contains("乐乐妈妈"));
        assertTrue(texts(row(mine, 3)).contains("乐乐的睡前悄悄话"));
    }

    @Test
    public void deletesMyDiaryThatHasNoPictures() throws Exception {
        LoggedIn.asParent();
        // The diary has content but no picture fields, which is the case this delete has to
        // handle.
        JSONObject diary = JSONObject.parseObject("{id:'d9',accId:'10001',parentName:'乐乐妈妈',"
                + "day:'2030-01-01 08:00:00',content:'只有文字的日志',isOpen:1,praiseTimes:0,commentTimes:0}");
        // Inserted before the activity starts, so the first load of the diary tab already includes
        // it.
        Store.get().insert("diaryinfos", diary);
        try {
            BabyShowActivity show = Robolectric.buildActivity(BabyShowActivity.class).setup().get();
            ListView mine = page(show, FragmentThree.class).findViewById(R.id.lvGrowup);
            // Waits only for more than two rows, because row 2 is the one the test reads next.
            waitFor(() -> mine.getAdapter().getCount() > 2);
            View entry = row(mine, 2);
            assertTrue(texts(entry).contains("只有文字的日志"));
            entry.findViewById(R.id.delete_img).performClick();
            // The confirm button sits in the dialog held by MessageDialog.dialogDel, which the
            // delete icon's click shows.
            MessageDialog.dialogDel.findViewById(R.id.btnConfirm).performClick();
            // Passes only once the server has deleted row d9 from the diaryinfos table, not merely
            // hidden it in the list.
            waitFor(() -> Store.get().find("diaryinfos", "id", "d9") == null);
        } finally {
            // Runs even when an assertion fails, so the inserted diary does not change row counts
            // in later tests.
            Store.get().remove("diaryinfos", diary);
        }
    }

    @Test
    public void myDiaryThatFailsToReloadSaysSo() throws Exception {
        LoggedIn.asParent();
        BabyShowActivity show = Robolectric.buildActivity(BabyShowActivity.class).setup().get();
        ListView mine = page(show, FragmentThree.class).findViewById(R.id.lvGrowup);
        waitFor(() -> mine.getAdapter().getCount() == 5);
        FragmentThree three = null;
        // The onRefresh() call below needs the fragment instance; if there are several matches,
        // the last one is kept.
        for (Fragment fragment : show.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentThree) {
                three = (FragmentThree) fragment;
            }
        }
        StubServer.stop();
        try {
            // Called directly on the fragment, with the server already stopped, so the reload
            // request cannot succeed.
            three.onRefresh();   // pulled down while the network is down
            waitFor(() -> "请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // In finally so that the server is back for the next test even if the toast never
            // appears.
            StubServer.start();
        }
    }
}
