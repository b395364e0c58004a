/*
 * Drives the main activity through its navigation drawer under Robolectric, checking after each
 * step which fragment fills the container and whether the drawer is open. Each test launches its
 * own activity with the helpers it inherits from AppRun and stores it in a field that screen()
 * reads. The settings test also carries state between screens: a language picked there must show
 * up in the next airports list and be checked again when settings reopen.
 */
package by.talveza.belavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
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

    /**
     * Returns the fragment now filling the container, for whichever activity the running test last
     * launched.
     */
    private Fragment screen() {
        // A tap commits its fragment transaction for later, so without running pending
        // transactions first the lookup could still return the previous screen.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void drawerRowsSwapTheScreenAndHomeTogglesTheDrawer() {
        activity = launch();
        pressHome(activity);
        assertTrue(drawerOpen(activity));
        pressHome(activity);
        assertFalse(drawerOpen(activity));

        tapDrawerRow(activity, 1);
        assertTrue(screen() instanceof SettingsFragment);
        assertFalse(drawerOpen(activity));

        // Keeps this exact instance so the next tap can be checked by reference, not just by type.
        Fragment settings = screen();
        tapDrawerRow(activity, 1);
        // The same object proves no new SettingsFragment was built, and the drawer stays open
        // because nothing was navigated.
        assertTrue("the selected row does nothing", screen() == settings && drawerOpen(activity));

        tapDrawerRow(activity, 2);
        assertTrue(screen() instanceof AboutFragment);
        tapDrawerRow(activity, 0);
        assertTrue(screen() instanceof AirportsFragment);
        assertFalse(drawerOpen(activity));

        // The list fills only after loading, so the click waits until an adapter is set.
        final ListView airports = (ListView) activity.findViewById(R.id.airports_list);
        waitUntil(() -> airports.getAdapter() != null);
        // Position 0 is a letter section row, so position 1 is the first airport.
        shadowOf(airports).performItemClick(1);
        // Gives the click's delayed work 100 ms to run before Home is pressed.
        runDelayed(100);
        pressHome(activity);
        assertFalse("no drawer while an airport's board is open", drawerOpen(activity));
    }

    @Test
    public void settingsShowAndSaveTheLanguageOfTheNextAirportsList() {
        activity = launch();
        tapDrawerRow(activity, 1);
        ListView languages = (ListView) activity.findViewById(R.id.settings_language_list);
        assertEquals(Arrays.asList("Русский", "English"), rows(languages));
        assertEquals("nothing saved: Russian", 0, languages.getCheckedItemPosition());

        shadowOf(languages).performItemClick(1);
        // The preference stores the code "EN", not the row's label.
        assertEquals("EN", PreferencesUtils.getSettings());

        tapDrawerRow(activity, 0);
        final ListView airports = (ListView) activity.findViewById(R.id.airports_list);
        waitUntil(() -> airports.getAdapter() != null);
        // After choosing English, both the section letters and the names are Latin, e.g. "A" then
        // "Amsterdam | AMS".
        assertEquals(Arrays.asList("A", "Amsterdam | AMS", "B", "Barcelona | BCN"), rows(airports).subList(0, 4));

        tapDrawerRow(activity, 1);
        // Settings were rebuilt after the airports screen, so the earlier ListView reference
        // belongs to a discarded view and must be looked up again.
        languages = (ListView) activity.findViewById(R.id.settings_language_list);
        assertEquals("the saved choice is shown", 1, languages.getCheckedItemPosition());
    }

    @Test
    public void aboutShowsTheAboutText() {
        activity = launch();
        tapDrawerRow(activity, 2);
        assertEquals(activity.getString(R.string.about_text), texts(screen().getView()));
    }
}
