/*
 * Opens the flight board for one airport from the airports list and checks its three pages. The
 * pages are yesterday, today and tomorrow, each a FlightStatusFragment in a ViewPager with its own
 * list and spinner. openBoard must run first, because it sets activity and waits for all three
 * pages. The tests cover the tabs and the selected day, row text and icons, refresh, closing the
 * board with back, an airport without flights, and the action bar spinner switching every page to
 * departures.
 */
package by.talveza.belavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import by.talveza.belavia.extended.R;
import by.talveza.belavia.ui.activities.MainFragmentActivity;
import by.talveza.belavia.ui.fragments.FlightStatusFragment;
import by.talveza.belavia.ui.fragments.adapters.FlightStatusAdapter;
import by.talveza.belavia.ui.views.SwipeRefreshLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Local time is 14:xx here (see AppRun), so today's morning flights have happened. */
@RunWith(RobolectricTestRunner.class)
public class FlightBoardTest extends AppRun {

    private MainFragmentActivity activity;

    /**
     * Finds the row by its joined text, such as "Минск | MSQ". indexOf gives -1 if the row is
     * absent.
     */
    private void openBoard(String airportRow) {
        activity = launch();
        ListView airports = (ListView) activity.findViewById(R.id.airports_list);
        waitUntil(() -> airports.getAdapter() != null);
        shadowOf(airports).performItemClick(rows(airports).indexOf(airportRow));
        // Lets delayed main-thread work run, so the pager and its pages exist before loaded()
        // reads their views.
        runDelayed(100);
        waitUntil(() -> loaded(0) && loaded(1) && loaded(2));
    }

    /**
     * Pager positions are 0 yesterday, 1 today and 2 tomorrow, as the tab texts show.
     */
    private FlightStatusFragment page(int index) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.flight_status_pager);
        return (FlightStatusFragment) ((FlightStatusAdapter) pager.getAdapter()).getItemAt(index);
    }

    private ListView pageList(int index) {
        return (ListView) page(index).getView().findViewById(R.id.flight_list);
    }

    /**
     * A page is loaded when its list has an adapter and its spinner has stopped.
     */
    private boolean loaded(int index) {
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) page(index).getView().findViewById(R.id.flight_swipe_container);
        return pageList(index).getAdapter() != null && !spinner.isRefreshing();
    }

    @Test
    public void boardListsEachDaysFlightsRefreshesAndCloses() {
        openBoard("Минск | MSQ");
        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, actionBar.getNavigationMode());
        assertEquals("Yesterday Today Tomorrow", actionBar.getTabAt(0).getText() + " " + actionBar.getTabAt(1).getText()
                + " " + actionBar.getTabAt(2).getText());
        // Today is selected both in the tab bar and in the pager.
        assertEquals(1, actionBar.getSelectedNavigationIndex());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.flight_status_pager)).getCurrentItem());

        // arrivals first; the 12 o'clock one shows its 24-hour time
        List<String> today = rows(pageList(1));
        // The aircraft text carries a newline between maker and model. With local time at 14:xx,
        // 12:20 has passed, so the flight shows Arrived.
        assertEquals("Берлин (TT 894) | Arrived 12:20 | Embraer\n195", today.get(2));
        View row = pageList(1).getAdapter().getView(2, null, pageList(1));
        TextView aircraft = (TextView) row.findViewById(R.id.flight_aircraft);
        // The aircraft TextView's left drawable is the arrived-plane icon.
        assertEquals(R.drawable.ic_plane_arrived, shadowOf(aircraft.getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals("Гомель (TT 102) | Arrived 10:05 | Embraer\n175", rows(pageList(0)).get(0));
        // The same flight tomorrow has no time yet.
        assertEquals("Гомель (TT 102) | Time not set | Embraer\n175", rows(pageList(2)).get(0));

        ListAdapter before = pageList(1).getAdapter();
        page(1).onRefresh();
        // Only a new adapter object shows that the reload finished.
        waitUntil(() -> pageList(1).getAdapter() != before && loaded(1));
        assertEquals(today, rows(pageList(1)));

        // Back removes the board from above_container and unlocks the drawer, so the home button
        // opens the drawer again.
        activity.onBackPressed();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.above_container));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED,
                ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).getDrawerLockMode(Gravity.LEFT));
        pressHome(activity);
        assertTrue("the drawer works again", drawerOpen(activity));
    }

    @Test
    public void anAirportWithoutFlightsShowsTheEmptyRow() {
        openBoard("Витебск | VTB");
        // Each of the three pages holds exactly one row, the flight_empty text.
        for (int i = 0; i < 3; i++) {
            assertEquals(1, pageList(i).getAdapter().getCount());
            assertEquals(activity.getString(R.string.flight_empty), rows(pageList(i)).get(0));
        }
    }

    @Test
    public void theSpinnerReloadsEveryPageAsDepartures() {
        openBoard("Минск | MSQ");
        // Each page's current adapter is kept so the test can see that all three get replaced.
        final ListAdapter[] before = {pageList(0).getAdapter(), pageList(1).getAdapter(), pageList(2).getAdapter()};
        Spinner status = (Spinner) activity.getSupportActionBar().getCustomView().findViewById(R.id.action_bar_flight_status);
        assertEquals("Departures", status.getAdapter().getItem(1));

        // Picking Departures reloads every page, not just the visible one.
        status.setSelection(1);
        waitUntil(() -> pageList(0).getAdapter() != before[0] && pageList(1).getAdapter() != before[1]
                && pageList(2).getAdapter() != before[2] && loaded(0) && loaded(1) && loaded(2));
        assertEquals("Вена (TT 873) | Departed 05:55 | Embraer\n175", rows(pageList(0)).get(0));
        assertTrue(rows(pageList(1)).contains("Франкфурт-на-Майне (TT 891) | Departed 12:30 | Boeing\n737-300"));
        // A departure without a time shows Time not set even on today's page.
        assertTrue(rows(pageList(1)).contains("Прага (TT 881) | Time not set | Bombardier\nCRJ-200"));
        assertEquals("Вена (TT 873) | Time not set | Embraer\n175", rows(pageList(2)).get(0));
    }
}
