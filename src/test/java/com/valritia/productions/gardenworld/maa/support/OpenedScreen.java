package com.valritia.productions.gardenworld.maa.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;

/** Follows the app from screen to screen: wait for the next screen and open it, read and tap lists. */
public final class OpenedScreen {

    private OpenedScreen() {
    }

    /** The Intent the screen starts next (waits for it). */
    public static Intent intent(Activity from) throws Exception {
        ServerTest.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Opens the screen that from starts next, with that Intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T of(Activity from) throws Exception {
        Intent intent = intent(from);
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** Waits until the list holds at least count rows (headers and footers included). */
    public static void rows(AdapterView<?> list, int count) throws Exception {
        ServerTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= count);
    }

    /** The screen's list id, once it holds count rows. */
    public static AdapterView<?> list(Activity screen, int id, int count) throws Exception {
        AdapterView<?> list = (AdapterView<?>) screen.findViewById(id);
        rows(list, count);
        return list;
    }

    /** Taps the row at position as a user would. */
    public static void tap(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The row view the list's adapter draws at position. */
    public static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Every text the list's rows show, joined by "|". */
    public static String text(AdapterView<?> list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            collect(row(list, i), text);
        }
        return text.toString();
    }

    /** Every text the view and its children show, joined by "|". */
    public static String text(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    public static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
