/*
 * Shows the airport list. It starts the airports request as soon as it is created, caches the
 * result in BelaviaApplication.mAirports and binds it to the list behind a swipe-to-refresh
 * spinner. A search box in the action bar filters that cached list by name or IATA code without a
 * new request. Tapping an airport opens FlightFragment in the activity's above container. Results
 * and failures arrive through mApiListener, which replaces the adapter each time; a failure shows
 * a single placeholder row of type 2.
 */
package by.talveza.belavia.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import by.talveza.belavia.application.BelaviaApplication;
import by.talveza.belavia.extended.R;
import by.talveza.belavia.service.wsdl.VectorAirport;
import by.talveza.belavia.service.wsdl.api.Api;
import by.talveza.belavia.ui.fragments.adapters.AirportAdapter;
import by.talveza.belavia.ui.views.SwipeRefreshLayout;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AirportsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,ListView.OnItemClickListener{
    
    private static final String TAG = AirportsFragment.class.getSimpleName();
    
    public static AirportsFragment newInstance(){
        return new AirportsFragment();
    }
    
    /**
     * A private Api whose listener is mApiListener, set in onCreate before the first request.
     */
    private Api mApi;
    
    private ListView mAirports;
    
    private SwipeRefreshLayout mSwipeLayout;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        
        initActionBar();
        initApi();

        // The request starts before the view exists; onViewCreated shows the spinner, and results
        // are bound whenever they arrive.
        mApi.getAirports();
        
        getMainActivity().sendEvent("Open airports fragment", "User check list of airplanes");
    }
    
    private void initActionBar(){
        // Replaces the action bar content with the custom title view and hides its subtitle and
        // flight-status fields.
        ActionBar mActionBar = getMainActivity().getSupportActionBar();
        if (mActionBar!=null){
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setCustomView(R.layout.item_custom_action_bar);
            TextView mTitle = (TextView) mActionBar.getCustomView().findViewById(R.id.action_bar_title);
            mTitle.setText(getString(R.string.app_name));
            mActionBar.getCustomView().findViewById(R.id.action_bar_subtitle).setVisibility(View.GONE);
            mActionBar.getCustomView().findViewById(R.id.action_bar_flight_status).setVisibility(View.GONE);

            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setDisplayShowHomeEnabled(true);
        }
    }
    
    private void initApi(){
        mApi = Api.getInstance();
        mApi.onApiListener = mApiListener;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initComponents(view);
        // The spinner stays until initComponentsWithData or onException clears it.
        mSwipeLayout.setRefreshing(true);
        
    }
    
    private void initComponents(View view){
        mAirports = (ListView) view.findViewById(R.id.airports_list);
        mAirports.setOnItemClickListener(this);
        if(BelaviaApplication.get().isTablet){
           // On tablets the tapped airport stays checked.
           mAirports.setChoiceMode(ListView.CHOICE_MODE_SINGLE); 
        }
        
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(R.color.light_blue,
                R.color.light_green,
                R.color.light_orange,
                R.color.light_red);
        
    }
    
    /**
     * Rebuilds the adapter from scratch on every call, and a null list becomes one placeholder row
     * of type 2. The whole step is skipped when the fragment is detached, which leaves the spinner
     * as it is.
     */
    private void initComponentsWithData(List<VectorAirport.AirportHolder> items){
        if (getActivity() != null) {
            AirportAdapter mAdapter;
        
            if(items==null){
                // type 2 marks the error placeholder row
                items = new ArrayList<VectorAirport.AirportHolder>();
                items.add(new VectorAirport.AirportHolder(null, 2));
                mAdapter = new AirportAdapter(getActivity(), items);
            } else {
            mAdapter = new AirportAdapter(getActivity(), items);
            }
        
            mAirports.setAdapter(mAdapter);
            mSwipeLayout.setRefreshing(false);
        }
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search_friend);
        final SearchView searchView = (SearchView)MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
            
            @Override
            public boolean onQueryTextChange(String newText) {
                // Non-empty text filters the cached list, and clearing the text restores it in
                // full. Nothing happens until the first result has been cached.
                if(newText.length()>0){
                    if(BelaviaApplication.get().mAirports!=null){
                        performSearch(newText);
                    }
                } else {
                    if(BelaviaApplication.get().mAirports!=null){
                    initComponentsWithData(BelaviaApplication.get().mAirports);
                    }
                }
                return false;
            }
        });
        
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Closing the search restores the full cached list.
                initComponentsWithData(BelaviaApplication.get().mAirports);
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // If the drawer is open when search expands, it is closed 200 ms later.
                if (getMainActivity().isDrawerOpened()) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            getMainActivity().toggleDrawer();
                        }
                    }, 200);
                }
                return true;
            }
        });
    }
    
    private void performSearch(String name){
        // Filters the cached list, not the server. Only type 0 rows are tested, so placeholder
        // rows and any other types never survive a search.
        List<VectorAirport.AirportHolder> startList = BelaviaApplication.get().mAirports;
        
        VectorAirport tempList = new VectorAirport();
        
        for(int i = 0 ; i < startList.size() ; i++){
            // type 0 marks a real airport row
            if(startList.get(i).type==0){
                String airportName = startList.get(i).airport.name.toLowerCase(Locale.getDefault());
                String iata = startList.get(i).airport.iATA.toLowerCase(Locale.getDefault());
                // Both sides are lowercased in the default locale and matched as substrings of the
                // name or IATA code. For example, query "b" keeps an airport with code "ABC", and
                // an empty query matches every type 0 row.
                if(airportName.contains(name.toLowerCase(Locale.getDefault())) || iata.contains(name.toLowerCase(Locale.getDefault()))){
                    Log.v(TAG, "Search name = " + name + " and airport name = " + airportName );
                    tempList.add(startList.get(i).airport);
                }
            }
        }
        
        Log.v(TAG, "search list size = " + tempList.size());
        
        // Matches are collected as airports in a VectorAirport and turned back into holder rows by
        // getHolder before binding.
        initComponentsWithData(tempList.getHolder());
    }
    
    private Api.ApiListener.SimpleApiListener mApiListener = new Api.ApiListener.SimpleApiListener(){
        
        @Override
        public void onFinish(String methodName, Object data) {
            super.onFinish(methodName, data);
            
            // data is cast to VectorAirport whatever methodName is, so this listener fits only the
            // airports request.
            final List<VectorAirport.AirportHolder> items = ((VectorAirport) data).getHolder();
            
            Log.v(TAG, "METHOD NAME = " + methodName);
            
            
            // Cached on the application so search can filter it without another request.
            BelaviaApplication.get().mAirports = items;
            
            initComponentsWithData(items);
        }
        
        @Override
        public void onException(Exception e) {
            // Only a connection failure shows a toast and the placeholder row, on the UI thread;
            // any other exception just stops the spinner and leaves the list as it was.
            final Activity activity = getActivity();
            if(e instanceof ConnectException) {
                if(activity!=null){
                    activity.runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            Toast.makeText(activity,
                                    activity.getString(R.string.connection_exception),
                                    Toast.LENGTH_LONG).show();
                            
                            List<VectorAirport.AirportHolder> items = new ArrayList<VectorAirport.AirportHolder>();
                            items.add(new VectorAirport.AirportHolder(null, 2));
                            
                            initComponentsWithData(items);
                        }
                    });
                    
                }
            }
            // Null when the failure arrives before onViewCreated. This runs off the UI thread, so
            // the change is posted to the view.
            if(mSwipeLayout!=null){
                mSwipeLayout.post(new Runnable() {

                    @Override
                    public void run() {
                        mSwipeLayout.setRefreshing(false);
                    }
                });
            }
        }
    };

    @Override
    public void onRefresh() {
        // Starts a new request; the result or failure handlers stop the spinner.
        mApi.getAirports();
        mSwipeLayout.setRefreshing(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Stops the activity's home button from toggling the drawer; the activity clears this flag
        // in onDestroy.
        BelaviaApplication.isAirportOpen = true;
        VectorAirport.AirportHolder holder = (VectorAirport.AirportHolder) parent.getAdapter().getItem(position);
        // FlightFragment goes into the above container and onto the back stack under its class
        // name.
        getMainActivity().changeAboveFragment(FlightFragment.newInstance(holder.airport), true);
        if(!BelaviaApplication.get().isTablet){
            // On phones the list is reset 500 ms later to every real airport in the cache,
            // discarding the current filter.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                   performSearch("");
                }
            }, 500);
        }
    }
}
