/*
 * Exercises parent-to-teacher messaging on top of the stub server's Store. It covers the employee
 * list and chat thread, paging of earlier chat messages, the IM chat screen, and topic threads
 * with replies. Each test logs in with LoggedIn.parent() before building screens, then drives them
 * through clicks, refresh and load-more calls and local broadcasts. Shown list text, compared as
 * '|'-separated strings from ShownText.of, and the records written to Store are both checked. A
 * single failed request is provoked by setting the application's session id to "expired" and
 * restoring the saved id before the retry.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.fragment.HomeSchoolLinkManNewFragment;
import com.valritia.productions.gardenworld.maa.support.LoggedIn;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maa.support.ShownText;
import com.valritia.productions.gardenworld.maa.support.Started;
import com.valritia.productions.gardenworld.maa.tencentui.chat.ChatActivity;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Messaging with teachers: the home-school chat, the IM chat and topic threads. */
@RunWith(RobolectricTestRunner.class)
public class TeacherMessagingTest extends ServerTest {

    @Test
    public void threadWithTeacherIsReadSentToAndFollowedLive() throws Exception {
        LoggedIn.parent();
        ChatEmpActivity emps = Robolectric.buildActivity(ChatEmpActivity.class).setup().get();
        final ListView lvEmp = emps.findViewById(R.id.lvEmp);
        waitFor(() -> lvEmp.getAdapter().getCount() == 2);
        // The first row shows role, name and a count of 2. That count is gone after the thread has
        // been read, as the final assertion shows.
        assertTrue(ShownText.of(lvEmp).startsWith("班主任|李芳|2|"));

        lvEmp.performItemClick(null, 0, 0);
        // The employee list opens the chat for a result, so the intent is taken from the
        // for-result queue and the chat is built from it by hand. The same intent later carries
        // the result back.
        ShadowActivity.IntentForResult open = shadowOf(emps).getNextStartedActivityForResult();
        ChatHomeActivity chat = Robolectric.buildActivity(ChatHomeActivity.class, open.intent).setup().get();
        final ListView lvChat = chat.findViewById(R.id.lvChat);
        waitFor(() -> ShownText.of(lvChat).contains("下午有户外活动"));
        assertEquals("与李芳对话", ((TextView) chat.findViewById(R.id.tvTitle)).getText().toString());
        // Opening the thread must already have marked the stored message m4 as read (1) by the
        // time its text is shown.
        assertEquals(1, Store.get().find("imchats", "id", "m4").getIntValue("read"));

        ((EditText) chat.findViewById(R.id.etContent)).setText("好的，明天带外套");
        chat.findViewById(R.id.btnSend).performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject sent = Store.get().find("imchats", "content", "好的，明天带外套");
        // Joining the three fields gives one compact check. The parent's sent message carries the
        // teacher id e501, the parent account 10001 and tag 1, while the teacher's incoming m9
        // below uses tag 0.
        assertEquals("e501 10001 1", sent.getString("emp_id") + " " + sent.getString("parent_id") + " " + sent.get("tag"));

        // the teacher answers; the push hands it to the open chat, which marks it read
        long now = System.currentTimeMillis();
        // The reply is stored before the broadcast, so the record named by chatId m9 already
        // exists when the open chat handles the push.
        Store.get().insert("imchats", JSON.parseObject("{id:'m9',ou_id:'1001',emp_id:'e501',parent_id:'10001',tag:0,time:"
                + now + ",content:'不客气',read:0}"));
        // "chat" is the local broadcast action. The time travels as a string extra, and accEmpId
        // must match the open thread's teacher for the text to appear.
        LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(new Intent("chat").putExtra("content", "不客气")
                .putExtra("time", String.valueOf(now)).putExtra("accEmpId", "e501").putExtra("chatId", "m9"));
        waitFor(() -> ShownText.of(lvChat).contains("不客气"));
        waitFor(() -> Store.get().find("imchats", "id", "m9").getIntValue("read") == 1);

        chat.onBackBtn(null);
        // Feeding RESULT_OK back to the employee list makes it show fresh rows. Reading m4 and m9
        // removed the count, so only role and name pairs remain.
        shadowOf(emps).receiveResult(open.intent, Activity.RESULT_OK, null);
        assertTrue(ShownText.of(lvEmp).startsWith("班主任|李芳|保育员|张敏|"));
    }

