/*
 * Runs the login flow against the stub server's seeded account. It checks the move to the main
 * screen with the first child's name, the saved-account drop-down, and a password refused by the
 * server. The saved-account tests first log in with "remember" unticked. They then open fresh
 * login screens and pick that account, checking that no password is filled in or saved. Each
 * successful login is detected by waiting for the login screen's next started activity.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.fragment.MainActivity;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends ServerTest {

    /**
     * Builds a new login screen, types both fields and clicks login without waiting, so callers
     * wait on whatever outcome they expect.
     */
    private LoginActivity typeAndLogin(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginaccount)).setText(account);
        ((EditText) login.findViewById(R.id.loginpassword)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void seededAccountReachesMainFrameWithFirstChild() throws Exception {
        final LoginActivity login = typeAndLogin("13800000000", "123456");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        // Robolectric records the started intent instead of launching it, so the main screen is
        // built by hand from that intent.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(BaseApplication.getInstance().getSessionId().isEmpty());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor(() -> main.findViewById(R.id.tvName) != null);
        assertEquals("王乐乐", ((TextView) main.findViewById(R.id.tvName)).getText().toString());
    }

    /** Logs in the seeded account with "remember" unticked, so it is saved without its password. */
    private void saveAccountWithoutPassword() throws Exception {
        final LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Tapping isrember untoggles "remember" before login, so the account is saved without its
        // password.
        first.findViewById(R.id.isrember).performClick();
        ((EditText) first.findViewById(R.id.loginaccount)).setText("13800000000");
        ((EditText) first.findViewById(R.id.loginpassword)).setText("123456");
        first.findViewById(R.id.login).performClick();
        waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
    }

    /**
     * Opens the drop-down of saved accounts and clicks the first row's view itself, not the list
     * item. Idling the main looper runs whatever the click posted before the caller checks the
     * fields.
     */
    private static void pickSavedAccount(LoginActivity login) {
        login.findViewById(R.id.ivMore).performClick();
        ListView users = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lvUserList);
        users.getAdapter().getView(0, null, users).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savedAccountLoggedInWithoutRememberStaysUnticked() throws Exception {
        saveAccountWithoutPassword();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        pickSavedAccount(again);
        assertEquals("13800000000", ((EditText) again.findViewById(R.id.loginaccount)).getText().toString());
        assertFalse(((CheckBox) again.findViewById(R.id.isrember)).isChecked());
    }

    @Test
    public void pickingSavedAccountWithoutPasswordEmptiesTypedPassword() throws Exception {
        saveAccountWithoutPassword();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.loginpassword)).setText("654321");
        pickSavedAccount(again);
        assertEquals("", ((EditText) again.findViewById(R.id.loginpassword)).getText().toString());
    }

    @Test
    public void loginAfterPickingUnrememberedAccountIsNotFilledInNextTime() throws Exception {
        saveAccountWithoutPassword();
        final LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Ticks the box before picking. The pick must still leave the account unremembered, so
        // this login must not save the password either.
        again.findViewById(R.id.isrember).performClick();
        pickSavedAccount(again);
        ((EditText) again.findViewById(R.id.loginpassword)).setText("123456");
        again.findViewById(R.id.login).performClick();
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);

        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A new login screen must come up without a password filled in.
        assertEquals("", ((EditText) next.findViewById(R.id.loginpassword)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        final LoginActivity login = typeAndLogin("13800000000", "wrong");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing may be started after the refused login.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
