/*
 * Drives the main screen's airports list through Robolectric, using the local server that AppRun
 * starts. It checks that pull-to-refresh replaces the adapter with the same rows. It checks that a
 * refused connection gives a toast and a single error row. It checks that the search box filters
 * by name or IATA code. launchAndWait must run first in each test, because it sets the three
 * fields and waits until the first load ends.
 */
package by.talveza.belavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListAdapter;
import android.widget.ListView;

import by.talveza.belavia.extended.R;
import by.talveza.belavia.service.wsdl.VectorAirport;
import by.talveza.belavia.ui.activities.MainFragmentActivity;
import by.talveza.belavia.ui.fragments.AirportsFragment;
import by.talveza.belavia.ui.views.SwipeRefreshLayout;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AirportsTest extends AppRun {

    private MainFragmentActivity activity;
    private ListView airports;
    private SwipeRefreshLayout spinner;

    /**
     * The list counts as loaded only when it has an adapter and the spinner has stopped.
     */
    private void launchAndWait() {
        activity = launch();
        airports = (ListView) activity.findViewById(R.id.airports_list);
        spinner = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_container);
        waitUntil(() -> airports.getAdapter() != null && !spinner.isRefreshing());
    }

    @Test
    public void pullToRefreshAsksAgainAndStopsTheSpinner() {
        launchAndWait();
        ListAdapter first = airports.getAdapter();
        List<String> shown = rows(airports);

        ((AirportsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        // onRefresh starts the spinner at once, before any answer arrives.
        assertTrue(spinner.isRefreshing());
        // A new adapter object marks the finished reload. The rows must come out unchanged,
        // because the server answers the same way.
        waitUntil(() -> airports.getAdapter() != first && !spinner.isRefreshing());
        assertEquals(shown, rows(airports));
    }

    @Test
    public void anUnreachableServiceGivesTheToastAndTheErrorRow() throws Exception {
        // Binding port 0 and then closing the socket leaves a port with nothing listening, so
        // connections are refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // This runs after AppRun's @Before, so it overrides the working URL, and before launch, so
        // the first load uses it.
        System.setProperty("timetable.url", "http://127.0.0.1:" + closedPort + "/TimeTable/Service.asmx");
        launchAndWait();

        assertEquals(activity.getString(R.string.connection_exception), ShadowToast.getTextOfLatestToast());
        assertEquals(1, airports.getAdapter().getCount());
        // The single row is the type-2 holder, whose text is airports_error.
        assertEquals(2, ((VectorAirport.AirportHolder) airports.getAdapter().getItem(0)).type);
        assertEquals(activity.getString(R.string.airports_error), rows(airports).get(0));
        assertFalse(spinner.isRefreshing());

        // pulled again (the pull shows the spinner, then asks): the failure stops it from the
        // background thread
        spinner.setRefreshing(true);
        ((AirportsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        waitUntil(() -> !spinner.isRefreshing());
        assertEquals(2, ((VectorAirport.AirportHolder) airports.getAdapter().getItem(0)).type);
    }

    @Test
    public void searchFiltersByNameOrIataAndClearingOrClosingRestores() {
        launchAndWait();
        int all = airports.getAdapter().getCount();
        Toolbar actionBar = (Toolbar) activity.findViewById(R.id.action_bar);
        MenuItem search = actionBar.getMenu().findItem(R.id.action_search_friend);
        MenuItemCompat.expandActionView(search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(search);

        // Matching ignores case: the upper-case query finds names containing it in lower case.
        // Each letter header stays only above matching airports.
        searchView.setQuery("НА", false);
        assertEquals(Arrays.asList("Б", "Барселона | BCN", "В", "Вена | VIE", "Ф", "Франкфурт-на-Майне | FRA"),
                rows(airports));
        // A lower-case query also matches the IATA code FCO.
        searchView.setQuery("fc", false);
        assertEquals(Arrays.asList("Р", "Рим | FCO"), rows(airports));
        searchView.setQuery("", false);
        assertEquals(all, airports.getAdapter().getCount());

        searchView.setQuery("vie", false);
        assertEquals(Arrays.asList("В", "Вена | VIE"), rows(airports));
        // Collapsing the search restores the full list even though the query was never cleared.
        MenuItemCompat.collapseActionView(search);
        assertEquals(all, airports.getAdapter().getCount());
    }
}
