package com.valritia.productions.gardenworld.maa.support;

import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.valritia.productions.gardenworld.maa.fragment.MainActivity;
import com.valritia.productions.gardenworld.maa.ui.LoginActivity;
import com.valritia.productions.gardenworld.maalib.R;

import org.robolectric.Robolectric;

/** Logs in through LoginActivity, as a user does, and opens the main frame it leads to. */
public final class LoggedIn {

    private LoggedIn() {
    }

    public static MainActivity as(String account, String password) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginaccount)).setText(account);
        ((EditText) login.findViewById(R.id.loginpassword)).setText(password);
        login.findViewById(R.id.login).performClick();
        ServerTest.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }
}
