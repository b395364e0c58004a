package by.talveza.belavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import by.talveza.belavia.extended.R;
import by.talveza.belavia.ui.activities.MainFragmentActivity;
import by.talveza.belavia.ui.fragments.AboutFragment;
import by.talveza.belavia.ui.fragments.AirportsFragment;
import by.talveza.belavia.ui.fragments.SettingsFragment;
import by.talveza.belavia.ui.utils.PreferencesUtils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends AppRun {

    private MainFragmentActivity activity;

    private Fragment screen() {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Opens the drawer, as a user must, and taps a row. */
    private void tapDrawerRow(int position) {
        if (!drawerOpen()) {
            pressHome();
        }
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        shadowOf(drawer).performItemClick(position);
        settleDrawer();
    }

    /** Presses the home button and lets the drawer's slide finish. */
    private void pressHome() {
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settleDrawer();
    }

    /** The drawer slides as it is drawn: draw the window while the clock moves on. */
    private void settleDrawer() {
        View window = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            runDelayed(50);
            window.draw(canvas);
        }
    }

    private boolean drawerOpen() {
        return ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerVisible(Gravity.LEFT);
    }

    @Test
    public void drawerRowsSwapTheScreenAndHomeTogglesTheDrawer() {
        activity = launch();
        pressHome();
        assertTrue(drawerOpen());
        pressHome();
        assertFalse(drawerOpen());

        tapDrawerRow(1);
        assertTrue(screen() instanceof SettingsFragment);
        assertFalse(drawerOpen());

        Fragment settings = screen();
        tapDrawerRow(1);
        assertTrue("the selected row does nothing", screen() == settings && drawerOpen());

        tapDrawerRow(2);
        assertTrue(screen() instanceof AboutFragment);
        tapDrawerRow(0);
        assertTrue(screen() instanceof AirportsFragment);
        assertFalse(drawerOpen());

        final ListView airports = (ListView) activity.findViewById(R.id.airports_list);
        waitUntil(() -> airports.getAdapter() != null);
        shadowOf(airports).performItemClick(1);
        runDelayed(100);
        pressHome();
        assertFalse("no drawer while an airport's board is open", drawerOpen());
    }

    @Test
    public void settingsShowAndSaveTheLanguageOfTheNextAirportsList() {
        activity = launch();
        tapDrawerRow(1);
        ListView languages = (ListView) activity.findViewById(R.id.settings_language_list);
        assertEquals(Arrays.asList("Русский", "English"), rows(languages));
        assertEquals("nothing saved: Russian", 0, languages.getCheckedItemPosition());

        shadowOf(languages).performItemClick(1);
        assertEquals("EN", PreferencesUtils.getSettings());

        tapDrawerRow(0);
        final ListView airports = (ListView) activity.findViewById(R.id.airports_list);
        waitUntil(() -> airports.getAdapter() != null);
        assertEquals(Arrays.asList("A", "Amsterdam | AMS", "B", "Barcelona | BCN"), rows(airports).subList(0, 4));

        tapDrawerRow(1);
        languages = (ListView) activity.findViewById(R.id.settings_language_list);
        assertEquals("the saved choice is shown", 1, languages.getCheckedItemPosition());
    }

    @Test
    public void aboutShowsTheAboutText() {
        activity = launch();
        tapDrawerRow(2);
        assertEquals(activity.getString(R.string.about_text), texts(screen().getView()));
    }
}
