/*
 * Covers the parent-side activity screens: the activity list, an activity's detail with a photo
 * post and a feed of shares, the content screen's refresh and visit count, and the my-orders list
 * with payment and deletion. Static AppSteps helpers move to the next started screen and inflate
 * and read list rows, while the Store supplies the data and records the changes. PayTask.paid is a
 * static switch shared by all tests, so unpaid() resets it after each one.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static com.valritia.productions.gardenworld.maa.ui.AppSteps.next;
import static com.valritia.productions.gardenworld.maa.ui.AppSteps.page;
import static com.valritia.productions.gardenworld.maa.ui.AppSteps.row;
import static com.valritia.productions.gardenworld.maa.ui.AppSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.valritia.productions.gardenworld.maa.common.MessageDialog;
import com.valritia.productions.gardenworld.maa.fragment.BabySignupDetailsFragment;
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

import java.util.Arrays;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ActivityFeedTest extends ServerTest {

    @Test
    public void postPhotosBrowseLikeAndOpenDetails() throws Exception {
        LoggedIn.asParent();
        BabySignupActivity list = Robolectric.buildActivity(BabySignupActivity.class).setup().get();
        ListView activities = list.findViewById(R.id.list_consult);
        // Six activities are listed; position 2 opens a detail whose intent carries rightshare
        // "1".
        waitFor(() -> activities.getAdapter().getCount() == 6);
        activities.performItemClick(null, 2, 0);
        BabySignupDetailsActivity detail = next(list);
        assertEquals("1", detail.getIntent().getStringExtra("rightshare"));

        detail.findViewById(R.id.btnOk).performClick();
        // btnOk opens a popup; its btn_video button leads to the share editor.
        Screens.popupButton(R.id.btn_video).performClick();
        AddSignupShareActivity add = next(detail);
        // One photo is attached, so the stored share has exactly one resource.
        AppSteps.pickPhoto(add, add.findViewById(R.id.gvResource), "autumn.jpg");
        ((EditText) add.findViewById(R.id.etcontent)).setText("我们也去秋游啦");
        add.findViewById(R.id.btnOk).performClick();
        waitFor(() -> Store.get().find("activity_shares", "content", "我们也去秋游啦") != null);
        JSONObject share = Store.get().find("activity_shares", "content", "我们也去秋游啦");
        // mainid "b1" ties the new share to the activity that was opened.
        assertEquals("b1", share.getString("mainid"));
        assertEquals(1, share.getJSONArray("resources").size());
        waitFor(add::isFinishing);

        ListView feed = page(detail, BabySignupDetailsFragment.class).findViewById(R.id.lsMain);
        // With the new post, the detail fragment's feed holds four rows. Shares show their content
        // prefixed by two tabs and "#".
        waitFor(() -> feed.getAdapter().getCount() == 4);
        assertTrue(texts(row(feed, 2)).contains("\t\t#秋游真开心"));
        row(feed, 2).findViewById(R.id.layPraise).performClick();
        // One tap on the like area raises sh1's stored likes to 3.
        waitFor(() -> Store.get().find("activity_shares", "id", "sh1").getIntValue("likes") == 3);

        // tvDetail starts the content screen, passing the activity id and title as extras.
        row(feed, 1).findViewById(R.id.tvDetail).performClick();
        Intent again = shadowOf(detail).getNextStartedActivity();
        assertEquals("b1", again.getStringExtra("activity_id"));
        assertEquals("亲子秋游活动", again.getStringExtra("activity_title"));
    }

    @Test
    public void pullToRefreshReloadsSharesAndCountsOneVisit() throws Exception {
        LoggedIn.asParent();
        // The visitor count is read before opening, so the check below is relative.
        int visits = Store.get().find("business", "id", "b4").getIntValue("visitors");
        Intent open = new Intent().putExtra("activity_id", "b4").putExtra("activity_type", "1");
        BabysingupContentActivity content = Robolectric.buildActivity(BabysingupContentActivity.class, open).setup().get();
        ListView feed = content.findViewById(R.id.lsMain);
        // Opening the content screen counts exactly one visit.
        waitFor(() -> Store.get().find("business", "id", "b4").getIntValue("visitors") == visits + 1);
        for (String id : new String[]{"shA", "shB"}) {
            int rows = feed.getAdapter().getCount();
            // Serialising and reparsing gives a deep copy of sh1, so changing its id and mainid
            // leaves the stored sh1 untouched.
            JSONObject share = JSONObject.parseObject(JSONObject.toJSONString(Store.get().find("activity_shares", "id", "sh1")));
            share.put("id", id);
            share.put("mainid", "b4");
            Store.get().insert("activity_shares", share);
            content.onRefresh();
            // Each refresh must show exactly one more row: 2 inserts give 2 extra rows.
            waitFor(() -> feed.getAdapter().getCount() == rows + 1);
        }
        // The count is still only one above the start after two refreshes, so refreshing does not
        // count a visit.
        assertEquals(visits + 1, Store.get().find("business", "id", "b4").getIntValue("visitors"));
    }

    @After
    public void unpaid() {
        PayTask.paid = false;
    }

    @Test
    public void myOrdersPendingIsPaidOneIsDeletedAJoinedOneTakesPhotos() throws Exception {
        LoggedIn.asParent();
        BabySignupActivity list = Robolectric.buildActivity(BabySignupActivity.class).setup().get();
        // btnOk on the list opens my orders.
        list.findViewById(R.id.btnOk).performClick();
        ActivityMyActivity mine = next(list);
        ListView orders = mine.findViewById(R.id.lsMain);
        waitFor(() -> orders.getAdapter().getCount() == 5);
        View goods = row(orders, 1);
        // Row 1 is an unpaid goods order that shows its delivery address; row 3 is a free signup.
        assertTrue(texts(goods).containsAll(Arrays.asList("亲子手工材料包", "未支付", "收货地址：阳光花园小区3栋")));
        assertTrue(texts(row(orders, 3)).contains("已报名（免费活动）"));

        // the pay stand-in answers "not paid": the order stays unpaid
        row(orders, 2).findViewById(R.id.btnPay).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed payment leaves su2 at paystate 1.
        assertEquals(1, Store.get().find("activity_signups", "id", "su2").getIntValue("paystate"));
        PayTask.paid = true;   // only a test may let the payment stand-in answer paid
        row(orders, 2).findViewById(R.id.btnPay).performClick();
        // The wait also requires five rows, so the list has reloaded before row 2 is read.
        waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()) && orders.getAdapter().getCount() == 5);
        // A successful payment moves su2 from paystate 1 to 2.
        assertEquals(2, Store.get().find("activity_signups", "id", "su2").getIntValue("paystate"));
        assertTrue(texts(row(orders, 2)).contains("已支付成功"));

        row(orders, 1).findViewById(R.id.btnDel).performClick();
        // MessageDialog.dialogDel holds the delete confirmation. Confirming removes su3, the order
        // in row 1, and the list drops to four rows.
        MessageDialog.dialogDel.findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> orders.getAdapter().getCount() == 4);
        assertNull(Store.get().find("activity_signups", "id", "su3"));

        // the free activity I signed up for: 晒图 offers the photo post
        orders.performItemClick(null, 2, 0);
        // Tapping the free signup opens its content screen; from there, btnOk and btn_video lead
        // to the photo post editor.
        BabysingupContentActivity content = next(mine);
        content.findViewById(R.id.btnOk).performClick();
        Screens.popupButton(R.id.btn_video).performClick();
        assertEquals(AddSignupShareActivity.class.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
    }
}
