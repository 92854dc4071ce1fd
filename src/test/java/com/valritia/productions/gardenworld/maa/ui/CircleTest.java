/*
 * Exercises the class circle list and the single-post screens against the data in Store. It covers
 * likes, comments, replies, deletion, the date filter, the about-me list and one parent's own
 * posts, and how each reacts when a request fails. Helpers reach the post rows behind the
 * ListView's HeaderViewListAdapter, find a stored comment by post, sender and text, and wait until
 * the circle's first posts have loaded. Several tests clone seeded post ex3 or ex1 under a new id
 * and later remove it, or stop StubServer, so a request fails at a chosen moment. ex2 is expected
 * to hold one comment at the start of each test that opens it.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.view.View;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.MessageDialog;
import com.valritia.productions.gardenworld.maa.support.*;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;

import stubserver.Store;
import stubserver.StubServer;

/** Class circle: the class's posts, like, comment, delete, date filter, "about me", one parent's posts. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest extends ServerTest {

    /** The post rows of a circle list (row 0 is the header row, post i is row i + 1). */
    static ListAdapter posts(ListView list) {
        // The cast holds only while the list has header or footer views, so that ListView wraps
        // its adapter in a HeaderViewListAdapter; without them it would throw ClassCastException.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static JSONObject commentOf(String exchangeId, String sender, String content) {
        // Scans every comment of the post and returns the first with both sender and content
        // equal, or null. Likes are stored as comments whose content is 点赞, so the same lookup
        // finds them.
        for (JSONObject c : Store.get().findAll("circle_comments", "exchange_id", exchangeId)) {
            if (sender.equals(c.getString("sender")) && content.equals(c.getString("content"))) {
                return c;
            }
        }
        return null;
    }

    static ListView circle(FriendCircleActivity circle) throws Exception {
        ListView list = circle.findViewById(R.id.listView);
        // Waits until more than three rows are present, so the first page of posts has loaded
        // before the tests index into it.
        waitFor(() -> posts(list).getCount() > 3);
        return list;
    }

    @Test
    public void likesCommentsDeletesAndFilters() throws Exception {
        LoggedIn.asParent();
        FriendCircleActivity circle = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
        ListView list = circle(circle);
        String shown = ShownText.of(list);
        // Checks order and membership of the loaded list: the video post must be listed above the
        // shoelace post, and the handicraft post must not be listed at all.
        assertTrue(shown.indexOf("春游的小视频") < shown.indexOf("乐乐学会了自己系鞋带"));
        assertFalse(shown.contains("小二班的手工作品"));

        // Row 3 holds post ex1, as the waits below look for its comments on ex1.
        View sports = posts(list).getView(3, null, list);
        sports.findViewById(R.id.ivAgree).performClick();
        sports.findViewById(R.id.layComment).performClick();
        ((EditText) circle.findViewById(R.id.etComment)).setText("运动会真热闹");
        circle.findViewById(R.id.btnSendComment).performClick();
        // Both the like and the text comment are stored as circle_comments rows of ex1 sent by
        // 10001, the logged-in parent.
        waitFor(() -> commentOf("ex1", "10001", "点赞") != null && commentOf("ex1", "10001", "运动会真热闹") != null);
        // Each comment is addressed to 10101 rather than to its sender.
        assertEquals("10101", commentOf("ex1", "10001", "运动会真热闹").getString("receiver"));
        assertEquals("10101", commentOf("ex1", "10001", "点赞").getString("receiver"));

        // Row 4 is post ex5; its delete icon opens MessageDialog.dialogDel, which is confirmed,
        // and the wait checks that the post has left the store.
        posts(list).getView(4, null, list).findViewById(R.id.imgDelete).performClick();
        MessageDialog.dialogDel.findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> Store.get().find("circle_exchanges", "exchange_id", "ex5") == null);

        // The filter dialog takes start and end dates as year/month/day text; after confirming,
        // only posts in that range remain, three rows here.
        circle.findViewById(R.id.layTime).performClick();
        AlertDialog filter = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) filter.findViewById(R.id.startTime)).setText("2024/5/20");
        ((EditText) filter.findViewById(R.id.endTime)).setText("2024/5/21");
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> posts(list).getCount() == 3);
        assertTrue(ShownText.of(list).contains("今天的亲子运动会太开心了"));
    }

    @Test
    public void aboutMeOpensThePostWhoseCommentsRefresh() throws Exception {
        LoggedIn.asParent();
        FriendCircleActivity circle = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
        ListView list = circle(circle);
        // The about-me entry sits on row 0 of the wrapped adapter, ahead of the posts.
        posts(list).getView(0, null, list).findViewById(R.id.tvAboutme).performClick();
        FriendCircleAboutmeActivity aboutMe = Screens.next(circle, FriendCircleAboutmeActivity.class);
        ListView mine = aboutMe.findViewById(R.id.listView);
        waitFor(() -> ShownText.of(mine).contains("真棒！"));
        // Row 1 of the about-me list refers to ex2; its detail link only starts an intent, which
        // is checked and then replayed into a new FriendCircleItemActivity.
        posts(mine).getView(1, null, mine).findViewById(R.id.tvDetail).performClick();
        Intent open = shadowOf(aboutMe).getNextStartedActivity();
        assertEquals("ex2", open.getStringExtra("exchange_id"));

        FriendCircleItemActivity post = Robolectric.buildActivity(FriendCircleItemActivity.class, open).setup().get();
        ListView comments = post.findViewById(R.id.lsComments);
        // ex2 starts with exactly one comment, so a count of 1 marks the load as finished.
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        post.findViewById(R.id.layComment).performClick();
        ((EditText) post.findViewById(R.id.etComment)).setText("谢谢大家");
        post.findViewById(R.id.btnSendComment).performClick();
        // The new comment shows at once, before the wait confirms that the server stored it.
        assertTrue(ShownText.of(comments).contains("谢谢大家"));
        waitFor(() -> commentOf("ex2", "10001", "谢谢大家") != null);
        post.findViewById(R.id.layAgree).performClick();
        waitFor(() -> commentOf("ex2", "10001", "点赞") != null);
        assertEquals("10001", commentOf("ex2", "10001", "点赞").getString("receiver"));
    }

    @Test
    public void replyToTheLastCommentWhileAnEarlierReplyFails() throws Exception {
        LoggedIn.asParent();
        // Copies ex3 as ex9 and gives it two comments, cm91 and cm92, from sender 10102, so the
        // reply targets and their count are known.
        JSONObject ex9 = (JSONObject) Store.get().find("circle_exchanges", "exchange_id", "ex3").clone();
        ex9.put("exchange_id", "ex9");
        Store.get().insert("circle_exchanges", ex9);
        for (String id : new String[]{"cm91", "cm92"}) {
            Store.get().insert("circle_comments", JSONObject.parseObject("{exchange_comment_id:'" + id + "',exchange_id:'ex9',content:'" + id
                    + "',sender:'10102',sendername:'悦悦爸爸',sendtime:1716343400000,receiver:'10101',type:'1',parentId:''}"));
        }
        FriendCircleItemActivity post = Robolectric.buildActivity(FriendCircleItemActivity.class, new Intent().putExtra("exchange_id", "ex9")).setup().get();
        ListView comments = post.findViewById(R.id.lsComments);
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 2);
        // Removing ex9 once the list has loaded makes the reply sent next fail.
        Store.get().remove("circle_exchanges", ex9);
        // Starts a reply to comment 0; the send that follows fails because the post is gone.
        comments.getAdapter().getView(0, null, comments).findViewById(R.id.btnComment).performClick();
        ((EditText) post.findViewById(R.id.etComment)).setText("first");
        post.findViewById(R.id.btnSendComment).performClick();
        // Row 2 is the failed reply, still listed as a third row; tapping reply there before the
        // wait shows the screen copes once that row is taken back, leaving two rows.
        comments.getAdapter().getView(2, null, comments).findViewById(R.id.btnComment).performClick();
        waitFor(() -> comments.getAdapter().getCount() == 2);
        ((EditText) post.findViewById(R.id.etComment)).setText("second");
        post.findViewById(R.id.btnSendComment).performClick();
        // The second reply still lands at row 2 and is rendered with the 回复 prefix and the
        // replied-to sender's name.
        assertTrue(ShownText.of(comments.getAdapter().getView(2, null, comments)).contains("回复悦悦爸爸:second"));
    }

    @Test
    public void commentOnThePostAfterAReplyWasCancelledIsNoReply() throws Exception {
        LoggedIn.asParent();
        FriendCircleItemActivity post = Robolectric.buildActivity(FriendCircleItemActivity.class, new Intent().putExtra("exchange_id", "ex2")).setup().get();
        ListView comments = post.findViewById(R.id.lsComments);
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        // Opens a reply to comment 0 and cancels it; the comment sent next through layComment must
        // not keep that reply target.
        comments.getAdapter().getView(0, null, comments).findViewById(R.id.btnComment).performClick();
        post.findViewById(R.id.btnCancle).performClick();
        post.findViewById(R.id.layComment).performClick();
        ((EditText) post.findViewById(R.id.etComment)).setText("谢谢大家");
        post.findViewById(R.id.btnSendComment).performClick();
        waitFor(() -> commentOf("ex2", "10001", "谢谢大家") != null);
        JSONObject comment = commentOf("ex2", "10001", "谢谢大家");
        // The comment is removed before the assertion, so ex2 is back to its single comment, which
        // other tests wait for, even if the assertion fails.
        Store.get().remove("circle_comments", comment);
        // An empty parentId marks a comment on the post itself rather than a reply, as in the
        // seeded comments.
        assertEquals("", comment.getString("parentId"));
    }

    @Test
    public void tappingOwnNewCommentOnThePostSaysItCannotBeAnswered() throws Exception {
        LoggedIn.asParent();
        JSONObject ex7 = (JSONObject) Store.get().find("circle_exchanges", "exchange_id", "ex3").clone();
        ex7.put("exchange_id", "ex7");
        Store.get().insert("circle_exchanges", ex7);
        FriendCircleItemActivity post = Robolectric.buildActivity(FriendCircleItemActivity.class, new Intent().putExtra("exchange_id", "ex7")).setup().get();
        // A non-empty author name shows that the post itself has loaded before commenting starts.
        waitFor(() -> ((TextView) post.findViewById(R.id.tvName)).getText().length() > 0);
        post.findViewById(R.id.layComment).performClick();
        ((EditText) post.findViewById(R.id.etComment)).setText("谢谢老师");
        post.findViewById(R.id.btnSendComment).performClick();
        waitFor(() -> commentOf("ex7", "10001", "谢谢老师") != null);
        // Both the comment and the cloned post are removed from the store, while the screen still
        // lists the comment as row 0.
        Store.get().remove("circle_comments", commentOf("ex7", "10001", "谢谢老师"));
        Store.get().remove("circle_exchanges", ex7);
        ListView comments = post.findViewById(R.id.lsComments);
        comments.getAdapter().getView(0, null, comments).findViewById(R.id.btnComment).performClick();
        // Replying to one's own comment is refused with a toast instead of opening a reply.
        assertEquals("不能回复自己的评论！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentInTheCircleThatFailsToSendIsTakenBackWithAMessage() throws Exception {
        LoggedIn.asParent();
        FriendCircleActivity circle = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
        ListView list = circle(circle);
        posts(list).getView(3, null, list).findViewById(R.id.layComment).performClick();
        ((EditText) circle.findViewById(R.id.etComment)).setText("下次还去");
        // Stopping StubServer makes the send fail; the finally restarts it so later tests have a
        // server even if the wait times out.
        StubServer.stop();
        try {
            circle.findViewById(R.id.btnSendComment).performClick();
            waitFor(() -> "评论失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            StubServer.start();
        }
        // The comment list inside post row 3 must no longer show the text that failed to send.
        ListView comments = posts(list).getView(3, null, list).findViewById(R.id.lsComments);
        assertFalse(ShownText.of(comments).contains("下次还去"));
    }

    @Test
    public void commentOnAPostDeletedMeanwhileIsTakenBackWithAMessage() throws Exception {
        LoggedIn.asParent();
        JSONObject ex8 = (JSONObject) Store.get().find("circle_exchanges", "exchange_id", "ex3").clone();
        ex8.put("exchange_id", "ex8");
        Store.get().insert("circle_exchanges", ex8);
        FriendCircleItemActivity post = Robolectric.buildActivity(FriendCircleItemActivity.class, new Intent().putExtra("exchange_id", "ex8")).setup().get();
        waitFor(() -> ((TextView) post.findViewById(R.id.tvName)).getText().length() > 0);
        // ex8 is removed after the post has loaded, so the comment request fails on a post that no
        // longer exists.
        Store.get().remove("circle_exchanges", ex8);
        post.findViewById(R.id.layComment).performClick();
        ((EditText) post.findViewById(R.id.etComment)).setText("好可爱");
        post.findViewById(R.id.btnSendComment).performClick();
        ListView comments = post.findViewById(R.id.lsComments);
        // The comment appears at once; after the error toast, the list is emptied and hidden.
        assertTrue(ShownText.of(comments).contains("好可爱"));
        waitFor(() -> "评论失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, comments.getVisibility());
        assertEquals(0, comments.getAdapter().getCount());
    }

    @Test
    public void oneParentsPostsAndALikeToThatParent() throws Exception {
        LoggedIn.asParent();
        FriendCircleActivity circle = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
        ListView all = circle(circle);
        // Tapping the avatar on row 3 opens the posts of that post's author.
        posts(all).getView(3, null, all).findViewById(R.id.imgHead).performClick();
        IReleaseFriendCircleActivity parent = Screens.next(circle, IReleaseFriendCircleActivity.class);
        ListView list = parent.findViewById(R.id.listView);
        // That author's list has three rows and lacks the other parent's post.
        waitFor(() -> posts(list).getCount() == 3);
        assertFalse(ShownText.of(list).contains("乐乐学会了自己系鞋带"));

        posts(list).getView(1, null, list).findViewById(R.id.layAgree).performClick();
        waitFor(() -> commentOf("ex3", "10001", "点赞") != null);
        // A like from this screen is addressed to 10101, the same receiver as for likes in the
        // full circle.
        assertEquals("10101", commentOf("ex3", "10001", "点赞").getString("receiver"));
    }

    @Test
    public void oneParentsNextPageAfterARetriedFailedPage() throws Exception {
        LoggedIn.asParent();
        List<JSONObject> added = new ArrayList<>();
        // Twelve clones of ex1 with distinct ids and send times give author 10101 enough posts for
        // a second page; the finally removes them again.
        for (int i = 0; i < 12; i++) {
            JSONObject post = (JSONObject) Store.get().find("circle_exchanges", "exchange_id", "ex1").clone();
            post.put("exchange_id", "exp" + i);
            post.put("sendtime", 1680000000000L + i);
            added.add(post);
            Store.get().insert("circle_exchanges", post);
        }
        try {
            BaseApplication app = BaseApplication.getInstance();
            IReleaseFriendCircleActivity parent = Robolectric.buildActivity(IReleaseFriendCircleActivity.class,
                    new Intent().putExtra("name", "豆豆妈妈").putExtra("sender", "10101").putExtra("type", "0")).setup().get();
            ListView list = parent.findViewById(R.id.listView);
            // The first page shows 11 rows; the second adds 4, for 15.
            waitFor(() -> posts(list).getCount() == 11);
            String sid = app.getSessionId();
            app.setSessionId("expired"); // the next page fails once
            parent.onLoadMore();
            // A failed page hides the list; clicking ivError retries, and the list must come back
            // with the same 11 rows.
            waitFor(() -> list.getVisibility() == View.GONE);
            app.setSessionId(sid);
            parent.findViewById(R.id.ivError).performClick();
            waitFor(() -> list.getVisibility() == View.VISIBLE && posts(list).getCount() == 11);
            // After the retry, load more must still fetch the next page, taking the count from 11
            // to 15.
            parent.onLoadMore();
            waitFor(() -> posts(list).getCount() == 15);
        } finally {
            for (JSONObject post : added) {
                Store.get().remove("circle_exchanges", post);
            }
        }
    }
}
