// Stand-in for utils.UiUtil (a helper class from an outside library that the splash screen
// imports; not in this tree and not served by Maven Central): screen size in dp.
package utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class UiUtil {

    private UiUtil() {
    }

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels / dm.density;
    }

    public static float getScreenHeightDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels / dm.density;
    }
}
