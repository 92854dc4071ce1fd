/*
 * Drives a parent through activity sign-up against the stub server, from the activity list through
 * the detail page and form to payment. signUp fills the form for two people and picks alipay in
 * the payment dialog. Whether payment succeeds depends on the static PayTask.paid flag, which the
 * test flips between two sign-ups made with the same form Intent. order() reads the stub server's
 * activity_signups table to show whether an order was stored.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.valritia.productions.gardenworld.maa.fragment.BabySignupDetailsWebFragment;
import com.valritia.productions.gardenworld.maa.support.LoggedIn;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ActivitySignupTest extends ServerTest {

    /**
     * PayTask.paid is static and outlives the test method, so it is reset here and the next test
     * does not start with the value this one left.
     */
    @After
    public void unpaid() {
        PayTask.paid = false;
    }

    /** Fills the sign-up form for two people and pays with Alipay. */
    private static BabynewsignupActivity signUp(Intent form) throws Exception {
        BabynewsignupActivity signup = Robolectric.buildActivity(BabynewsignupActivity.class, form).setup().get();
        ((EditText) signup.findViewById(R.id.etparentnum)).setText("2");
        ((EditText) signup.findViewById(R.id.etphone)).setText("13800000000");
        // With 2 in the people field the form shows a total of 60.0; the stored order's amt is
        // later checked against the same 60.
        assertEquals("60.0", ((TextView) signup.findViewById(R.id.etTotal)).getText().toString());
        signup.findViewById(R.id.btnOk).performClick();
        // The payment dialog appears only after btnOk is clicked, so tapInDialog waits for it to
        // show the alipay button before tapping.
        AppSteps.tapInDialog(R.id.alipay);
        return signup;
    }

    /**
     * Finds the stored sign-up for activity b2 by its mainid column; null means no order row
     * exists yet.
     */
    private static JSONObject order() {
        return Store.get().find("activity_signups", "mainid", "b2");
    }

    @Test
    public void findReadSignUpAndPay() throws Exception {
        LoggedIn.asParent();
        BabySignupActivity list = Robolectric.buildActivity(BabySignupActivity.class).setup().get();
        ListView activities = list.findViewById(R.id.list_consult);
        waitFor(() -> activities.getAdapter().getCount() == 6);
        assertTrue(texts(row(activities, 1)).contains("剩余时间：20天"));

        // Position 1 is the row checked above; its detail screen must receive activity_id b2, the
        // id order() looks up.
        activities.performItemClick(null, 1, 0);
        BabySignupDetailsActivity detail = next(list);
        assertEquals("b2", detail.getIntent().getStringExtra("activity_id"));
        TextView sign = page(detail, BabySignupDetailsWebFragment.class).findViewById(R.id.btnSign);
        assertEquals("我要报名", sign.getText().toString());
        sign.performClick();
        // The sign button only starts the form; this captured Intent is reused for both sign-up
        // attempts below.
        Intent form = shadowOf(detail).getNextStartedActivity();

        // PayTask.paid is still false here, so the test expects the failure toast and no stored
        // order.
        BabynewsignupActivity cancelled = signUp(form);
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(order());
        cancelled.onBackBtn(null);
        // Backing out after a failed payment passes rightshare 0, against 1 after the paid sign-up
        // at the end.
        assertEquals("0", shadowOf(cancelled).getNextStartedActivity().getStringExtra("rightshare"));

        PayTask.paid = true;
        BabynewsignupActivity signup = signUp(form);
        // The first check covers the time before the row exists; paystate 2 is what a paid order
        // reaches.
        waitFor(() -> order() != null && order().getIntValue("paystate") == 2);
        assertEquals(60f, order().getFloatValue("amt"), 0.01);
        // After a paid sign-up the form closes by itself, while the failed one needed onBackBtn.
        waitFor(signup::isFinishing);
        assertEquals("1", shadowOf(signup).getNextStartedActivity().getStringExtra("rightshare"));
    }
}
