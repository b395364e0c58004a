/*
 * Lets the user pick a departure airport, lists that airport's departures in a spinner, and on
 * submit shows the chosen flight's route and track on a Google map. Typing in the search field
 * filters the application's airport list into tappable rows. Tapping a row stores mSelectedAirport
 * and asks the timetable Api for departures, whose listener fills the spinner. Submit sends a
 * route request to the flight-stats Api, then a track request for the matching flight, and
 * MapUtils draws the airports, path and rotated plane icon. AnimationUtils slides the panels using
 * heights measured after layout, and initMap must run before initAnimation because the animations
 * call into mMapUtils.
 */
package by.talveza.belavia.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import by.talveza.belavia.application.BelaviaApplication;
import by.talveza.belavia.extended.R;
import by.talveza.belavia.flightstats.api.Api.Methods;
import by.talveza.belavia.flightstats.api.request.entities.Route;
import by.talveza.belavia.flightstats.api.response.entities.Appendix;
import by.talveza.belavia.flightstats.api.response.entities.FlightStatuses;
import by.talveza.belavia.flightstats.api.response.entities.FlightTrack;
import by.talveza.belavia.flightstats.api.response.entities.holders.FlightTrackHolder;
import by.talveza.belavia.flightstats.api.response.entities.holders.RouteHolder;
import by.talveza.belavia.patterns.Patterns;
import by.talveza.belavia.service.wsdl.Airport;
import by.talveza.belavia.service.wsdl.Flight;
import by.talveza.belavia.service.wsdl.TimeTableResponce;
import by.talveza.belavia.service.wsdl.WS_Enums;
import by.talveza.belavia.service.wsdl.api.Api;
import by.talveza.belavia.ui.fragments.adapters.FlightTrackSpinnerAdapter;
import by.talveza.belavia.ui.utils.DisplayUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.net.ConnectException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The two Apis are set up in onCreate and the views in onViewCreated, so every listener that
 * touches a view relies on the views existing by the time it runs.
 */
public class FlightTrackFragment extends BaseFragment {

    private static final String TAG = FlightTrackFragment.class.getSimpleName();

    /**
     * A single instance is shared by every result row, so its date field is fixed when the
     * fragment object is constructed, not when a row is clicked.
     */
    private OnSearchItemClickListener onSearchItemClickListener = new OnSearchItemClickListener();
    /**
     * Created in initAnimation; onBackClick, the touch listener and the click listeners all
     * dereference it, so they rely on onViewCreated having run.
     */
    private AnimationUtils mAnimationUtils;
    /**
     * Left null when initMap finds no map fragment.
     */
    private MapUtils mMapUtils;
    private Api mApi;
    /**
     * Receives the timetable responses started by OnSearchItemClickListener and fills mFlights
     * from them.
     */
    private Api.ApiListener.SimpleApiListener mApiListener;
    /**
     * Fully qualified because the imported name Api already refers to the timetable service class.
     */
    private by.talveza.belavia.flightstats.api.Api mFlightStatApi;

    private Spinner mFlights;
    /**
     * Placeholder adapter with one dummy Flight, put back on the spinner whenever a timetable
     * response has no flights.
     */
    private FlightTrackSpinnerAdapter mAdapter;

    private View mDirectionContainer;
    private EditText mDirectionFrom;
    private ProgressBar mDirectionToProgress;
    private ImageButton mSubmitButton;

    private View mSearchResultContainer;
    private ViewGroup mSearchResults;
    private ScrollView mSearchScroll;
    private View mSelectOtherContainer;

    /**
     * Set only by clicking a search result; until then the submit button does nothing.
     */
    private Airport mSelectedAirport;

    public static FlightTrackFragment newInstance() {
        return new FlightTrackFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity is used inside initApi, which works here because onCreate runs after the
        // fragment is attached.
        initApi();
    }

