package com.valritia.productions.gardenworld.maa.support;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.valritia.productions.gardenworld.maa.ui.LoginActivity;
import com.valritia.productions.gardenworld.maalib.R;

import org.robolectric.Robolectric;

/** Logs the seeded parent (13800000000 / 123456) in through the login screen, as the app does. */
public final class LoginIntent {

    private LoginIntent() {
    }

    /** The Intent the login screen starts the main frame with (session and current child set). */
    public static Intent forParent() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginaccount)).setText("13800000000");
        ((EditText) login.findViewById(R.id.loginpassword)).setText("123456");
        login.findViewById(R.id.login).performClick();
        ServerTest.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }
}
