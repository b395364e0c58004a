/*
 * Exercises the Flight track screen, which is drawer row 3. A departure airport is chosen by typed
 * search, then one of its flights is picked from a spinner that stays disabled until the flights
 * load, and submitting draws the route on the map. Tests check a flight in the air and a flight
 * with no track. They check a track with no positions, an airport without departures, and a
 * refused timetable connection, including one whose answer arrives after the screen is removed.
 */
package by.talveza.belavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import by.talveza.belavia.extended.R;
import by.talveza.belavia.service.wsdl.Flight;
import by.talveza.belavia.ui.activities.MainFragmentActivity;
import by.talveza.belavia.ui.fragments.FlightTrackFragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Local time is 14:xx here (see AppRun): the 12:30 flight to Frankfurt is in the air. */
@RunWith(RobolectricTestRunner.class)
public class FlightTrackTest extends AppRun {

    /**
     * The app's markers and camera are compared to these coordinates within 1e-9.
     */
    private static final LatLng MINSK = new LatLng(53.8825, 28.0325);
    private static final LatLng FRANKFURT = new LatLng(50.0333, 8.5706);

    private MainFragmentActivity activity;
    private FlightTrackFragment screen;

    /** Opens Flight track once the airports have loaded. */
    private void openFlightTrack() {
        activity = launch();
        ListView airports = (ListView) activity.findViewById(R.id.airports_list);
        // Waits for the airports list, because the search needs the airports loaded first.
        waitUntil(() -> airports.getAdapter() != null);
        tapDrawerRow(activity, 3);
        screen = (FlightTrackFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Types in the departure field and returns the search results. */
    private ViewGroup search(String typed) {
        // The panel must be open before typing. Setting the text is what starts the search.
        openSearchPanel();
        ((EditText) activity.findViewById(R.id.flight_track_direction_from)).setText(typed);
        return (ViewGroup) activity.findViewById(R.id.flight_track_direction_search_results);
    }

    /** Picks a flight from Minsk on the Flight track screen and submits it. */
    private GoogleMap submitFlightFromMinsk(String flightNumber) {
        openFlightTrack();
        ViewGroup results = search("мин");
        assertEquals(1, results.getChildCount());
        // The search yields exactly one row, and its name holds a single bold span over the typed
        // part, with the name's own case ("Мин").
        assertEquals("Минск | MSQ", texts(results.getChildAt(0)));
        Spanned name = (Spanned) ((TextView) results.getChildAt(0).findViewById(R.id.search_name)).getText();
        StyleSpan bold = name.getSpans(0, name.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals("Мин", name.subSequence(name.getSpanStart(bold), name.getSpanEnd(bold)).toString());

        results.getChildAt(0).performClick();
        Spinner flights = (Spinner) activity.findViewById(R.id.flight_track_direction_to);
        // The spinner becomes enabled only once the airport's flights have loaded.
        waitUntil(flights::isEnabled);
        // Selects the flight whose number matches. If none matches, the selection stays where it
        // was.
        for (int i = 0; i < flights.getAdapter().getCount(); i++) {
            if (((Flight) flights.getAdapter().getItem(i)).flightNumber.equals(flightNumber)) {
                flights.setSelection(i);
            }
        }
        activity.findViewById(R.id.flight_track_action_submit).performClick();
        SupportMapFragment map = (SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.flight_track_map_view);
        // Returns the map at once, since drawing finishes later; callers wait on its markers or
        // polylines.
        return map.getMap();
    }

    private void openSearchPanel() {
        // A bare ACTION_UP at (0, 0) is the touch that opens the panel. The 500 ms delay lets its
        // animation finish.
        activity.findViewById(R.id.flight_track_direction_from)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        runDelayed(500);
    }

    @Test
    public void aDepartedFlightIsDrawnOnTheMapAndBackClosesTheSearchFirst() {
        GoogleMap map = submitFlightFromMinsk("TT 891");
        waitUntil(() -> map.getPolylines().size() == 1);

        List<Marker> markers = map.getMarkers();
        // The markers come in order: departure airport, arrival airport, then plane.
        assertEquals("two airports and the plane", 3, markers.size());
        assertEquals(MINSK.latitude, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(FRANKFURT.longitude, markers.get(1).getPosition().longitude, 1e-9);
        LatLngBounds camera = map.getCameraBounds();
        // The bounds span both airports: Frankfurt (50.03, 8.57) lies south-west of Minsk (53.88,
        // 28.03).
        assertEquals(FRANKFURT.latitude, camera.southwest.latitude, 1e-9);
        assertEquals(MINSK.latitude, camera.northeast.latitude, 1e-9);

        List<LatLng> path = map.getPolylines().get(0).getPoints();
        assertTrue(path.size() > 2);
        // The path ends at Minsk, so its points run newest first, and the plane sits at
        // path.get(0).
        assertEquals("the path ends at the departure airport", MINSK.latitude, path.get(path.size() - 1).latitude, 1e-9);
        LatLng plane = markers.get(2).getPosition();
        assertEquals("the plane at the newest position", path.get(0).longitude, plane.longitude, 1e-9);
        assertTrue("on its way west", plane.longitude < MINSK.longitude && plane.longitude > FRANKFURT.longitude);
        // The vector (0, -1) points up, that is north, because screen y grows downward. Mapping it
        // by the icon's creation matrix gives the heading: x below -0.9 means west, and a positive
        // y means slightly south.
        float[] nose = {0, -1};
        shadowOf(markers.get(2).getIcon().getBitmap()).getCreatedFromMatrix().mapVectors(nose);
        assertTrue("the icon is turned from north to the west, a little south", nose[0] < -0.9 && nose[1] > 0);

        openSearchPanel();
        // The first back only closes the search panel. Once the panel's animation has run, a
        // second back finishes the activity.
        activity.onBackPressed();
        assertFalse("back closes the search panel", activity.isFinishing());
        runDelayed(500);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFlightWithoutTrackGivesTheErrorToast() {
        GoogleMap map = submitFlightFromMinsk("TT 837");
        String error = activity.getString(R.string.flight_track_error_message);
        waitUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // Both airport markers are still drawn, but there is no plane and no polyline.
        assertEquals("the airports are drawn all the same", 2, map.getMarkers().size());
        assertTrue(map.getPolylines().isEmpty());
    }

    @Test
    public void aTrackWithoutPositionsPutsThePlaneAtTheDepartureAirport() {
        GoogleMap map = submitFlightFromMinsk("TT 881");
        waitUntil(() -> map.getMarkers().size() == 3);
        // Without positions, the plane marker takes the departure airport's longitude and no path
        // is drawn.
        assertEquals(MINSK.longitude, map.getMarkers().get(2).getPosition().longitude, 1e-9);
        assertTrue(map.getPolylines().isEmpty());
    }

    @Test
    public void anAirportWithoutDeparturesTakesBackTheFlightChoice() {
        openFlightTrack();
        search("мин").getChildAt(0).performClick();
        Spinner flights = (Spinner) activity.findViewById(R.id.flight_track_direction_to);
        waitUntil(flights::isEnabled);

        // Choosing an airport without departures disables the spinner again, and its selected
        // Flight has a null airport.
        search("вит").getChildAt(0).performClick();
        View progress = activity.findViewById(R.id.flight_trak_direction_to_progress);
        waitUntil(() -> progress.getVisibility() == View.GONE);
        assertFalse(flights.isEnabled());
        assertNull(((Flight) flights.getSelectedItem()).airport);
    }

    @Test
    public void aRefusedTimetableStopsTheProgressAndToastsAfterTheScreenIsGone() throws Exception {
        activity = launch();
        waitUntil(() -> ((ListView) activity.findViewById(R.id.airports_list)).getAdapter() != null);
        // The refused URL is set only after the airports have loaded, so only the flight lookup
        // fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("timetable.url", "http://127.0.0.1:" + socket.getLocalPort() + "/TimeTable/Service.asmx");
        }
        tapDrawerRow(activity, 3);
        screen = (FlightTrackFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        View progress = activity.findViewById(R.id.flight_trak_direction_to_progress);

        // The lookup runs on AsyncTask's pool, so the test waits for that pool's completed count
        // to grow and then runs the main looper to deliver the result.
        ThreadPoolExecutor background = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long done = background.getCompletedTaskCount();
        search("мин").getChildAt(0).performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        while (background.getCompletedTaskCount() == done) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, progress.getVisibility());

        // the same failure once more, with the screen closed before its answer is shown
        done = background.getCompletedTaskCount();
        search("мин").getChildAt(0).performClick();
        while (background.getCompletedTaskCount() == done) {
            Thread.sleep(20);
        }
        // The screen is removed after the lookup fails but before the main looper delivers the
        // result. Resetting the toasts makes sure the assertion sees only the toast from that late
        // result.
        activity.getSupportFragmentManager().beginTransaction().remove(screen).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowToast.reset();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.connection_exception), ShadowToast.getTextOfLatestToast());
    }
}
