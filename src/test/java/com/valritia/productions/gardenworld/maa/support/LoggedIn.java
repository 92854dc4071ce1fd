package com.valritia.productions.gardenworld.maa.support;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.valritia.productions.gardenworld.maa.fragment.MainActivity;
import com.valritia.productions.gardenworld.maa.ui.LoginActivity;
import com.valritia.productions.gardenworld.maalib.R;

import org.robolectric.Robolectric;

/** Logs in through LoginActivity, as a user does: the Intent it starts the main frame with, or that frame opened. */
public final class LoggedIn {

    private LoggedIn() {
    }

    /** The Intent the login screen starts the main frame with (session and current child set). */
    public static Intent intent(String account, String password) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginaccount)).setText(account);
        ((EditText) login.findViewById(R.id.loginpassword)).setText(password);
        login.findViewById(R.id.login).performClick();
        ServerTest.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** The seeded parent (13800000000 / 123456): the main frame's Intent. */
    public static Intent parent() throws Exception {
        return intent("13800000000", "123456");
    }

    public static MainActivity as(String account, String password) throws Exception {
        return Robolectric.buildActivity(MainActivity.class, intent(account, password)).setup().get();
    }

    /** The seeded parent logged in: the main frame it opens (current child 20001, upload context set). */
    public static MainActivity asParent() throws Exception {
        return as("13800000000", "123456");
    }
}
