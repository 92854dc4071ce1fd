package com.valritia.productions.gardenworld.maa.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

/** The main frame's tabs and layout, for the main frame tests (log in with support.LoggedIn). */
final class MainFrameLogin {

    private MainFrameLogin() {
    }

    /** The tab fragment of that type (after its radio button was tapped). */
    static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** Measures and lays out the window, so lists and grids create their rows. */
    static void layout(MainActivity main) {
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