    /**
     * Builds the timetable Api and its listener, then the flight-stats Api; the listener's view
     * fields are assigned later in initComponents.
     */
    private void initApi() {
        mApi = Api.getInstance();
        mApiListener = new Api.ApiListener.SimpleApiListener() {

            @Override
            public void onFinish(String methodName, Object data) {
                super.onFinish(methodName, data);

                mDirectionToProgress.setVisibility(View.GONE);

                // The cast assumes every call reaching this listener returns a TimeTableResponce.
                // An empty list puts the spinner back on its disabled placeholder.
                List<Flight> flights = ((TimeTableResponce) data).flights.toList();
                Log.v(TAG, "METHOD NAME = " + methodName + ",Response data size = " + flights.size());

                if (flights.size() != 0) {

                    // A new adapter is built per response, so the spinner selection returns to the
                    // first flight each time.
                    FlightTrackSpinnerAdapter adapter = new FlightTrackSpinnerAdapter(getActivity(), flights);
                    mFlights.setAdapter(adapter);
                    mFlights.setEnabled(true);
                } else {
                    // Reinstating the shared placeholder keeps the spinner from showing flights
                    // left over from an earlier airport.
                    mFlights.setAdapter(mAdapter);
                    mFlights.setEnabled(false);
                }

            }

            @Override
            public void onException(Exception e) {
                Log.e(TAG, e.getMessage(), e);
                // onException runs off the UI thread, so the progress change is posted to its view.
                mDirectionToProgress.post(new Runnable() {
                    @Override
                    public void run() {
                        mDirectionToProgress.setVisibility(View.GONE);
                    }
                });
                final Activity activity = getActivity();
                if (e instanceof ConnectException && activity != null) {
                    // The toast is posted to the UI thread with the activity read here, since
                    // the fragment may be detached by the time the runnable runs.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, activity.getString(R.string.connection_exception), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

        };
        // The Api is this fragment's own (Api.getInstance builds a new one), so this listener
        // gets only this screen's responses.
        mApi.onApiListener = mApiListener;

        // The flight-stats client is bound to the activity context obtained at creation time.
        mFlightStatApi = by.talveza.belavia.flightstats.api.Api.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flight_track, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must precede initAnimation, since animateSelectOtherContainerDown calls
        // mMapUtils.removeMapPadding.
        initMap();

        initComponents(view);
        // Needs mFlights, so it has to follow initComponents.
        initComponentsWithData();
        initAnimation();
    }

    /**
     * Seeds the spinner with one placeholder Flight and disables it, so it shows something before
     * any airport is chosen.
     */
    private void initComponentsWithData() {
        List<Flight> flights = new ArrayList<>();
        Flight flight = new Flight(1);
        flights.add(flight);

        mAdapter = new FlightTrackSpinnerAdapter(getActivity(), flights);
        mFlights.setAdapter(mAdapter);
        mFlights.setEnabled(false);
    }

    /**
     * Both calls only register layout listeners, so the panels move once their heights are known,
     * not at this point.
     */
    private void initAnimation() {
        mAnimationUtils = new AnimationUtils();

        mAnimationUtils.animateDirectionPanelUp();
        mAnimationUtils.animateSelectOtherContainerDown();

    }

    private void initComponents(View view) {
        mDirectionContainer = view.findViewById(R.id.flight_track_location_container);
        mDirectionToProgress = (ProgressBar) view.findViewById(R.id.flight_trak_direction_to_progress);

        // Search panel components
        mSearchResultContainer = view.findViewById(R.id.flight_track_direction_search);
        mSearchResults = (ViewGroup) view.findViewById(R.id.flight_track_direction_search_results);
        mSearchScroll = (ScrollView) view.findViewById(R.id.flight_track_direction_search_scroll);

        // Select other container
        mSelectOtherContainer = view.findViewById(R.id.flight_track_select_other);
        // Returning from the map view to the search view: the bar slides off the bottom and the
        // direction panel comes back from the top.
        mSelectOtherContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAnimationUtils.animateSelectOtherContainerDown();
                mAnimationUtils.animateDirectionPanelUp();
            }
        });

        mDirectionFrom = (EditText) view.findViewById(R.id.flight_track_direction_from);
        // This listener consumes every touch and does focus, caret and keyboard handling itself.
        mDirectionFrom.setOnTouchListener(new OnDirectionTextTouchListener());
        // Every edit reruns the airport search, including the setText made when a result is
        // picked.
        mDirectionFrom.addTextChangedListener(new OnDirectionTextChangeListener());

