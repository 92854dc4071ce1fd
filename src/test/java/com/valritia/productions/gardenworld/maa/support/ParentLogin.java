package com.valritia.productions.gardenworld.maa.support;

import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.valritia.productions.gardenworld.maa.fragment.MainActivity;
import com.valritia.productions.gardenworld.maa.ui.LoginActivity;
import com.valritia.productions.gardenworld.maalib.R;

import org.robolectric.Robolectric;

/** Logs the seeded parent (13800000000 / 123456) in through the login screen and opens the main frame. */
public final class ParentLogin {

    private ParentLogin() {
    }

    /** The main frame the login opens (current child 20001, session set, upload context set). */
    public static MainActivity asParent() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginaccount)).setText("13800000000");
        ((EditText) login.findViewById(R.id.loginpassword)).setText("123456");
        login.findViewById(R.id.login).performClick();
        ServerTest.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }
}
