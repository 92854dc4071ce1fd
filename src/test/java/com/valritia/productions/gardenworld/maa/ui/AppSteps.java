package com.valritia.productions.gardenworld.maa.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valritia.productions.gardenworld.maa.support.PhonePhotos;
import com.valritia.productions.gardenworld.maa.support.Screens;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maalib.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Steps the app's screens share in tests: following screens, reading rows (log in with support.LoggedIn). */
public final class AppSteps {

    private AppSteps() {
    }

    /** Opens the screen that from started last, with that Intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The view of the screen's fragment of that type (a pager page or tab). */
    public static View page(FragmentActivity screen, Class<?> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Waits for the shown dialog that has the button, and taps it. */
    public static void tapInDialog(final int button) throws Exception {
        ServerTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(button) != null);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** Taps the "+" cell of an add-photos grid, "从相册选择", and picks one new album photo. */
    public static void pickPhoto(Activity screen, GridView photos, String name) throws Exception {
        photos.performItemClick(null, photos.getAdapter().getCount() - 1, 0);
        Screens.popupButton(R.id.btn_photo).performClick();
        Intent album = shadowOf(screen).getNextStartedActivity();
        ArrayList<String> chosen = new ArrayList<String>();
        chosen.add(PhonePhotos.photo(name));
        Bundle picked = new Bundle();
        picked.putStringArrayList("files", chosen);
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().putExtras(picked));
    }

    /** The row the list's adapter draws at position. */
    public static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Every text shown in the view and its children. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