        mFlights = (Spinner) view.findViewById(R.id.flight_track_direction_to);
        mSubmitButton = (ImageButton) view.findViewById(R.id.flight_track_action_submit);
        mSubmitButton.setOnClickListener(new OnSubmitButtonClickListener());
    }

    /**
     * Looks in the child fragment manager because the map is declared inside this fragment's own
     * layout.
     */
    private void initMap() {
        // The map <fragment> of this fragment's layout is added to its child fragment manager.
        SupportMapFragment mMapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.flight_track_map_view);

        if (mMapFragment != null) {
            // getMap may return null; MapUtils checks mMap in some of its methods but not in all
            // of them.
            mMapUtils = new MapUtils(mMapFragment.getMap());
        }

    }

    @Override
    public void onBackClick() {
        super.onBackClick();

        // Back while the result list is open only hides the list and clears the flag that
        // onDestroyView reads; otherwise the hosting activity is finished.
        if (mAnimationUtils.isSearchShow) {
            mAnimationUtils.animateResultContainerDown();
            onBackButtonClicked = false;
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // A map fragment in the activity's fragment manager is removed here by hand unless the
        // flag set in onBackClick says otherwise; the one in this fragment's child manager (see
        // initMap) goes with this fragment. commitAllowingStateLoss lets this run after state has
        // been saved.
        if (!onBackButtonClicked) {
            SupportMapFragment mMapFragment = (SupportMapFragment) getActivity().getSupportFragmentManager()
                    .findFragmentById(R.id.flight_track_map_view);

            if (mMapFragment != null) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(mMapFragment).commitAllowingStateLoss();
            }
        }

    }

    /**
     * Case-insensitive substring match on airport name or IATA code using the default locale, so
     * "lon" matches any name or code containing those letters. An empty query skips the loop and
     * passes an empty list, which hides the results.
     */
    private void performSearch(String query) {

        List<Airport> airports = BelaviaApplication.get().getAirports();
        List<Airport> tempList = new ArrayList<Airport>();

        // Returning no matches for an empty query is what clears the list when the field is
        // emptied.
        if (!query.isEmpty()) {

            for (int i = 0; i < airports.size(); i++) {
                String airportName = airports.get(i).name.toLowerCase(Locale.getDefault());
                String iata = airports.get(i).iATA.toLowerCase(Locale.getDefault());
                if (airportName.contains(query.toLowerCase(Locale.getDefault()))
                        || iata.contains(query.toLowerCase(Locale.getDefault()))) {

                    Log.v(TAG, "Search name = " + query + " and airport name = " + airportName);

                    tempList.add(airports.get(i));
                }
            }
        }
        Log.v(TAG, "search list size = " + tempList.size());
        // Results are rebuilt from scratch on every call; nothing is cached between keystrokes.
        initResultList(tempList);
    }

    /**
     * Replaces the result rows with one inflated row per airport, each tagged with its Airport so
     * the shared click listener can recover it.
     */
    private void initResultList(List<Airport> airports) {

        // A detached fragment has no context for inflating rows, so the whole update is skipped.
        if (getActivity() != null) {
            // Old rows are removed first, otherwise each keystroke would append another full set.
            mSearchResults.removeAllViews();

            if (airports.size() != 0) {
                for (Airport airport : airports) {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_flight_track_search, null);
                    // OnSearchItemClickListener reads this tag back to know which airport was
                    // picked.
                    view.setTag(airport);
                    view.setOnClickListener(onSearchItemClickListener);
                    TextView placeAddress = (TextView) view.findViewById(R.id.search_name);
                    Spannable span = new SpannableString(airport.name);

                    // Finds the typed text in the lowercased name to bold it. For name "Minsk" and
                    // input "ins", index is 1 and the span covers 1 to 4.
                    int index = airport.name.toLowerCase(Locale.getDefault())
                            .indexOf(mDirectionFrom.getText().toString().toLowerCase(Locale.getDefault()));
                    int len = mDirectionFrom.getText().toString().length();
                    int indexStart = index;
                    int indexEnd = indexStart + len;

                    // A row matched only by its IATA code gives index -1; the span then collapses
                    // to 0..0 and nothing is bolded.
                    if (indexStart == -1) {
                        indexStart = 0;
                        indexEnd = indexStart;
                    }

                    span.setSpan(new StyleSpan(Typeface.BOLD), indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    placeAddress.setText(span);

                    ((TextView) view.findViewById(R.id.search_iata)).setText(airport.iATA);
                    mSearchResults.addView(view);
                }

                // INVISIBLE rather than GONE keeps the scroll view's layout space when there are
                // no results.
                mSearchScroll.setVisibility(View.VISIBLE);

            } else {
                mSearchScroll.setVisibility(View.INVISIBLE);
            }

        }

    }

    /**
     * Forces the soft keyboard open; it is called from the delayed runnable after the field has
     * taken focus.
     */
    private void showKeyboard() {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the search field's window token, so it only works while that field is attached.
        imm.hideSoftInputFromWindow(mDirectionFrom.getWindowToken(), 0);
    }

    /**
     * ACTION_UP opens the result panel and, 400 ms later, moves the caret to the end, focuses the
     * field and shows the keyboard. Every other action just performs a click.
     */
    private class OnDirectionTextTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    mAnimationUtils.animateResultContainerUp();
                    // The delayed steps run on the touched view's message queue, after the result
                    // panel animation has been started.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mDirectionFrom.setSelection(mDirectionFrom.getText().length());
                            v.performClick();
                            v.requestFocus();
                            showKeyboard();
                        }
                    }, 400);
                    break;

                default:
                    v.performClick();
                    break;
            }
            // Returning true stops the EditText's own touch handling, which is why focus and caret
            // placement are done by hand above.
            return true;
        }
    }

    private class OnDirectionTextChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A result click also lands here through setText, so the list is rebuilt with the full
            // airport name while the panel slides down.
            performSearch(s.toString());
        }

    }

    private class OnSearchItemClickListener implements View.OnClickListener {

        /**
         * Captured once; every timetable request uses this timestamp, formatted with
         * Patterns.DATE_PATTERN.
         */
        private long date;

        public OnSearchItemClickListener() {
            date = Calendar.getInstance().getTimeInMillis();
        }

        @Override
        public void onClick(View v) {
            // Hides the keyboard first, while the search field is still the focused view.
            hideKeyboard();
            mSelectedAirport = (Airport) v.getTag();
            // This triggers afterTextChanged and so a new search, which is harmless because the
            // panel is being hidden.
            mDirectionFrom.setText(mSelectedAirport.name);

            mAnimationUtils.animateResultContainerDown();
            // Asks for departures from the chosen IATA code; the reply arrives in
            // mApiListener.onFinish, which fills the spinner.
            mApi.getFlights(mSelectedAirport.iATA, WS_Enums.TimeTableType.Departure, dateFormatter(date));
            // Shown until onFinish or onException hides it again.
            mDirectionToProgress.setVisibility(View.VISIBLE);
        }

        /**
         * A new SimpleDateFormat is made on each call, so no formatter instance is shared between
         * threads.
         */
        private String dateFormatter(long time) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Patterns.DATE_PATTERN, Locale.getDefault());
            return simpleDateFormat.format(new Date(time));
        }

    }

    private final class OnSubmitButtonClickListener implements View.OnClickListener {

        /**
         * Returns the id of the first status whose carrier code plus number equals the flight
         * number with spaces removed, so "XX 123" matches "XX" + "123"; it returns 1 when none
         * match.
         */
        private long getFlightId(List<FlightStatuses> statuses, Flight flight) {
            for (FlightStatuses status : statuses) {
                // Carrier code and number must make the whole flight number, spaces aside, so
                // status 89 does not match flight 891.
                if (flight.flightNumber.replace(" ", "").equals(status.carrierFsCode + status.flightNumber)) {
                    return status.flightId;
                }
            }
            return 1;
        }

        @Override
        public void onClick(View v) {

            // Without a picked airport the click is ignored.
            if (mSelectedAirport != null) {
                String fromIATA = mSelectedAirport.iATA;
                // The destination IATA comes from the selected spinner item; a null airport there
                // stops the request through the check below.
                String toIATA = ((Flight) mFlights.getSelectedItem()).airport;
                Calendar calendar = Calendar.getInstance();

                // An empty origin code or a null destination leaves the panels as they are and
                // sends nothing.
                if (!fromIATA.isEmpty() && toIATA != null) {
                    hideKeyboard();
                    mAnimationUtils.animateResultContainerDown();

                    // Calendar months start at 0, so the month gets +1: March is 2 and becomes 3.
                    // The route date is taken at click time, unlike the timetable date.
                    String method = String.format(Locale.getDefault(),
                            Methods.METHOD_ROUTE,
                            fromIATA,
                            toIATA,
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH) + 1,
                            calendar.get(Calendar.DAY_OF_MONTH));

                    // The response is parsed into RouteHolder; success and failure each have their
                    // own listener.
                    mFlightStatApi.getObject(method, new Route(), new Response.Listener<RouteHolder>() {

                        @Override
                        public void onResponse(RouteHolder routeHolder) {
                            Log.v(TAG, "Got response data");
                            // Both a null holder and a detached fragment end the handling here,
                            // before any view or map work.
                            if (routeHolder != null && getActivity() != null) {
                                // The panels move as soon as a route arrives, even when the
                                // airport check below then draws nothing.
                                mAnimationUtils.animateDirectionPanelDown();
                                mAnimationUtils.animateSelectOtherContainerUp();

                                // Only a route with exactly two airports is drawn; entry 1 is used
                                // as the departure and entry 0 as the arrival.
                                if (routeHolder.appendix.airports.size() == 2) {
                                    final Appendix.Airport from = routeHolder.appendix.airports.get(1);
                                    final Appendix.Airport to = routeHolder.appendix.airports.get(0);

                                    // Wipes every marker and line from the previous search before
                                    // drawing the new pair.
                                    mMapUtils.clearMap();
                                    mMapUtils.moveToPath(from, to);
                                    mMapUtils.drawMarker(from);
                                    mMapUtils.drawMarker(to);

                                    // getFlightId returns 1 when no status matches the selected
                                    // flight's number, so a track is still requested with that
                                    // fallback id.
                                    String flightMethod = String.format(Locale.getDefault(),
                                            Methods.METHOD_FLIGHT,
                                            getFlightId(routeHolder.flightStatuses, (Flight)mFlights.getSelectedItem()));

                                    // Requests the track of the matched flight id; its result is
                                    // parsed into FlightTrackHolder.
                                    mFlightStatApi.getObject(flightMethod, new by.talveza.belavia.flightstats.api.request.entities.Flight(), new Response.Listener<FlightTrackHolder>() {

                                        @Override
                                        public void onResponse(FlightTrackHolder trackHolder) {
                                            // Nothing is drawn when the holder or its track is
                                            // null, or once the fragment has been detached.
                                            if (trackHolder != null &&
                                                    trackHolder.flightTrack != null &&
                                                    getActivity() != null) {
                                                List<FlightTrack.Position> mPosition = trackHolder.flightTrack.positions;

                                                // Because element 0 is taken as the newest point,
                                                // the tail is the oldest, and appending the
                                                // departure there makes the line end at the origin
                                                // airport.
                                                if (mPosition != null) {
                                                    // append the departure airport as the last track point
                                                    FlightTrack.Position airport = new FlightTrack.Position();
                                                    airport.lat = from.latitude;
                                                    airport.lon = from.longitude;
                                                    mPosition.add(airport);
                                                }

                                                // drawFlightPath ignores a null or empty list, so
                                                // the previous path, if any, stays.
                                                mMapUtils.drawFlightPath(trackHolder.flightTrack.positions);
                                                // The icon heading is the initial bearing from the
                                                // departure airport to the arrival airport, not the
                                                // direction of the latest track segment.
                                                double angle = mMapUtils.angleFromCoordinate(from.latitude,
                                                        from.longitude,
                                                        to.latitude,
                                                        to.longitude);
                                                Bitmap icon = mMapUtils.getRotatePlaneIcon(angle);

                                                double lat;
                                                double lng;

                                                // The list is null when the track had none. Element
                                                // 0 is used as the plane's current location, which
                                                // means the track is expected to list its newest
                                                // point first.
                                                if (mPosition == null || mPosition.size() == 0) {
                                                    // With no track points the plane is placed on the
                                                    // departure airport.
                                                    lat = from.latitude;
                                                    lng = from.longitude;
                                                } else {
                                                    FlightTrack.Position lastPoint = trackHolder.flightTrack.positions.get(0);
                                                    lat = lastPoint.lat;
                                                    lng = lastPoint.lon;
                                                }

                                                // drawPlane replaces the previous plane marker, so
                                                // only one plane is on the map.
                                                mMapUtils.drawPlane(icon, lat, lng);
                                            }

                                        }
                                    }, new Response.ErrorListener() {

                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // Route and track failures log the Volley error and
                                            // show the same short toast.
                                            Log.e(TAG, error.getMessage(), error);
                                            if (getActivity() != null) {
                                                Toast.makeText(getActivity(),
                                                        getString(R.string.flight_track_error_message),
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }, FlightTrackHolder.class);
                                }

                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e(TAG, error.getMessage(), error);
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(),
                                        getString(R.string.flight_track_error_message),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, RouteHolder.class);

                }
            }
        }
    }

    /**
     * Holds the measured panel heights and visibility flags shared by the slide animations.
     * Positions are set through ViewPropertyAnimator y() values, so each height must be measured
     * before the move that uses it.
     */
    private class AnimationUtils {

        /**
         * Direction panel height, measured once its layout completes; it is 0 until then, which
         * makes resultHeight wrong if the panel has not been measured.
         */
        int containerHeight = 0;
        int resultHeight = 0;
        int selectOtherHeight = 0;

        /**
         * onBackClick reads isSearchShow to decide between closing the list and finishing the
         * activity.
         */
        boolean isSearchShow = false, isDirectionShown = true;

        /**
         * Waits for the next layout pass so the panel's real height is known before it is slid in
         * from above.
         */
        public void animateDirectionPanelUp() {
            mDirectionContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    containerHeight = mDirectionContainer.getHeight();

                    // The listener removes itself so it runs once per call instead of on every
                    // layout; the deprecated method name is why the warning is suppressed.
                    mDirectionContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    Log.v(TAG, "Container height = " + containerHeight);

                    doDirectionAnimationUp();
                }
            });
        }

        public void animateDirectionPanelDown() {
            doDirectionAnimationDown();
        }

        /**
         * Sizes the result panel from the height DisplayUtils reports, minus the direction panel,
         * plus the action bar. For a reported height of 1920, a 300 px panel and a 168 px bar,
         * resultHeight is 1788 and the scroll gets (int)(1788 - 403.2) = 1384.
         */
        public void animateResultContainerUp() {
            TypedArray styledAttributes = getActivity().getTheme().obtainStyledAttributes(
                    new int[]{R.attr.actionBarSize});
            int mActionBarSize = (int) styledAttributes.getDimension(0, 0);
            // The TypedArray is recycled straight after the single value is read.
            styledAttributes.recycle();

            resultHeight = DisplayUtils.getHeight(getActivity()) - containerHeight + mActionBarSize;

            // calculate result container height
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSearchResultContainer.getLayoutParams();
            params.height = resultHeight;
            mSearchResultContainer.setLayoutParams(params);

            // calculate scroll container height
            LinearLayout.LayoutParams scrollParams = (LinearLayout.LayoutParams) mSearchScroll.getLayoutParams();
            // Mixing in a double factor gives a double, which the cast truncates rather than
            // rounds.
            scrollParams.height = (int) (resultHeight - mActionBarSize * 2.4);
            mSearchScroll.setLayoutParams(scrollParams);

            Log.v(TAG, "Search container height = " + resultHeight);

            // The sizes are reapplied on every touch, but the slide-in starts only when the list
            // is not already shown.
            if (!isSearchShow) {
                doSearchResultAnimationUp();
            }
        }

        /**
         * Slides the list back down without changing its visibility.
         */
        public void animateResultContainerDown() {

            doSearchResultAnimationDown();

        }

        /**
         * Measures the bar after layout, then pushes it below the screen; map padding is removed
         * at once.
         */
        public void animateSelectOtherContainerDown() {
            mSelectOtherContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    selectOtherHeight = mSelectOtherContainer.getHeight();

                    Log.v(TAG, "Select other container height = " + selectOtherHeight);

                    mSelectOtherContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    doSelectOtherAnimationDown();

                }
            });

            mMapUtils.removeMapPadding();

        }

        /**
         * Padding the map bottom by half the bar height keeps camera fits from hiding content
         * behind the bar.
         */
        public void animateSelectOtherContainerUp() {

            doSelectOtherAnimationUp();
            mMapUtils.setMapPadding(selectOtherHeight / 2);

        }

        /**
         * Jumps the panel to resultHeight in 100 ms, then after 250 ms makes it visible and slides
         * it to containerHeight - 5, overlapping the direction panel by 5 px.
         */
        private void doSearchResultAnimationUp() {
            ViewPropertyAnimator
                    .animate(mSearchResultContainer)
                    .y(resultHeight)
                    .setDuration(100);

            mSearchResultContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSearchResultContainer.setVisibility(View.VISIBLE);

                    ViewPropertyAnimator
                            .animate(mSearchResultContainer)
                            .y(containerHeight - 5)
                            .setDuration(250);
                    // isSearchShow becomes true only when this runnable runs, 250 ms after the
                    // call.
                    isSearchShow = true;
                }
            }, 250);
        }

        /**
         * Moves the bar to the reported height minus two action bars and the default padding; 1920
         * - 336 - 32 gives y = 1552.
         */
        private void doSelectOtherAnimationUp() {
            TypedArray styledAttributes = getActivity().getTheme().obtainStyledAttributes(
                    new int[]{R.attr.actionBarSize});
            int mActionBarSize = (int) styledAttributes.getDimension(0, 0);
            styledAttributes.recycle();

            ViewPropertyAnimator.animate(mSelectOtherContainer).y(DisplayUtils.getHeight(getActivity()) - mActionBarSize * 2 - getResources().getDimensionPixelSize(R.dimen.default_padding)).setDuration(250);
        }

        /**
         * Places the bar one bar-height below the reported height and makes it visible after 400
         * ms, well after the 100 ms move has ended.
         */
        private void doSelectOtherAnimationDown() {
            ViewPropertyAnimator
                    .animate(mSelectOtherContainer)
                    .y(DisplayUtils.getHeight(getActivity()) + selectOtherHeight)
                    .setDuration(100);
            mSelectOtherContainer.postDelayed(new Runnable() {
                @Override
                public void run() {

                    mSelectOtherContainer.setVisibility(View.VISIBLE);
                }
            }, 400);
        }

        /**
         * Starts the panel at -containerHeight, above the top edge, then after 400 ms makes it
         * visible and slides it to y = 0 over 250 ms.
         */
        private void doDirectionAnimationUp() {
            ViewPropertyAnimator
                    .animate(mDirectionContainer)
                    .y(containerHeight * (-1))
                    .setDuration(100);

            mDirectionContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDirectionContainer.setVisibility(View.VISIBLE);
                    ViewPropertyAnimator
                            .animate(mDirectionContainer)
                            .y(0)
                            .setDuration(250);
                    isDirectionShown = true;
                }
            }, 400);
        }

        /**
         * Slides the panel to -containerHeight, off the top edge, and clears isDirectionShown
         * immediately.
         */
        private void doDirectionAnimationDown() {
            ViewPropertyAnimator
                    .animate(mDirectionContainer)
                    .y(containerHeight * (-1))
                    .setDuration(250);
            isDirectionShown = false;
        }

        /**
         * Returns the result panel to resultHeight and clears the flag at once.
         */
        private void doSearchResultAnimationDown() {
            ViewPropertyAnimator
                    .animate(mSearchResultContainer)
                    .y(resultHeight)
                    .setDuration(250);
            isSearchShow = false;
        }
    }

    /**
     * Wraps the GoogleMap and keeps the last track line and plane marker so that redraws replace
     * them instead of stacking.
     */
    private class MapUtils {
        private Polyline mLastFlightTrack;
        private Marker mLastPlanePosition;
        private GoogleMap mMap;
        /**
         * Filled by drawMarker and emptied by clearMap.
         */
        private Map<Marker, Appendix.Airport> markerToAirport;

        public MapUtils(GoogleMap map) {
            this.mMap = map;

            initDefaultMap();
            markerToAirport = new HashMap<Marker, Appendix.Airport>();
        }

        /**
         * Turns off the location button, compass, zoom controls and the location layer when a map
         * exists.
         */
        private void initDefaultMap() {
            if (mMap != null) {
                mMap.getUiSettings().setMyLocationButtonEnabled(false);
                mMap.getUiSettings().setCompassEnabled(false);
                mMap.getUiSettings().setZoomControlsEnabled(false);
                mMap.setMyLocationEnabled(false);
            }
        }

        public void setMapPadding(int bottom) {
            if (mMap != null) {
                // Padding of 50 px left and right, 100 px top and the given bottom shifts where
                // camera updates center and fit content.
                mMap.setPadding(50, 100, 50, bottom);
            }
        }

        public void removeMapPadding() {
            if (mMap != null) {
                mMap.setPadding(0, 0, 0, 0);
            }
        }

        /**
         * Builds the smallest bounds holding both airports and animates the camera to fit them
         * with a 20 px margin; the include order has no effect on the result.
         */
        public void moveToPath(Appendix.Airport from, Appendix.Airport to) {
            if (from != null && to != null && mMap != null) {
                LatLng lowCorner = new LatLng(from.latitude, from.longitude);
                LatLng upCorner = new LatLng(to.latitude, to.longitude);

                LatLngBounds.Builder mBuilder = new LatLngBounds.Builder();
                mBuilder.include(upCorner);
                mBuilder.include(lowCorner);
                LatLngBounds mBounds = mBuilder.build();

                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(mBounds, 20));
            }
        }

        public void drawMarker(Appendix.Airport airport) {
            // An airport with latitude or longitude exactly 0.0 gets no marker, as does a null
            // airport or a missing map.
            if (mMap != null && airport != null && airport.latitude != 0.0 && airport.longitude != 0.0) {
                LatLng mLatLng = new LatLng(airport.latitude, airport.longitude);
                Marker mMarker = mMap.addMarker(new MarkerOptions()
                        .position(mLatLng)
                        .icon(BitmapDescriptorFactory.defaultMarker()));

                markerToAirport.put(mMarker, airport);
            }
        }

        /**
         * The plane marker is anchored at its center so the rotated bitmap stays centered on the
         * position.
         */
        public void drawPlane(Bitmap icon, double lat, double lng) {
            if (mLastPlanePosition != null) {
                mLastPlanePosition.remove();
            }

            LatLng mLatLng = new LatLng(lat, lng);

            mLastPlanePosition = mMap.addMarker(new MarkerOptions()
                    .position(mLatLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(icon))
                    .anchor(0.5f, 0.5f));
        }

        /**
         * Clears the map and the marker table together, so every entry in the table refers to a
         * marker still on the map.
         */
        public void clearMap() {
            mMap.clear();
            markerToAirport.clear();
        }

        /**
         * Draws the positions in list order as a 3 px polyline in the light_blue color, replacing
         * any earlier line.
         */
        public void drawFlightPath(List<FlightTrack.Position> positions) {
            if (positions != null && positions.size() != 0) {
                // remove last path from map if it exist
                if (mLastFlightTrack != null) {
                    mLastFlightTrack.remove();
                }

                List<LatLng> track = new ArrayList<LatLng>();

                for (FlightTrack.Position position : positions) {
                    track.add(new LatLng(position.lat, position.lon));
                }

                mLastFlightTrack = mMap.addPolyline(new PolylineOptions()
                        .addAll(track)
                        .width(3)
                        .color(getResources().getColor(R.color.light_blue)));
            }
        }

        /**
         * Calculate angle using formula
         * <p/>
         * atan2(sin(long2-long1)*cos(lat2), cos(lat1)*sin(lat2)-sin(lat1)*cos(lat2)*cos(long2-long1))
         *
         * @param lat1  latitude of start point, in degrees
         * @param long1 longitude of start point, in degrees
         * @param lat2  latitude of end point, in degrees
         * @param long2 longitude of end point, in degrees
         * @return angle between two coordinate
         */
        public double angleFromCoordinate(double lat1, double long1, double lat2,
                                          double long2) {

            double dLon = Math.toRadians(long2 - long1);
            double radLat1 = Math.toRadians(lat1);
            double radLat2 = Math.toRadians(lat2);

            // From (0, 0) to (0, 10), dLon is 10 degrees, y = sin 10° ≈ 0.174 and x = 0, so atan2
            // gives 90 degrees, due east.
            double y = Math.sin(dLon) * Math.cos(radLat2);
            double x = Math.cos(radLat1) * Math.sin(radLat2) - Math.sin(radLat1)
                    * Math.cos(radLat2) * Math.cos(dLon);

            double brng = Math.atan2(y, x);

            brng = Math.toDegrees(brng);
            // atan2 returns -180..180; adding 360 and taking the remainder maps it to 0..360, so
            // -90 becomes 270. The bearing runs clockwise from north, as getRotatePlaneIcon turns
            // the icon.
            brng = (brng + 360) % 360;
            Log.v(TAG, "Angle between two dots = " + brng);
            return brng;
        }

        /**
         * The first decode reads only the drawable's size to find the pivot; the second decodes
         * the pixels for rotation.
         */
        public Bitmap getRotatePlaneIcon(double angle) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), R.drawable.ic_plane, options);
            Bitmap source = BitmapFactory.decodeResource(getResources(), R.drawable.ic_plane);
            Matrix matrix = new Matrix();
            // Rotates about the image center, computed with integer halves of the decoded width
            // and height.
            matrix.postRotate((float) angle, options.outWidth / 2, options.outHeight / 2);

            // With a rotation matrix, createBitmap returns a bitmap sized to the rotated bounds,
            // and filtering smooths the edges.
            return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                    source.getHeight(), matrix, true);
        }

    }

}
