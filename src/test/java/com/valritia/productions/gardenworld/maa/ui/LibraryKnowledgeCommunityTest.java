/*
 * Covers the parenting-knowledge screens and the parents' community against the stub server.
 * Knowledge tests walk from categories to article lists to an article, follow search labels, and
 * reopen articles from a push. Community tests like, comment on, reply to and create posts, then
 * confirm each action by finding the written row in the Store. Screens that start another screen
 * for a result are completed by hand, by building the started activity and passing its result
 * back, because Robolectric records started activities instead of running them. The last tests
 * cover a failed first load, a failed reply and a load-more racing a reload.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static com.valritia.productions.gardenworld.maa.support.OpenedScreen.*;
import static com.valritia.productions.gardenworld.maa.support.SchoolLessonLogin.loadMore;
import static com.valritia.productions.gardenworld.maa.support.SchoolLessonLogin.loadMoreAndWait;
import static com.valritia.productions.gardenworld.maa.support.SchoolLessonLogin.openedOffline;
import static com.valritia.productions.gardenworld.maa.support.SchoolLessonLogin.sharedText;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;

import com.valritia.productions.gardenworld.maa.fragment.HealthInformationFragment;
import com.valritia.productions.gardenworld.maa.fragment.MainActivity;
import com.valritia.productions.gardenworld.maa.support.LoggedIn;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import stubserver.Store;

/** Parenting knowledge (categories, articles, search) and the parents' community. */
@RunWith(RobolectricTestRunner.class)
public class LibraryKnowledgeCommunityTest extends ServerTest {

