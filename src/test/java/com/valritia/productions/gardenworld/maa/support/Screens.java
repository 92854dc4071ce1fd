package com.valritia.productions.gardenworld.maa.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Following the app from screen to screen. */
public final class Screens {

    private Screens() {
    }

    /** The screen `from` started last, created with the Intent it was given. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** A button of the popup shown last. */
    public static View popupButton(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }
}