    @Test
    public void earlierPageThatFailedOnceLoadsOnTheNextPull() throws Exception {
        // Seven old messages o0 to o6, with times from a fixed epoch-millisecond base plus i, lie
        // before the seeded recent thread and form an earlier page.
        for (int i = 0; i < 7; i++) {
            Store.get().insert("imchats", JSON.parseObject("{id:'o" + i + "',ou_id:'1001',emp_id:'e501',parent_id:'10001',tag:1,time:"
                    + (1600000000000L + i) + ",content:'旧消息" + i + "',read:1}"));
        }
        LoggedIn.parent();
        BaseApplication app = BaseApplication.getInstance();
        ChatHomeActivity chat = Robolectric.buildActivity(ChatHomeActivity.class,
                new Intent(app, ChatHomeActivity.class).putExtra("empId", "e501")).setup().get();
        final ListView lvChat = chat.findViewById(R.id.lvChat);
        waitFor(() -> ShownText.of(lvChat).contains("下午有户外活动"));
        String sid = app.getSessionId();
        app.setSessionId("expired"); // the pull for the earlier page fails once
        // The dialog showing before the pull is remembered. The wait can then tell that the pull's
        // own loading dialog appeared and was closed, which means the failed request has finished.
        final Dialog loading = ShadowDialog.getLatestDialog();
        chat.onRefresh();
        waitFor(() -> ShadowDialog.getLatestDialog() != loading && !ShadowDialog.getLatestDialog().isShowing());
        // With the session restored, a second pull must still ask for the same earlier page.
        // Seeing the oldest message o0 shows that the failed pull did not move the paging on.
        app.setSessionId(sid);
        chat.onRefresh();
        waitFor(() -> ShownText.of(lvChat).contains("旧消息0"));
    }

    @Test
    public void teacherReachedThroughImChatsLive() throws Exception {
        LoggedIn.parent();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its list view can be found in the host at
        // once.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, HomeSchoolLinkManNewFragment.getInstance()).commitNow();
        final ListView teachers = host.findViewById(R.id.listview);
        waitFor(() -> teachers.getAdapter() != null && teachers.getAdapter().getCount() == 2);
        assertTrue(ShownText.of(teachers).contains("李芳老师"));

        teachers.performItemClick(null, 0, 0);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, Started.activity(ChatActivity.class.getName())).setup().get();
        assertEquals("李芳", ((TextView) chat.findViewById(R.id.tvTitle)).getText().toString());

