package com.valritia.productions.gardenworld.maa.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.fragment.MainActivity;
import com.valritia.productions.gardenworld.maalib.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Steps the School and Lesson tests share: log in as the app does, open screens, read lists. */
public final class SchoolLessonLogin {

    public static MainActivity login() throws Exception {
        return LoggedIn.asParent();
    }

    /** The text a TextView of the screen shows. */
    public static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Starts the screen as its opener does: a plain intent. */
    public static <T extends Activity> T open(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(from, screen)).setup().get();
    }

    /** Rows of a list, not counting its header and footer views. */
    public static int rows(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The view of data row index (after the headers), as the list would show it. */
    public static View row(ListView list, int index) {
        return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
    }

    /** The text of a TextView in data row index. */
    public static String text(ListView list, int index, int id) {
        return ((TextView) row(list, index).findViewById(id)).getText().toString();
    }

    /** Clicks data row index the way the list does. */
    public static void click(ListView list, int index) {
        int position = index + list.getHeaderViewsCount();
        list.performItemClick(row(list, index), position, list.getAdapter().getItemId(position));
    }

    /** Taps the list's "加载更多" footer (XListView). */
    public static void loadMore(ListView list) {
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        ((android.view.ViewGroup) footer).getChildAt(0).performClick();
    }

    /** Taps the list's "加载更多" footer and waits until it says so again: the page has come, or failed. */
    public static void loadMoreAndWait(ListView list) throws Exception {
        loadMore(list);
        TextView footer = (TextView) ((android.view.ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
        ServerTest.waitFor(() -> "加载更多".equals(footer.getText().toString()));
    }

    /** Opens the screen while the stand-in is down and waits for its failure; then brings the stand-in and the session back. */
    public static <T extends Activity> T openedOffline(Class<T> screen, Intent intent) throws Exception {
        T opened;
        StubServer.stop();
        try {
            opened = Robolectric.buildActivity(screen, intent).setup().get();
            ServerTest.waitFor(() -> "请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            StubServer.start();
        }
        LoggedIn.parent();   // the restarted stand-in has forgotten the session
        return opened;
    }

    /** The text the last share sheet carries (the share stand-in opens the Android chooser). */
    public static String sharedText(Activity from) {
        Intent chooser = shadowOf(from).getNextStartedActivity();
        if (chooser == null || !Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            throw new AssertionError("no share sheet: " + chooser);
        }
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Clicks the button with this text in the pop-up window shown last. */
    public static void clickInPopup(String text) {
        View content = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View button = find(content, text);
        if (button == null) {
            throw new AssertionError("no " + text + " in the pop-up");
        }
        button.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Builds the screen the opener started last. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !screen.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + " but was " + next);
        }
        return Robolectric.buildActivity(screen, next).setup().get();
    }
}
