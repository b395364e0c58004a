/*
 * Launches the main activity with no language saved and checks the first screen. It checks the
 * four drawer rows and that AirportsFragment fills the container. It also checks that the airport
 * list is a PinnedSectionListView of sorted Russian names, with a letter section row before each
 * new first letter, and that opening the screen was logged under the EasyTracker tag.
 */
package by.talveza.belavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import by.talveza.belavia.extended.R;
import by.talveza.belavia.ui.activities.MainFragmentActivity;
import by.talveza.belavia.ui.fragments.AirportsFragment;
import by.talveza.belavia.ui.views.PinnedSectionListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppRun {

    @Test
    public void startShowsTheDrawerAndTheAirportsInLetterSections() {
        MainFragmentActivity activity = launch();

        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        assertEquals(Arrays.asList("Airports", "Settings", "About", "Flight track"), rows(drawer));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AirportsFragment);

        final ListView airports = (ListView) activity.findViewById(R.id.airports_list);
        assertTrue(airports instanceof PinnedSectionListView);
        waitUntil(() -> airports.getAdapter() != null);
        List<String> rows = rows(airports);
        // The full list goes to the test output, so a count mismatch can be read there.
        System.out.println("Airports screen: " + rows);
        // Russian names (nothing saved yet), sorted, a section row before each first letter
        assertEquals(Arrays.asList("А", "Амстердам | AMS", "Б", "Барселона | BCN", "Берлин | BER", "Брест | BQT",
                "В", "Вена | VIE", "Вильнюс | VNO", "Витебск | VTB"), rows.subList(0, 10));
        assertEquals(14 + 9, rows.size());
        assertTrue(ShadowLog.getLogsForTag("EasyTracker").toString().contains("Open airports fragment"));
    }
}
