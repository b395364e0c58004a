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
        // Metrics are read once from the first activity and reused afterwards, so a later rotation
        // or window change is not picked up.
        if (displayMetrics == null) {
            get(context);
        }
        return displayMetrics.widthPixels;
    }

    public static int getHeight(Activity context) {
        if (displayMetrics == null) {
            get(context);
        }
        return displayMetrics.heightPixels;
    }
}
