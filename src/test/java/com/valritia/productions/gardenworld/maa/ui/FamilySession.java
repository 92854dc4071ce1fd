package com.valritia.productions.gardenworld.maa.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.support.LoggedIn;
import com.valritia.productions.gardenworld.maa.support.ServerTest;

import org.junit.Before;
import org.robolectric.Robolectric;

/** Logs the seeded parent in the way the app does, for the children, family and attendance tests. */
public abstract class FamilySession extends ServerTest {

    /** The intent LoginActivity starts the main frame with. */
    protected Intent main;

    @Before
    public void logIn() throws Exception {
        main = LoggedIn.parent();
    }

    /** Builds the screen the opener started, with the opener's intent. */
    protected static <T extends Activity> T next(final Activity opener, Class<T> type) throws Exception {
        waitFor(() -> shadowOf(opener).peekNextStartedActivity() != null);
        Intent intent = shadowOf(opener).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