        // One message comes from this teacher's IM id and one from another sender. The regex
        // allows exactly one row, a time followed by the teacher's text, so the other sender's
        // message must be left out.
        TUIKit.fireNewMessage(new V2TIMMessage("900501", "李芳", "明早八点到校"));
        TUIKit.fireNewMessage(new V2TIMMessage("900601", "赵静", "不是这个班的消息"));
        assertTrue(ShownText.of((ListView) chat.findViewById(R.id.lvMessage)).matches("[0-9:]+  明早八点到校\\|"));
    }

    /** Taps a picker field until its list has loaded, then picks item which. */
    private static void pick(final View field, int which) throws Exception {
        // The first click starts the picker's list loading, and until items arrive the dialog is
        // empty. Each empty dialog is dismissed and the click retried on the next poll, so empty
        // dialogs do not pile up.
        waitFor(() -> {
            field.performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (shadowOf(dialog).getItems() == null || shadowOf(dialog).getItems().length == 0) {
                dialog.dismiss();
                return false;
            }
            return true;
        });
        // The latest dialog is read again after the loop, and which must be a valid index into its
        // loaded items.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    }

    @Test
    public void newTopicToTeacherThenThreadWithReplies() throws Exception {
        LoggedIn.parent();
        ExchangeListActivity topics = Robolectric.buildActivity(ExchangeListActivity.class).setup().get();
        final Spinner types = topics.findViewById(R.id.topic_cate);
        // Three topic categories are waited for, so that the category list has loaded before
        // composing starts.
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3);

        topics.findViewById(R.id.layNewmail).performClick();
        ShadowActivity.IntentForResult compose = shadowOf(topics).getNextStartedActivityForResult();
        final ExchangeNewActivity mail = Robolectric.buildActivity(ExchangeNewActivity.class, compose.intent).setup().get();
        // Receiver index 0 and category index 1 are what the stored topic is later expected to
        // hold as e501 and ct2.
        pick(mail.findViewById(R.id.receiver), 0);
        pick(mail.findViewById(R.id.txtcate), 1);
        ((EditText) mail.findViewById(R.id.topic)).setText("午睡问题");
        ((EditText) mail.findViewById(R.id.mailcontent)).setText("乐乐最近午睡总醒");
        mail.findViewById(R.id.btnOk).performClick();
        // Sending ends by finishing the compose screen, so isFinishing marks the moment the topic
        // has been saved.
        waitFor(mail::isFinishing);

        JSONObject topic = Store.get().find("communicates", "communicate_title", "午睡问题");
        assertEquals("e501 ct2 乐乐最近午睡总醒", topic.getString("communicate_receiver") + " "
                + topic.getString("communicate_type") + " " + topic.getString("topiccontent"));
        // Robolectric does not deliver results between separately built activities, so the compose
        // screen's result intent is handed back by hand.
        shadowOf(topics).receiveResult(compose.intent, Activity.RESULT_OK, shadowOf(mail).getResultIntent());
        ListView list = topics.findViewById(R.id.pull_refresh_list);
        assertTrue(ShownText.of(list).contains("午睡问题|乐乐最近午睡总醒|接收人: 李芳|"));

        // the teacher has answered in the thread
        Store.get().insert("communicate_dtls", JSON.parseObject("{communicatedtl_id:'d-teacher-1',communicate_id:'"
                + topic.getString("communicate_id") + "',communicatedtl_content:'午睡前少喝水',"
                + "communicatedtl_sendtime:'2099-01-01 12:00:00',communicatedtl_sendtype:'1'}"));

        list.performItemClick(null, 1, 0);
        ExchangeReplyActivity thread = Robolectric.buildActivity(ExchangeReplyActivity.class,
                shadowOf(topics).getNextStartedActivity()).setup().get();
        final ListView lines = thread.findViewById(R.id.chatlistview);
        // The teacher's line has to show the receiver's name, which the topic row listed as the
        // receiver.
        waitFor(() -> ShownText.of(lines).contains("午睡前少喝水|李芳|"));
        ((EditText) thread.findViewById(R.id.chatcontent)).setText("好的，谢谢老师");
        thread.findViewById(R.id.sendchatBtn).performClick();
        waitFor(() -> ShownText.of(lines).contains("好的，谢谢老师"));
        assertEquals("0", Store.get().find("communicate_dtls", "communicatedtl_content", "好的，谢谢老师").getString("communicatedtl_sendtype"));
    }

    @Test
    public void queryAfterLoadingPastTheLastPageShowsPageOne() throws Exception {
        // A single stored topic is all this parent has, so any load past it reaches the end of the
        // list.
        Store.get().insert("communicates", JSON.parseObject("{communicate_id:'t-q1',acc_id:'10001',nursery_id:'1001',"
                + "communicate_type:'ct1',communicate_title:'接送时间',communicate_receiver:'e501',topiccontent:'几点接',"
                + "communicate_sendtime:'2099-01-02 08:00:00',communicate_updatetime:'2099-01-02 08:00:00'}"));
        LoggedIn.parent();
        ExchangeListActivity topics = Robolectric.buildActivity(ExchangeListActivity.class).setup().get();
        final Spinner types = topics.findViewById(R.id.topic_cate);
        final ListView list = topics.findViewById(R.id.pull_refresh_list);
        waitFor(() -> types.getAdapter() != null && ShownText.of(list).contains("接送时间"));
        // Loading past the only page shows the bottom-reached toast. The query afterwards must
        // then start again from page one instead of from the advanced page.
        topics.onLoadMore();
        waitFor(() -> "已经到达最底部".equals(ShadowToast.getTextOfLatestToast()));
        topics.findViewById(R.id.query).performClick();
        // The wait also ends on the not-found toast, so that a wrong page is reported by the
        // assertion below rather than by a timeout.
        waitFor(() -> ShownText.of(list).contains("接送时间") || "满足条件的结果不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShownText.of(list).contains("接送时间"));
    }

    @Test
    public void loadMoreAfterAFailedQueryShowsPageOne() throws Exception {
        Store.get().insert("communicates", JSON.parseObject("{communicate_id:'t-f1',acc_id:'10001',nursery_id:'1001',"
                + "communicate_type:'ct1',communicate_title:'接送时间',communicate_receiver:'e501',topiccontent:'几点接',"
                + "communicate_sendtime:'2099-01-02 08:00:00',communicate_updatetime:'2099-01-02 08:00:00'}"));
        LoggedIn.parent();
        BaseApplication app = BaseApplication.getInstance();
        ExchangeListActivity topics = Robolectric.buildActivity(ExchangeListActivity.class).setup().get();
        final Spinner types = topics.findViewById(R.id.topic_cate);
        final ListView list = topics.findViewById(R.id.pull_refresh_list);
        waitFor(() -> types.getAdapter() != null && ShownText.of(list).contains("接送时间"));
        String sid = app.getSessionId();
        app.setSessionId("expired"); // the query fails once
        topics.findViewById(R.id.query).performClick();
        waitFor(() -> "满足条件的结果不存在".equals(ShadowToast.getTextOfLatestToast()));
        app.setSessionId(sid);
        // After the failed query, load-more must start again from page one, so the stored topic
        // shows once more.
        topics.onLoadMore();
        waitFor(() -> ShownText.of(list).contains("接送时间") || "已经到达最底部".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShownText.of(list).contains("接送时间"));
    }

    @Test
    public void earlierRepliesComeAfterTheTopicsOwnMessage() throws Exception {
        Store.get().insert("communicates", JSON.parseObject("{communicate_id:'t-r1',acc_id:'10001',nursery_id:'1001',"
                + "communicate_type:'ct1',communicate_title:'过敏',communicate_receiver:'e501',topiccontent:'乐乐对芒果过敏',"
                + "communicate_sendtime:'2099-01-03 08:00:00',communicate_updatetime:'2099-01-03 09:00:20'}"));
        // Eleven replies, 回复10 to 回复20, have send-time seconds equal to i, which orders them. 回复20
        // shows first and 回复10 only arrives with the earlier page.
        for (int i = 10; i <= 20; i++) {
            Store.get().insert("communicate_dtls", JSON.parseObject("{communicatedtl_id:'d-r" + i + "',communicate_id:'t-r1',"
                    + "communicatedtl_content:'回复" + i + "',communicatedtl_sendtime:'2099-01-03 09:00:" + i + "',communicatedtl_sendtype:'1'}"));
        }
        LoggedIn.parent();
        BaseApplication app = BaseApplication.getInstance();
        // The thread is opened directly, with extras naming the topic, its own content, its send
        // time and the receiver.
        ExchangeReplyActivity thread = Robolectric.buildActivity(ExchangeReplyActivity.class, new Intent(app, ExchangeReplyActivity.class)
                .putExtra("nurseryID", "1001").putExtra("topicId", "t-r1").putExtra("topic", "过敏").putExtra("content", "乐乐对芒果过敏")
                .putExtra("senderTime", "2099-01-03 08:00:00").putExtra("receiverName", "李芳")).setup().get();
        final ListView lines = thread.findViewById(R.id.chatlistview);
        waitFor(() -> ShownText.of(lines).contains("回复20"));
        thread.onRefresh(); // pulls down for the earlier replies
        waitFor(() -> ShownText.of(lines).contains("回复10"));
        String shown = ShownText.of(lines);
        // The topic's own message must stay above the earliest reply after the earlier page is
        // added. The shown text serves as the failure message.
        assertTrue(shown, shown.indexOf("乐乐对芒果过敏") < shown.indexOf("回复10"));
    }

    @Test
    public void teacherListShowsTheChildsClassTeachers() throws Exception {
        LoggedIn.parent();
        ExchangeSenderListActivity senders = Robolectric.buildActivity(ExchangeSenderListActivity.class).setup().get();
        final ListView list = senders.findViewById(R.id.lsSender);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The exact match requires precisely these two teachers in this order, with no count
        // shown.
        assertEquals("班主任|李芳|保育员|张敏|", ShownText.of(list));
    }
}
