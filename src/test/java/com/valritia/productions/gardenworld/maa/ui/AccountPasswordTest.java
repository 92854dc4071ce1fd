/*
 * Drives two password flows end to end against the test server: resetting a forgotten password
 * with an SMS code, and the change forced on a first login. The SMS code is read back from the
 * Store's sms_codes table rather than typed as a fixed value. Each test ends by checking the
 * stored account row as well as what the screens show, and the second also hands the change
 * screen's result back to the login screen by hand.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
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
public class AccountPasswordTest extends ServerTest {

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.find_password).performClick();
        // The reset screen is built with the Intent login started, so it receives whatever login
        // put into it.
        final BackPasswordActivity reset = Robolectric.buildActivity(BackPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        type(reset, R.id.etphone, "13800000000");
        // The first confirm only requests a code; the reset fields become visible once the reply
        // arrives, which is what the wait watches.
        reset.findViewById(R.id.btnconfirm).performClick();
        waitFor(() -> reset.findViewById(R.id.layresetpwd).getVisibility() == View.VISIBLE);
        // The phone is masked in its middle: 13800000000 shows as 138****0000.
        assertEquals("验证码已发送至138****0000", ((TextView) reset.findViewById(R.id.tvresult)).getText().toString());

        type(reset, R.id.etverification, Store.get().find("sms_codes", "phone", "13800000000").getString("code"));
        type(reset, R.id.etnewpwd, "lele2024");
        type(reset, R.id.etchecknewpwd, "lele2024");
        // The second confirm on the same button sends code and new passwords; the screen finishes
        // on success and the Store row then holds lele2024.
        reset.findViewById(R.id.btnconfirm).performClick();
        waitFor(reset::isFinishing);
        assertEquals("重置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("lele2024", Store.get().find("accounts", "phone", "13800000000").getString("password"));
    }

    @Test
    public void firstLoginForcesNewPasswordAndFillsItIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.loginaccount, "13800000003");
        type(login, R.id.loginpassword, "800003");
        login.findViewById(R.id.login).performClick();
        // For this account login starts ChangePasswordActivity for a result with request code 9000
        // instead of the main frame; the peek leaves that start queued for the next line.
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult forced = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(9000, forced.requestCode);
        final ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, forced.intent).setup().get();

        type(change, R.id.old_pw, "wrong1");
        type(change, R.id.new_pw, "yue2024");
        type(change, R.id.new_pw_s, "yue2024");
        change.findViewById(R.id.confirm).performClick();
        // A wrong old password draws a toast from the server reply and the screen stays open, so
        // the retry below reuses it.
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // Only the old password is retyped; both new-password fields still hold yue2024.
        type(change, R.id.old_pw, "800003");
        change.findViewById(R.id.confirm).performClick();
        waitFor(change::isFinishing);
        JSONObject account = Store.get().find("accounts", "phone", "13800000003");
        assertEquals("yue2024", account.getString("password"));
        // ispass reads "1" once the change has been saved.
        assertEquals("1", account.getString("ispass"));

        // Robolectric does not pass one activity's result to another, so it is delivered by hand;
        // login then fills its password field from the returned Intent.
        shadowOf(login).receiveResult(forced.intent, Activity.RESULT_OK, shadowOf(change).getResultIntent());
        assertEquals("yue2024", ((EditText) login.findViewById(R.id.loginpassword)).getText().toString());
    }
}
