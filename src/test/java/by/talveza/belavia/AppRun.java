package by.talveza.belavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import by.talveza.belavia.extended.R;
import by.talveza.belavia.ui.activities.MainFragmentActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/**
 * Starts the stand-in server on a free port, points the app at it and launches the app as its
 * manifest does. The default time zone is set so that local time is mid-afternoon (14:xx), so
 * that flight statuses and the FlightStats route window do not depend on the hour of the run.
 * An exception that ends one of the app's background threads fails the test, as it would end the
 * app on a device.
 */
public abstract class AppRun {

    protected StandInServer server;
    protected ActivityController<MainFragmentActivity> controller;
    private TimeZone savedZone;
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        savedZone = TimeZone.getDefault();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        int utcHour = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour();
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 14 - utcHour)));
        server = StandInServer.start(0);
        System.setProperty("timetable.url", "http://127.0.0.1:" + server.getPort() + StandInServer.TIMETABLE_PATH);
        System.setProperty("flightstats.host", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
        TimeZone.setDefault(savedZone);
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals("background threads that crashed", new ArrayList<Throwable>(), crashes);
    }

    protected MainFragmentActivity launch() {
        controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        return controller.get();
    }

    /** Runs the main looper until the condition holds, while the app's background work goes on. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the app's delayed main-thread work (drawer toggles, panel animations) run. */
    protected static void runDelayed(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the drawer, as a user must, and taps a row. */
    protected static void tapDrawerRow(Activity activity, int position) {
        if (!drawerOpen(activity)) {
            pressHome(activity);
        }
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        shadowOf(drawer).performItemClick(position);
        settleDrawer(activity);
    }

    /** Presses the home button and lets the drawer's slide finish. */
    protected static void pressHome(Activity activity) {
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settleDrawer(activity);
    }

    /** The drawer slides as it is drawn: draw the window while the clock moves on. */
    protected static void settleDrawer(Activity activity) {
        View window = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            runDelayed(50);
            window.draw(canvas);
        }
    }

    protected static boolean drawerOpen(Activity activity) {
        return ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerVisible(Gravity.LEFT);
    }

    /** The texts of every TextView in each row the list's adapter makes, row by row. */
    protected static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    protected static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = texts(group.getChildAt(i));
                if (!text.isEmpty()) {
                    out.append(out.length() == 0 ? "" : " | ").append(text);
                }
            }
        }
        return out.toString();
    }
}
