package by.talveza.belavia.ui.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DisplayUtils {

    private static DisplayMetrics displayMetrics;
    public int width;
    public int height;

    /**
     * Reads the metrics of the window's default display and stores them in the shared static
     * field.
     */
    private static DisplayMetrics get(Activity context) {
        displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    public static int getWidth(Activity context) {
        // Metrics are read again on every call, so a rotation or window change is picked up.
        return get(context).widthPixels;
    }

    public static int getHeight(Activity context) {
        return get(context).heightPixels;
    }
}
