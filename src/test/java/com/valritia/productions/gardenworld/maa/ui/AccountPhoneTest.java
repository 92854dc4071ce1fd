/*
 * Changes the logged-in parent's phone from the profile screen: a number already bound to another
 * account is refused, then a free number is confirmed with the SMS code the Store recorded for it.
 * The outcome is checked on both sides, in the Store's account row 10001 and in the profile's
 * phone TextView once SetPhoneActivity's result is handed back. Each wait covers an HTTP reply
 * arriving on another thread.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.support.LoggedIn;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountPhoneTest extends ServerTest {

    @Test
    public void newPhoneIsBoundWithTheSmsCodeAndShownOnTheProfile() throws Exception {
        LoggedIn.asParent();
        PersonInfoActivity profile = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        final TextView phone = (TextView) profile.findViewById(R.id.tvPhone);
        // The profile fills the phone from a server reply; waiting for it also makes sure the
        // screen has loaded before layphone is tapped.
        waitFor(() -> "13800000000".equals(phone.getText().toString()));

        profile.findViewById(R.id.layphone).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(profile).getNextStartedActivityForResult();
        // layphone starts SetPhoneActivity for a result with request code 4; receiveResult below
        // finds this request again by its Intent.
        assertEquals(4, opened.requestCode);
        final SetPhoneActivity setPhone = Robolectric.buildActivity(SetPhoneActivity.class, opened.intent).setup().get();

        ((EditText) setPhone.findViewById(R.id.etphone)).setText("13800000003");
        setPhone.findViewById(R.id.btnconfirm).performClick();
        // 13800000003 is already bound to another seeded account, so the server refuses it with a
        // toast and the code field stays hidden.
        waitFor(() -> "该手机号已被其他账号绑定".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) setPhone.findViewById(R.id.etphone)).setText("13900000022");
        setPhone.findViewById(R.id.btnconfirm).performClick();
        // A free number gets an SMS code; the verification field shows once that reply arrives,
        // and the next confirm sends the code.
        waitFor(() -> setPhone.findViewById(R.id.layresetpwd).getVisibility() == View.VISIBLE);
        ((EditText) setPhone.findViewById(R.id.etverification))
                .setText(Store.get().find("sms_codes", "phone", "13900000022").getString("code"));
        setPhone.findViewById(R.id.btnconfirm).performClick();
        waitFor(setPhone::isFinishing);

        // The new number is already stored for account 10001 before the profile is told anything.
        assertEquals("13900000022", Store.get().find("accounts", "acc_id", "10001").getString("phone"));
        // The result Intent is delivered by hand, since Robolectric does not route it; the
        // profile's phone field then shows the new number.
        shadowOf(profile).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(setPhone).getResultIntent());
        assertEquals("13900000022", phone.getText().toString());
    }
}
