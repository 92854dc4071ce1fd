/*
 * Tests the kindergarten-side activity screens. It covers paging the activity list, signing up and
 * paying by WeChat or Alipay, posting a photo share and viewing my orders, sharing a text-only
 * post, and a recycled order row. openActivity logs in, builds the list into the list field,
 * checks its rows and opens the detail at a given position. photoPostToTheFeedAndMyOrders later
 * uses that field to open my orders. loadsTheNextPageOfActivities and the recycled-row test remove
 * the rows they inserted, and unpaid() resets the static PayTask.paid switch.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static com.valritia.productions.gardenworld.maa.ui.AppSteps.next;
import static com.valritia.productions.gardenworld.maa.ui.AppSteps.row;
import static com.valritia.productions.gardenworld.maa.ui.AppSteps.texts;
import static com.valritia.productions.gardenworld.maa.support.SchoolLessonLogin.loadMore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.valritia.productions.gardenworld.maa.support.LoggedIn;
import com.valritia.productions.gardenworld.maa.support.Screens;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ActivitySchoolTest extends ServerTest {

    /**
     * Set by openActivity or the paging test so a test can return to the list after opening a
     * detail.
     */
    private SchoolBabySignupActivity list;

    @After
    public void unpaid() {
        PayTask.paid = false;
    }

    /** The kindergarten's activity list (nothing opens it: launched as the host would). */
    private ASBabysingupContentActivity openActivity(int position) throws Exception {
        LoggedIn.asParent();
        list = Robolectric.buildActivity(SchoolBabySignupActivity.class).setup().get();
        ListView activities = list.findViewById(R.id.list_consult);
        // The adapter can be null until the first load, hence both checks; four rows are expected.
        waitFor(() -> activities.getAdapter() != null && activities.getAdapter().getCount() == 4);
        assertTrue(texts(row(activities, 1)).contains("毕业照拍摄"));
        activities.performItemClick(null, position, 0);
        // Returns the detail screen started by the tap.
        return next(list);
    }

    @Test
    public void loadsTheNextPageOfActivities() throws Exception {
        List<JSONObject> older = new ArrayList<>();
        // Inserts sa3 to sa11, nine activities whose crtime drops with i: for example, sa3 gets
        // 1600000000000 − 3.
        for (int i = 3; i <= 11; i++) {
            older.add(new JSONObject().fluentPut("id", "sa" + i).fluentPut("ouid", "1001")
                    .fluentPut("title", "往期活动" + i).fluentPut("crtime", 1600000000000L - i));
            Store.get().insert("school_activities", older.get(older.size() - 1));
        }
        LoggedIn.asParent();
        list = Robolectric.buildActivity(SchoolBabySignupActivity.class).setup().get();
        ListView activities = list.findViewById(R.id.list_consult);
        // Before paging, the list shows 12 adapter rows.
        waitFor(() -> activities.getAdapter() != null && activities.getAdapter().getCount() == 12);
        loadMore(activities);
        waitFor(() -> activities.getCount() == 13);   // the rows the list itself was told of
        // The paged-in activity 11 appears at row 11.
        assertTrue(texts(row(activities, 11)).contains("往期活动11"));
        // Removing the inserted activities restores the four-row list the other tests expect.
        for (JSONObject activity : older) {
            Store.get().remove("school_activities", activity);
        }
    }

    private static JSONObject order() {
        // The signup for sa2, the activity at position 1.
        return Store.get().find("school_signups", "mainid", "sa2");
    }

    /**
     * Presses pay again, then taps the given payment button in the dialog that opens.
     */
    private static void payWith(ASBabynewsignupActivity signup, int button) throws Exception {
        signup.findViewById(R.id.btnOk).performClick();
        AppSteps.tapInDialog(button);
    }

    @Test
    public void signUpWeChatLeavesItUnpaidAlipayPays() throws Exception {
        ASBabysingupContentActivity content = openActivity(1);
        content.findViewById(R.id.btnSign).performClick();
        ASBabynewsignupActivity signup = next(content);
        ((EditText) signup.findViewById(R.id.etparentnum)).setText("1");
        ((EditText) signup.findViewById(R.id.etphone)).setText("13800000000");

        // The first OK creates the order and opens the payment choice; its trade number is kept
        // for comparison.
        signup.findViewById(R.id.btnOk).performClick();
        waitFor(() -> order() != null);
        String firstTrade = order().getString("tradeno");
        AppSteps.tapInDialog(R.id.wechatpay);
        // Choosing WeChat issues a new trade number but leaves paystate at 1.
        waitFor(() -> !firstTrade.equals(order().getString("tradeno")));
        assertEquals(1, order().getIntValue("paystate"));

        payWith(signup, R.id.alipay);
        // With PayTask.paid false, Alipay shows the unpaid toast and the order stays unpaid.
        waitFor(() -> "未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, order().getIntValue("paystate"));

        PayTask.paid = true;
        payWith(signup, R.id.alipay);
        waitFor(() -> order().getIntValue("paystate") == 2);
        // With parentnum 1, the paid amount is 50.
        assertEquals(50f, order().getFloatValue("amt"), 0.01);
    }

    @Test
    public void photoPostToTheFeedAndMyOrders() throws Exception {
        ASBabysingupContentActivity content = openActivity(2);
        ListView feed = content.findViewById(R.id.lsMain);
        // The feed of the activity at position 2, sa1, holds four rows.
        waitFor(() -> feed.getAdapter().getCount() == 4);
        assertTrue(texts(row(feed, 2)).contains("\t\t#朵朵跑了第一名"));

        content.findViewById(R.id.btnOk).performClick();
        Screens.popupButton(R.id.btn_video).performClick();
        ASAddSignupShareActivity add = next(content);
        AppSteps.pickPhoto(add, add.findViewById(R.id.gvResource), "run.jpg");
        ((EditText) add.findViewById(R.id.etcontent)).setText("乐乐也参加了接力");
        add.findViewById(R.id.btnOk).performClick();
        waitFor(() -> Store.get().find("activity_shares", "content", "乐乐也参加了接力") != null);
        // The new post is linked to sa1, the opened activity.
        assertEquals("sa1", Store.get().find("activity_shares", "content", "乐乐也参加了接力").getString("mainid"));

        // Uses the list kept by openActivity to open my orders.
        list.findViewById(R.id.btnOk).performClick();
        ASActivityMyActivity mine = next(list);
        ListView orders = mine.findViewById(R.id.lsMain);
        // The list shows the account's signups plus two more rows, and the activity just joined
        // appears at index signedUp.
        int signedUp = Store.get().findAll("school_signups", "acc_id", "10001").size();
        waitFor(() -> orders.getAdapter().getCount() == signedUp + 2);
        assertTrue(texts(row(orders, signedUp)).contains("园内亲子运动会"));
    }

    @Test
    public void sharingAPostWithoutPhotosOpensTheShareSheet() throws Exception {
        // sh9 has no resources, so its row offers text-only sharing.
        Store.get().insert("activity_shares", JSONObject.parseObject("{\"id\":\"sh9\",\"mainid\":\"sa2\",\"school\":true,"
                + "\"acc_id\":\"10009\",\"appnum\":\"800009\",\"accname\":\"朵朵妈妈\",\"accimg\":\"\",\"content\":\"拍照前先排练\","
                + "\"likes\":0,\"crtime\":1700000900000,\"resources\":[]}"));
        ASBabysingupContentActivity content = openActivity(1);
        ListView feed = content.findViewById(R.id.lsMain);
        waitFor(() -> feed.getAdapter().getCount() == 4);
        assertTrue(texts(row(feed, 2)).contains("\t\t#拍照前先排练"));
        row(feed, 2).findViewById(R.id.layShare).performClick();
        Intent chooser = shadowOf(content).getNextStartedActivity();
        // The chooser wraps the share intent, and its text links back to the activity with
        // mainid=sa2.
        assertTrue(chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains("mainid=sa2"));
    }

    @Test
    public void anUnpaidOrderDrawnInAPaidOrdersRowShowsNoCouponCode() throws Exception {
        // The paid order has a coupon code and the newer crtime, so it is drawn before the unpaid
        // one.
        JSONObject paid = JSONObject.parseObject("{\"id\":\"ss8\",\"acc_id\":\"10001\",\"mainid\":\"sa1\",\"parentnum\":1,"
                + "\"amt\":50,\"tradeno\":\"118\",\"paystate\":2,\"idcode\":\"654321\",\"crtime\":1700000900000}");
        // clone copies the map, so removing idcode and changing the id affect only the unpaid
        // copy.
        JSONObject unpaid = ((JSONObject) paid.clone()).fluentPut("id", "ss9").fluentPut("paystate", 1).fluentRemove("idcode")
                .fluentPut("crtime", 1700000800000L);
        Store.get().insert("school_signups", paid);
        Store.get().insert("school_signups", unpaid);
        LoggedIn.asParent();
        ListView orders = Robolectric.buildActivity(ASActivityMyActivity.class).setup().get().findViewById(R.id.lsMain);
        waitFor(() -> orders.getAdapter().getCount() == Store.get().findAll("school_signups", "acc_id", "10001").size() + 2);
        // Row 1 is the paid order, showing its coupon code.
        View row = row(orders, 1);
        assertTrue(texts(row).contains("券码：654321"));
        row = orders.getAdapter().getView(2, row, orders);   // scrolling on: the list redraws that row for the unpaid order
        assertTrue(texts(row).contains("未支付"));
        // The recycled row must drop the coupon text left from the paid order.
        assertFalse(texts(row).contains("券码：654321"));
        // Removing both orders keeps later tests' order counts unchanged.
        Store.get().remove("school_signups", paid);
        Store.get().remove("school_signups", unpaid);
    }
}