    /**
     * Opens the knowledge channel with the "yezs" tag as a logged-in parent. The fragment-named
     * class is built as an activity.
     */
    private static HealthInformationFragment channel() throws Exception {
        LoggedIn.parent();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HealthInformationFragment.class).putExtra("tag", "yezs");
        return Robolectric.buildActivity(HealthInformationFragment.class, open).setup().get();
    }

    /**
     * True when at least one row of the table has the field equal to the value.
     */
    private static boolean stored(String table, String field, String value) {
        return Store.get().find(table, field, value) != null;
    }

    @Test
    public void categoryArticlesAndNext() throws Exception {
        HealthInformationFragment channel = channel();
        tap(list(channel, R.id.informa_cate, 2), 0);
        HealthInfomationActivity articles = of(channel);
        assertEquals("吃得好，长得壮", shown(articles, R.id.cate_desc));
        tap(list(articles, R.id.list_consult, 4), 1);
        HealthInfomationContentActivity article = of(articles);
        waitFor(() -> shown(article, R.id.inform_content).startsWith("挑食的孩子"));
        // Opening the article must raise the stored read count of i11 to 6.
        waitFor(() -> Store.get().find("information", "id", "i11").getIntValue("readnum") == 6);
        // layNewmail moves the article screen on to the next article in the list.
        article.findViewById(R.id.layNewmail).performClick();
        waitFor(() -> shown(article, R.id.inform_content).startsWith("早餐要有主食"));

        // The all-categories screen must open category lists the same way the channel does.
        HealthInfomationCateActivity all = Robolectric.buildActivity(HealthInfomationCateActivity.class).setup().get();
        tap(list(all, R.id.informa_cate, 3), 1);
        HealthInfomationActivity animals = of(all);
        assertEquals("看图认动物", shown(animals, R.id.cate_desc));
        assertTrue(text(list(animals, R.id.list_consult, 3)).contains("长颈鹿的脖子"));
    }

    @Test
    public void articlesThatFailedToLoadOnOpeningComeFromTheNewestWithTheNextLoadMore() throws Exception {
        LoggedIn.parent();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HealthInfomationActivity.class).putExtra("tag", "yezs")
                .putExtra("cateID", "11").putExtra("cateName", "营养健康").putExtra("cateNote", "吃得好，长得壮").putExtra("img", "yezs11");
        HealthInfomationActivity articles = openedOffline(HealthInfomationActivity.class, open);
        ListView rows = articles.findViewById(R.id.list_consult);
        loadMoreAndWait(rows);
        assertTrue(text(rows).contains("孩子挑食怎么办"));
    }

    @Test
    public void searchByLabel() throws Exception {
        HealthInformationFragment channel = channel();
        channel.findViewById(R.id.layNewmail).performClick();
        KnowledgesearchActivity search = of(channel);
        // Tapping label 1 and then the search button runs a search by that label.
        tap(list(search, R.id.gvSearchLabel, 2), 1);
        search.findViewById(R.id.layNewmail).performClick();
        KnowledgeSearchListActivity found = of(search);
        AdapterView<?> rows = list(found, R.id.list_consult, 3);
        assertTrue(text(rows).contains("按时睡觉的秘诀"));
        tap(rows, 1);
        HealthInfomationContentActivity article = of(found);
        waitFor(() -> shown(article, R.id.inform_content).startsWith("固定的睡前流程"));
    }

    @Test
    public void communityBrowseLikeCommentAndPost() throws Exception {
        Robolectric.buildActivity(MainActivity.class, LoggedIn.parent()).setup();
        CommunityCateActivity boards = Robolectric.buildActivity(CommunityCateActivity.class).setup().get();
        tap(list(boards, R.id.lsCate, 2), 0);
        CommunityActivity board = of(boards);
        AdapterView<?> posts = list(board, R.id.listView, 3);
        // A like on a post is stored as a community_comments row with type "2", and that row is
        // what the wait looks for.
        row(posts, 1).findViewById(R.id.layAgree).performClick();
        waitFor(() -> stored("community_comments", "type", "2"));
        row(posts, 1).findViewById(R.id.layComment).performClick();
        CommunityItemActivity post = of(board);
        waitFor(() -> text((AdapterView<?>) post.findViewById(R.id.unlsComments)).contains("求各位家长支招"));
        ((EditText) post.findViewById(R.id.etComment)).setText("睡前讲个故事试试");
        post.findViewById(R.id.btnSendComment).performClick();
        waitFor(() -> stored("community_comments", "content", "睡前讲个故事试试"));

        // btnOk starts the new-post screen for a result. The test builds that screen from the
        // recorded intent, submits it, and passes the result back to the board.
        board.findViewById(R.id.btnOk).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(board).getNextStartedActivityForResult();
        AddCommunityActivity add = Robolectric.buildActivity(AddCommunityActivity.class, asked.intent).setup().get();
        ((EditText) add.findViewById(R.id.tvcontent)).setText("周末带孩子去植物园");
        add.findViewById(R.id.btnOk).performClick();
        shadowOf(board).receiveResult(asked.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitFor(() -> stored("community_titles", "titlename", "周末带孩子去植物园"));
    }

    @Test
    public void postPageLikesAndOwnComment() throws Exception {
        Robolectric.buildActivity(MainActivity.class, LoggedIn.parent()).setup();
        // The seeded post is placed on board cc2, which is tapped at index 1 below.
        JSONObject title = JSONObject.parseObject("{\"titleid\":\"ct-9\",\"cateid\":\"cc2\",\"accid\":\"10003\",\"accname\":\"悦悦爸爸\","
                + "\"accimg\":\"\",\"titlename\":\"周末去哪儿玩？\",\"publishtime\":1700000000000,\"browsenum\":0,\"resource\":[]}");
        Store.get().insert("community_titles", title);
        CommunityCateActivity boards = Robolectric.buildActivity(CommunityCateActivity.class).setup().get();
        tap(list(boards, R.id.lsCate, 2), 1);
        CommunityActivity board = of(boards);
        row(list(board, R.id.listView, 3), 1).findViewById(R.id.layComment).performClick();
        CommunityItemActivity post = of(board);
        AdapterView<?> page = list(post, R.id.unlsComments, 2);
        row(page, 1).findViewById(R.id.layAgree).performClick();
        waitFor(() -> stored("community_comments", "titleid", "ct-9"));
        assertEquals("2", Store.get().find("community_comments", "titleid", "ct-9").getString("type"));

        // The own comment is sent from the post's comment control. Tapping row 2's reply control
        // afterwards must keep the input bar hidden while the send is still in flight.
        row(page, 1).findViewById(R.id.layComment).performClick();
        ((EditText) post.findViewById(R.id.etComment)).setText("植物园的花开了");
        post.findViewById(R.id.btnSendComment).performClick();
        row(page, 2).findViewById(R.id.layccomment).performClick();
        assertEquals(View.GONE, post.findViewById(R.id.layInput).getVisibility());
        waitFor(() -> stored("community_comments", "content", "植物园的花开了"));
    }

    @Test
    public void replyToTheLastCommentWhileAnEarlierReplyFails() throws Exception {
        // Post ct-8 exists only in the intent and is never inserted into the Store, so the reply
        // to the first comment is refused. The two seeded comments use their ids as their content,
        // so their position can be found in the listed text.
        LoggedIn.asParent();
        JSONObject title = JSONObject.parseObject("{\"titleid\":\"ct-8\",\"cateid\":\"cc2\",\"accid\":\"10003\",\"accname\":\"悦悦爸爸\","
                + "\"accimg\":\"\",\"titlename\":\"哪家游泳馆好？\",\"publishtime\":1700000000000,\"islike\":\"0\",\"commentnum\":\"2\",\"resource\":[]}");
        for (String id : new String[]{"cm81", "cm82"}) {
            Store.get().insert("community_comments", JSONObject.parseObject("{id:'" + id + "',titleid:'ct-8',sender:'10003',sendername:'悦悦爸爸',"
                    + "type:'0',content:'" + id + "',sendtime:1700000100000}"));
        }
        CommunityItemActivity post = Robolectric.buildActivity(CommunityItemActivity.class,
                new Intent().putExtra("community", title.toJSONString())).setup().get();
        AdapterView<?> page = list(post, R.id.unlsComments, 5);   // pull header, post, two comments, footer
        row(page, 2).findViewById(R.id.layccomment).performClick();
        ((EditText) post.findViewById(R.id.etComment)).setText("first");
        post.findViewById(R.id.btnSendComment).performClick();   // refused: the post is not on the server
        row(page, 4).findViewById(R.id.layccomment).performClick();
        // Waits for the rows to settle back to five after the failed reply, before the second
        // reply is typed.
        waitFor(() -> page.getAdapter().getCount() == 5);
        ((EditText) post.findViewById(R.id.etComment)).setText("second");
        post.findViewById(R.id.btnSendComment).performClick();
        // The reply to the last comment must appear below that comment.
        assertTrue(text(page).indexOf("cm82") < text(page).indexOf("second"));
    }

    @Test
    public void sharingAnArticleOpenedFromAPushNamesTheArticle() throws Exception {
        LoggedIn.asParent();
        // Opens the article as a push would, with only its id in the "title" extra, so the screen
        // has to load the title itself.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), HealthTTInfomationContentActivity.class).putExtra("title", "i13");
        HealthTTInfomationContentActivity article = Robolectric.buildActivity(HealthTTInfomationContentActivity.class, push).setup().get();
        waitFor(() -> shown(article, R.id.inform_title).equals("按时睡觉的秘诀"));
        article.findViewById(R.id.layShare).performClick();
        // The share text must start with the loaded title followed by "——".
        assertTrue(sharedText(article).startsWith("按时睡觉的秘诀——"));
    }

    @Test
    public void loadingMoreWhileTheBoardReloadsAfterAPostListsEachPostOnce() throws Exception {
        Robolectric.buildActivity(MainActivity.class, LoggedIn.parent()).setup();
        CommunityCateActivity boards = Robolectric.buildActivity(CommunityCateActivity.class).setup().get();
        tap(list(boards, R.id.lsCate, 2), 0);
        CommunityActivity board = of(boards);
        AdapterView<?> posts = list(board, R.id.listView, 3);
        // The row count before any reload, which the board must return to.
        int rows = posts.getAdapter().getCount();
        row(posts, 1).findViewById(R.id.layComment).performClick();
        ShadowActivity.IntentForResult post = shadowOf(board).getNextStartedActivityForResult();
        // Returning RESULT_OK from the post screen makes the board reload its first page.
        shadowOf(board).receiveResult(post.intent, Activity.RESULT_OK, post.intent);   // back from the post: the board reloads
        loadMore((ListView) posts);   // "加载更多" tapped before the reload arrives
        waitFor(() -> posts.getAdapter().getCount() > 2);
        // Real time is needed because the stub server answers on another thread. Idling the main
        // looper then runs any reply already posted, so a duplicated page would be counted.
        Thread.sleep(500);   // time for a second page-0 reply, if one was asked for, to arrive
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rows, posts.getAdapter().getCount());
    }
}
