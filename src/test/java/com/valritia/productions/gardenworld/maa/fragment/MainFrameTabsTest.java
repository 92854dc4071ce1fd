/*
 * Tests the main frame's tabs (campus, park, information, messages and me) as the logged-in
 * parent. Expected values come from the stub server's store and are not hard-coded where the store
 * can supply them: functions() rebuilds the list of nursery 1001's functions, and the park lists
 * are compared against the tables they come from. drain() and opened() work as a pair: drain
 * discards every started activity, and each tap is then followed by one opened() call that reads
 * the single activity that tap started. Several tests call layout() before reading list children,
 * because rows exist only after layout.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import static com.valritia.productions.gardenworld.maa.fragment.MainFrameLogin.layout;
import static com.valritia.productions.gardenworld.maa.fragment.MainFrameLogin.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.support.LoggedIn;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maa.ui.BookReadingActivity;
import com.valritia.productions.gardenworld.maa.ui.ChatEmpActivity;
import com.valritia.productions.gardenworld.maa.ui.MsgActivity;
import com.valritia.productions.gardenworld.maa.ui.QianbaoActivity;
import com.valritia.productions.gardenworld.maa.ui.TheSameCityActivity;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MainFrameTabsTest extends ServerTest {

    /**
     * Takes the next started intent off the queue, so a second call does not return the same
     * activity again; it returns null if nothing was started.
     */
    private static String opened(MainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void drain(MainActivity main) {
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
    }

    /**
     * The click only asks for the fragment change; idling the main looper carries it out, so that
     * tab() can find the fragment.
     */
    private static void openTab(MainActivity main, int radio) {
        main.findViewById(radio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The functions nursery 1001 has switched on: campus ones (type "0") or park ones. */
    private static List<JSONObject> functions(boolean campus) {
        List<JSONObject> list = new ArrayList<>();
        for (Object tag : Store.get().find("nurseries", "id", "1001").getJSONArray("funcs")) {
            JSONObject function = Store.get().find("appfuncs", "tag", tag);
            if (function != null && "0".equals(function.getString("type")) == campus) {
                list.add(function);
            }
        }
        return list;
    }

    @Test
    public void campusTabShowsNurseryFunctionsAndFirstChild() throws Exception {
        MainActivity main = LoggedIn.asParent();
        // the login keeps the app logo under the key it is read from
        assertEquals(Store.get().find("accounts", "acc_id", "10001").getString("applogo"),
                BaseApplication.getInstance().getAppLogo());
        View campus = tab(main, CampusFragment.class).getView();
        RecyclerView grid = campus.findViewById(R.id.recycleview);
        // the campus functions of nursery 1001 (type "0"), the red flag from the reminders
        waitFor(() -> {
            layout(main);
            RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(0);
            return cell != null && cell.itemView.findViewById(R.id.tvFlag).getVisibility() == View.VISIBLE;
        });
        List<JSONObject> expected = functions(true);
        assertEquals(expected.size(), grid.getAdapter().getItemCount());
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(expected.get(0).getString("name"), text(first, R.id.tvTexts));
        // reminder flag "0" for 1014: no red flag
        int growth = expected.indexOf(Store.get().find("appfuncs", "tag", 1014));
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(growth).itemView.findViewById(R.id.tvFlag).getVisibility());
        assertEquals("王乐乐", text(campus, R.id.tvName));
        assertEquals("阳光花园幼儿园", text(campus, R.id.tvNurseryName));

        drain(main);
        // The first tile opens the messages screen.
        first.performClick();
        assertEquals(MsgActivity.class.getName(), opened(main));
        // every function the nursery switched on opens from its tile, e.g. 教师互动
        grid.findViewHolderForAdapterPosition(expected.indexOf(Store.get().find("appfuncs", "tag", 1012))).itemView.performClick();
        assertEquals(ChatEmpActivity.class.getName(), opened(main));
    }

    @Test
    public void parkTabShowsCarouselFunctionsAndNewestLists() throws Exception {
        MainActivity main = LoggedIn.asParent();
        openTab(main, R.id.rb1);
        ResourceFragment park = tab(main, ResourceFragment.class);
        GridView functions = park.getView().findViewById(R.id.gv_gn);
        ListView information = park.getView().findViewById(R.id.lv_information);
        ListView stories = park.getView().findViewById(R.id.lv_story);
        GridView videos = park.getView().findViewById(R.id.videotaop);
        // Waits for both the functions grid and the information list, because they are filled by
        // separate server answers.
        waitFor(() -> functions.getAdapter() != null && information.getAdapter().getCount() > 0);
        // Lays out the window so that getChildAt returns rows; an adapter alone creates none.
        layout(main);

        assertEquals(functions(false).size(), functions.getAdapter().getCount());
        assertEquals(main.getString(R.string.slideshowshow), text(functions.getChildAt(0), R.id.tvTexts));
        // The videos grid shows at most 4 rows and the stories list at most 3, so a table with 6
        // videos gives 4 and one with 2 stories gives 2.
        assertEquals(Math.min(4, Store.get().table("videotapes").size()), videos.getAdapter().getCount());
        assertEquals(Math.min(3, Store.get().table("stories").size()), stories.getAdapter().getCount());
        JSONObject newest = null;
        for (int i = 0; i < Store.get().table("information").size(); i++) {
            JSONObject row = Store.get().table("information").getJSONObject(i);
            // Uses a strict comparison, so when two rows share the newest updateTime the earlier
            // row in the table counts as newest.
            if (newest == null || row.getLongValue("updateTime") > newest.getLongValue("updateTime")) {
                newest = row;
            }
        }
        assertEquals(newest.getString("title"), text(information.getChildAt(0), R.id.tv_title));
        assertEquals("浏览:" + newest.getString("readnum"), text(information.getChildAt(0), R.id.tv_comment));

        drain(main);
        // the newest story, a song, opens with the date it was made, not its play count read as one
        stories.performItemClick(null, 0, 0);
        // Formats crtime with the default time zone and compares it with the createtime extra of
        // the started intent.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Store.get().find("stories", "id", "e2").getLongValue("crtime")),
                shadowOf(main).getNextStartedActivity().getStringExtra("createtime"));
        functions.performItemClick(functions.getChildAt(0), 0, 0);
        assertEquals(BabyShowActivity.class.getName(), opened(main));
        int reading = functions(false).indexOf(Store.get().find("appfuncs", "tag", 1029));
        // Uses the index of tag 1029 among the park functions both as the child view and as the
        // position.
        functions.performItemClick(functions.getChildAt(reading), reading, 0);
        assertEquals(BookReadingActivity.class.getName(), opened(main));

        // carousel of category maaly: two pictures (plus the two copies of the cycle)
        ViewPager pager = (ViewPager) ((ViewGroup) park.getChildFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content).getView()).getChildAt(0);
        waitFor(() -> pager.getAdapter() != null);
        layout(main);
        // For two pictures the count is 4, because of the two copies that close the cycle.
        assertEquals(4, pager.getAdapter().getCount());
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only the page whose left edge matches the pager's scroll position is on screen, so
            // only that page is clicked.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
        assertEquals(MsgActivity.class.getName(), opened(main));
    }

    @Test
    public void informationTabLoadsThePageAndSharesIt() throws Exception {
        MainActivity main = LoggedIn.asParent();
        openTab(main, R.id.rb5);
        View information = tab(main, InformationFragment.class).getView();
        WebView web = information.findViewById(R.id.webView);
        // The page's own query (channel and so on) follows the base address.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://jiaoyu.juesheng.com/?channel"));

        drain(main);
        information.findViewById(R.id.btn).performClick();
        // Sharing starts a chooser; the send intent itself is held in the chooser's EXTRA_INTENT
        // extra.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        // The message argument prints the whole shared text when a check fails.
        assertTrue(shared, shared.startsWith("阳光花园幼儿园的家长分享的资讯"));
        assertTrue(shared, shared.contains("information_zixun.html?ouid=1001&weburl=http://jiaoyu.juesheng.com/"));
        // the page's own query stays inside weburl
        assertTrue(shared, shared.contains("weburl=http://jiaoyu.juesheng.com/%3Fchannel%3D10dentity%3D1%2C2%2C3%26grade%3D"));
    }

    @Test
    public void messagesTabOpensMessagesAndSameCity() throws Exception {
        MainActivity main = LoggedIn.asParent();
        openTab(main, R.id.rb4);
        View messages = tab(main, MessageFragments.class).getView();
        drain(main);
        // The childinfo entry opens the messages screen and the growthalbum entry opens the
        // same-city screen.
        messages.findViewById(R.id.childinfo).performClick();
        assertEquals(MsgActivity.class.getName(), opened(main));
        messages.findViewById(R.id.growthalbum).performClick();
        assertEquals(TheSameCityActivity.class.getName(), opened(main));
    }

    @Test
    public void meTabShowsVipLevelAndOpensTheWalletTheServerHolds() throws Exception {
        JSONObject wallet = new JSONObject();
        wallet.put("acc_id", "10001");
        // The wallet row goes into the store before login, so the server can report the wallet
        // when the me tab asks.
        Store.get().insert("wallets", wallet);
        MainActivity main = LoggedIn.asParent();
        openTab(main, R.id.rb2);
        View me = tab(main, MainFragment.class).getView();
        // The level shown is "0" for this parent.
        assertEquals("0", text(me, R.id.vip_level));

        drain(main);
        // the wallet entry opens the wallet once the server has answered that one exists
        waitFor(() -> {
            // Each try taps again and calls opened(), which consumes whatever the tap started; the
            // wait ends only when that is the wallet screen.
            me.findViewById(R.id.qianbao).performClick();
            return QianbaoActivity.class.getName().equals(opened(main));
        });
        // Removes the inserted wallet row so that later tests see the store without it.
        Store.get().remove("wallets", wallet);
    }
}
