/*
 * Lists the flights of one airport for one date, and reloads them on swipe-to-refresh or when the
 * parent screen changes the arrival/departure status. Each instance sends its requests through its
 * own Api (Api.getInstance builds a new one), whose listener it sets in onCreate, so each page gets
 * its own responses. A successful response fills the ListView through FlightAdapter. A
 * failure is logged, shows a toast for connection errors and stops the refresh indicator. onCreate
 * sends no request; the first load comes from onFlightStatusChanged or from a manual refresh.
 */
package by.talveza.belavia.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import by.talveza.belavia.extended.R;
import by.talveza.belavia.service.wsdl.Airport;
import by.talveza.belavia.service.wsdl.Flight;
import by.talveza.belavia.service.wsdl.TimeTableResponce;
import by.talveza.belavia.service.wsdl.WS_Enums;
import by.talveza.belavia.service.wsdl.api.Api;
import by.talveza.belavia.ui.activities.MainFragmentActivity;
import by.talveza.belavia.ui.fragments.adapters.FlightAdapter;
import by.talveza.belavia.ui.views.SwipeRefreshLayout;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class FlightStatusFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, FlightFragment.OnFlightStatusChangeListener {

    private static final String TAG = FlightStatusFragment.class.getSimpleName();

    private static final String FRAGMENT_DATE = "fragment_date";
    private static final String FRAGMENT_CHILD_DATA = "fragment_child_data";


    /**
     * Date string passed straight to getFlights; it stays null if the arguments lack either key.
     */
    private String mDate;
    private Airport mAirport;
    private ListView mFlights;
    private SwipeRefreshLayout mSwipeLayout;

    /**
     * Timetable kind used by onRefresh; it starts as Arrival, matching FlightStatus.ARRIVED (0),
     * and is replaced on every status change.
     */
    private WS_Enums.TimeTableType type = WS_Enums.TimeTableType.Arrival;

    private Api mApi;
    private Api.ApiListener.SimpleApiListener mApiListener;

    public static FlightStatusFragment newInstance(final String date, final Airport data) {
        final Bundle bundle = new Bundle();
        bundle.putString(FRAGMENT_DATE, date);
        bundle.putParcelable(FRAGMENT_CHILD_DATA, data);

        final FlightStatusFragment fragment = new FlightStatusFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initApi();

        // Both keys must be present or neither field is read, and the sendEvent call below reads
        // mAirport.name, so the fragment must be built through newInstance.
        if (getArguments() != null && getArguments().containsKey(FRAGMENT_CHILD_DATA) && getArguments().containsKey(FRAGMENT_DATE)) {
            mDate = getArguments().getString(FRAGMENT_DATE);
            mAirport = getArguments().getParcelable(FRAGMENT_CHILD_DATA);
        }

        Log.v(TAG, "Init fragment with date = " + mDate);

        ((MainFragmentActivity) getActivity()).sendEvent("Open flight fragment", "User flights list for date = " + mDate + " and airport = " + mAirport.name);
    }

    private void initApi() {
        mApi = Api.getInstance();

        mApiListener = new Api.ApiListener.SimpleApiListener() {
            @Override
            public void onFinish(final String methodName, final Object data) {
                super.onFinish(methodName, data);
                // The data is cast to TimeTableResponce, and its flights collection is turned into
                // a List before display.
                final List<Flight> flights = ((TimeTableResponce) data).flights.toList();
                Log.v(TAG, "METHOD NAME = " + methodName + ",Response data size = " + flights.size());
                initComponentsWithData(flights);
            }

            @Override
            public void onException(final Exception e) {
                Log.e(TAG, e.getMessage(), e);
                // Only connection failures show a message; the toast is posted through
                // runOnUiThread with the activity read here, and skipped once the fragment has no
                // activity.
                final Activity activity = FlightStatusFragment.this.getActivity();
                if (e instanceof ConnectException && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, activity.getString(R.string.connection_exception), Toast.LENGTH_LONG).show();
                        }
                    });
                }
                // Stops the indicator on every failure, but only after initComponents has created
                // the layout. This runs off the UI thread, so the change is posted to the view.
                if (mSwipeLayout != null) {
                    mSwipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeLayout.setRefreshing(false);
                        }
                    });
                }
            }
        };

        // The Api is this fragment's own, so no other page's listener is replaced.
        mApi.onApiListener = mApiListener;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flight, null);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initComponents(view);
    }

    private void initComponents(final View view) {
        mFlights = (ListView) view.findViewById(R.id.flight_list);

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.flight_swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(R.color.light_blue, R.color.light_green, R.color.light_orange, R.color.light_red);
        // The indicator starts on because the list has no data until the first response arrives.
        mSwipeLayout.setRefreshing(true);
    }

    private void initComponentsWithData(final List<Flight> flights) {
        // A response can arrive after the fragment has been detached; in that case nothing is
        // touched.
        if (getActivity() != null) {
            final FlightAdapter mAdapter;

            if (flights.size() != 0) {
                mAdapter = new FlightAdapter(getActivity(), flights);
            } else {
                // An empty result still gets one row, a single Flight built with 1, so the adapter
                // always has an item to draw.
                final List<Flight> tempFlights = new ArrayList<>();
                tempFlights.add(new Flight(1));
                mAdapter = new FlightAdapter(getActivity(), tempFlights);
            }
            mFlights.setAdapter(mAdapter);
            mSwipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        Log.v(TAG, "Get data with type =" + type);
        mApi.getFlights(mAirport.iATA, type, mDate);
        // Turned on again so it stays visible until onFinish or onException clears it.
        mSwipeLayout.setRefreshing(true);
    }

    @Override
    public void onFlightStatusChanged(final int status) {
        // Maps the status code to a timetable type: for example, 1 selects Departure, and any code
        // other than 0 or 1 falls back to Arrival.
        switch (status) {
            case FlightStatus.ARRIVED:
                type = WS_Enums.TimeTableType.Arrival;
                break;

            case FlightStatus.DEPARTURE:
                type = WS_Enums.TimeTableType.Departure;
                break;

            default:
                type = WS_Enums.TimeTableType.Arrival;
                break;
        }
        // Uses mSwipeLayout, so this call needs the view to exist. The request then reloads the
        // list with the new type and the same airport code and date.
        mSwipeLayout.setRefreshing(true);

        mApi.getFlights(mAirport.iATA, type, mDate);

        Log.v(TAG, "Get data with type =" + type);
    }
}
