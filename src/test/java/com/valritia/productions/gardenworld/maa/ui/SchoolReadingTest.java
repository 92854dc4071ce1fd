/*
 * Covers the reading screens: school introduction and panorama, paged school news, and paged city
 * services, each also checked for what its share action sends. Lists are paged ten at a time
 * against twelve server items, so loadMore brings them to twelve, and the server lists the newest
 * item first. One test stops the stub server mid-session to check that a failed page request is
 * retried by the next loadMore instead of being skipped. Shared text is read with sharedText after
 * the share control is clicked.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static com.valritia.productions.gardenworld.maa.support.SchoolLessonLogin.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.valritia.productions.gardenworld.maa.fragment.MainActivity;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SchoolReadingTest extends ServerTest {

    @Test
    public void readsAndSharesTheIntroductionAndPanorama() throws Exception {
        MainActivity main = login();
        SchoolIntroductionActivity intro = open(main, SchoolIntroductionActivity.class);
        TextView name = (TextView) intro.findViewById(R.id.sch_name);
        // The school name appears only after the introduction response arrives, so it is polled
        // before the other fields are checked.
        waitFor(() -> "阳光花园幼儿园".equals(name.getText().toString()));
        assertTrue(shown(intro, R.id.sch_info_text).startsWith("阳光花园幼儿园创办于2005年"));
        // Three school images are expected in the pager.
        assertEquals(3, ((ViewPager) intro.findViewById(R.id.vpSchoolImg)).getAdapter().getCount());
        intro.findViewById(R.id.mail_new).performClick();
        // The introduction's share link ends with the school note page for ouid 1001.
        assertTrue(sharedText(intro).endsWith("static/html/md/schoolnote/index.html?ouid=1001"));

        SchoolOtherIntroductionActivity other = open(main, SchoolOtherIntroductionActivity.class);
        WebView web = (WebView) other.findViewById(R.id.webview);
        String page = "http://www.gardenhost.example:8091/static/html/md/panorama/1001.html";
        // The panorama page for school 1001 is loaded into the WebView asynchronously, so the test
        // polls the shadow's last loaded URL.
        waitFor(() -> page.equals(shadowOf(web).getLastLoadedUrl()));
        other.findViewById(R.id.mail_new).performClick();
        assertTrue(sharedText(other).endsWith(page));
    }

    @Test
    public void pagesNewsThenReadsAndSharesAnArticle() throws Exception {
        SchoolNewsActivity news = open(login(), SchoolNewsActivity.class);
        ListView list = (ListView) news.findViewById(R.id.listView);
        // The first page shows ten of the twelve news items, newest first, so row 0 is 校园新闻12.
        waitFor(() -> rows(list) == 10);
        assertEquals("校园新闻12", text(list, 0, R.id.tvname));
        // Opening the news list resets the xyxw reminder's flag to "0" on the server.
        assertEquals("0", Store.get().find("reminders", "tag", "xyxw").getString("flag"));
        loadMore(list);
        waitFor(() -> rows(list) == 12);
        // After the second page, row 11 holds the oldest item, 校园新闻1.
        assertEquals("校园新闻1", text(list, 11, R.id.tvname));

        click(list, 11);
        NewsInterfaceActivity article = follow(news, NewsInterfaceActivity.class);
        // The article URL carries the news item's title id and the school's ouid.
        String page = "http://www.server.example:8091/static/html/md/news/index.html?titleid=sn1&ouid=1001";
        assertEquals(page, shadowOf((WebView) article.findViewById(R.id.webView)).getLastLoadedUrl());
        article.findViewById(R.id.mail_new).performClick();
        // The share text is the title, a separator, the school name and a newline, then the
        // article URL with a title parameter appended.
        assertTrue(sharedText(article).startsWith("校园新闻1——阳光花园幼儿园\n" + page + "&title="));
    }

    @Test
    public void newsPageThatFailedToLoadComesWithTheNextLoadMore() throws Exception {
        SchoolNewsActivity news = open(login(), SchoolNewsActivity.class);
        ListView list = (ListView) news.findViewById(R.id.listView);
        waitFor(() -> rows(list) == 10);
        // With the server stopped, loadMoreAndWait lets the failed second-page request finish
        // before the server restarts.
        StubServer.stop();
        loadMoreAndWait(list);
        StubServer.start();
        // The next loadMore must request the same page again. If it moved past the failed page,
        // the list would never reach twelve rows ending in 校园新闻1.
        loadMore(list);
        waitFor(() -> rows(list) == 12);
        assertEquals("校园新闻1", text(list, 11, R.id.tvname));
    }

    @Test
    public void pagesServicesThenOpensAndSharesOne() throws Exception {
        TheSameCityActivity city = open(login(), TheSameCityActivity.class);
        ListView list = (ListView) city.findViewById(R.id.listView);
        waitFor(() -> rows(list) == 10);
        // City services are listed newest first as well, so row 0 is 同城服务12.
        assertEquals("同城服务12", text(list, 0, R.id.tvname));
        loadMore(list);
        waitFor(() -> rows(list) == 12);

        click(list, 11);
        SameCityWebViewActivity page = follow(city, SameCityWebViewActivity.class);
        String url = "http://www.gardenhost.example:8091/static/html/city/cs1.html";
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // On this screen the share action sits on tvcontent, and the shared link wraps the page
        // URL in a weburl parameter together with ouid 1001.
        page.findViewById(R.id.tvcontent).performClick();
        assertTrue(sharedText(page).endsWith("information_zixun.html?ouid=1001&weburl=" + url));
    }
}
