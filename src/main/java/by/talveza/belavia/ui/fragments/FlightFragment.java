/*
 * Shows one airport's flight board as three swipeable pages that stay in step with three
 * action-bar tabs. A spinner in a custom action-bar view picks a status, which is passed to every
 * page. onCreate reads the Airport argument and reconfigures the host activity's shared action bar
 * and drawer, and onViewCreated then builds the ViewPager and its FlightStatusAdapter. Choosing a
 * tab moves the pager, and moving the pager selects the tab; choosing an already selected tab
 * lands in the empty onTabReselected. onDestroyView reverses the action-bar and drawer changes so
 * the activity returns to its normal state.
 */
package by.talveza.belavia.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import by.talveza.belavia.application.BelaviaApplication;
import by.talveza.belavia.extended.R;
import by.talveza.belavia.service.wsdl.Airport;
import by.talveza.belavia.ui.fragments.adapters.FlightStatusAdapter;

import java.util.Arrays;
import java.util.List;

public class FlightFragment extends BaseFragment implements ActionBar.TabListener, ViewPager.OnPageChangeListener, AdapterView.OnItemSelectedListener {

    /**
     * Number of tabs and pages: initActionBar reads this many entries from flight_tabs_titles, so
     * that array needs at least three titles, and the pager keeps this many pages alive off
     * screen.
     */
    private static final int TAB_AMOUNT = 3;
    private static final String FRAGMENT_DATA = "fragment_data";
    private static final String TAG = FlightFragment.class.getSimpleName();
    private FlightStatusAdapter mAdapter;
    private ViewPager mViewPager;
    /**
     * Read from the arguments in onCreate and then used for both subtitles and for the adapter, so
     * it must be set before the action bar is built.
     */
    private Airport mAirport;

    /**
     * Puts the airport in the arguments Bundle, which Android keeps and restores with the
     * fragment, so this is how the fragment gets the airport that onCreate needs.
     */
    public static FlightFragment newInstance(final Airport data) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(FRAGMENT_DATA, data);

        final FlightFragment fragment = new FlightFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey(FRAGMENT_DATA)) {
            mAirport = getArguments().getParcelable(FRAGMENT_DATA);
        }
        setHasOptionsMenu(true);
        // The action bar is set up before any view exists, so the tab chosen inside initActionBar
        // finds mViewPager still null, and the pager is only positioned later by
        // setCurrentItem(1).
        initActionBar();
        initCustomView();
    }

    private void initActionBar() {
        final String[] titles = getStringArray(R.array.flight_tabs_titles);
        final ActionBar mActionBar = getMainActivity().getSupportActionBar();

        mActionBar.setSubtitle(mAirport.name);
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        for (int i = 0; i < TAB_AMOUNT; i++) {
            final ActionBar.Tab mTab = mActionBar.newTab();
            mTab.setText(titles[i]);
            mTab.setTabListener(this);
            mActionBar.addTab(mTab);
        }

        // Starts on the middle of the three tabs, to match setCurrentItem(1) in
        // initComponentsWithData.
        mActionBar.selectTab(mActionBar.getTabAt(1));

        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(true);

        // The custom view must be in place here because initCustomView, which runs right after,
        // looks up the spinner and both title views inside it.
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setCustomView(R.layout.item_custom_action_bar);
        // Swaps the drawer icon for a back arrow and turns off the drawer; onDestroyView restores
        // both.
        getMainActivity().changeDrawerIcon(R.drawable.ic_back_icon);
        getMainActivity().removeDrawerEvent();
    }

    private void initCustomView() {
        final ActionBar mActionBar = getMainActivity().getSupportActionBar();
        final List<String> mData = Arrays.asList(getStringArray(R.array.flight_status));
        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.list_item_spinner, mData);
        dataAdapter.setDropDownViewResource(R.layout.list_item_spinner_dropdown);

        final Spinner mSpinner = (Spinner) mActionBar.getCustomView().findViewById(R.id.action_bar_flight_status);
        mSpinner.setVisibility(View.VISIBLE);
        mSpinner.setAdapter(dataAdapter);
        mSpinner.setOnItemSelectedListener(this);

        final TextView mTitle = (TextView) mActionBar.getCustomView().findViewById(R.id.action_bar_title);
        final TextView mSubTitle = (TextView) mActionBar.getCustomView().findViewById(R.id.action_bar_subtitle);
        mSubTitle.setVisibility(View.VISIBLE);
        mTitle.setText(getString(R.string.app_name));
        mSubTitle.setText(mAirport.name);

        // On tablets both text views are hidden, and onDestroyView shows the title again only in
        // that case.
        if (BelaviaApplication.get().isTablet) {
            mSubTitle.setVisibility(View.GONE);
            mTitle.setVisibility(View.GONE);
        }

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_flight, null);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initComponents(view);
        initComponentsWithData();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home acts as back; false is returned for every item, home included, so the
                // selection is never reported as consumed.
                getMainActivity().onBackPressed();
                break;
            default:
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears any items added by earlier menu callbacks, so this screen shows no options.
        menu.clear();
    }

    private void initComponents(final View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.flight_status_pager);
        mViewPager.setOnPageChangeListener(this);
        // With the limit equal to the page count, every page stays alive next to the visible one,
        // so swiping does not recreate them.
        mViewPager.setOffscreenPageLimit(TAB_AMOUNT);
    }

    private void initComponentsWithData() {
        mAdapter = new FlightStatusAdapter(getChildFragmentManager(), mAirport);
        mViewPager.setAdapter(mAdapter);
        // Page 1 matches the tab chosen in initActionBar; this is the first point where the tab
        // and the pager agree.
        mViewPager.setCurrentItem(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes initActionBar and initCustomView on the shared action bar: subtitle cleared, tab
        // mode left, tabs removed, and the custom view's title, subtitle and spinner put back to
        // their usual visibility.
        final ActionBar mActionBar = getMainActivity().getSupportActionBar();
        mActionBar.setSubtitle(null);
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        mActionBar.removeAllTabs();
        if (BelaviaApplication.get().isTablet) {
            mActionBar.getCustomView().findViewById(R.id.action_bar_title).setVisibility(View.VISIBLE);
        }
        mActionBar.getCustomView().findViewById(R.id.action_bar_subtitle).setVisibility(View.GONE);
        mActionBar.getCustomView().findViewById(R.id.action_bar_flight_status).setVisibility(View.GONE);
        getMainActivity().changeDrawerIcon(R.drawable.ic_drawer);
        getMainActivity().restoreDrawerEvent();
        // Clears the application-wide static flag, so other code sees that no airport screen is
        // open.
        BelaviaApplication.isAirportOpen = false;
    }

    @Override
    public void onTabReselected(final ActionBar.Tab tab, final FragmentTransaction transaction) {
    }

    @Override
    public void onTabSelected(final ActionBar.Tab tab, final FragmentTransaction transaction) {
        // Null during onCreate, because initActionBar selects tab 1 before onViewCreated has built
        // the pager.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(tab.getPosition());
        }
    }

    @Override
    public void onTabUnselected(final ActionBar.Tab tab, final FragmentTransaction transaction) {
    }

    @Override
    public void onPageScrollStateChanged(final int state) {

    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(final int position) {
        final ActionBar mActionBar = getMainActivity().getSupportActionBar();
        // Skips a page index that has no tab, for example once removeAllTabs in onDestroyView has
        // emptied the bar.
        if (position < mActionBar.getTabCount()) {
            mActionBar.selectTab(mActionBar.getTabAt(position));
        }
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        Log.v(TAG, "Select " + position + " item from spinner");

        // The spinner position is passed on unchanged to every page. Positions 0 and 1 match
        // FlightStatus.ARRIVED and DEPARTURE, so their meaning follows the order of the
        // flight_status array. Every item returned by getItemAt must implement
        // OnFlightStatusChangeListener for the cast to hold.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final OnFlightStatusChangeListener mItem = (OnFlightStatusChangeListener) mAdapter.getItemAt(i);
            mItem.onFlightStatusChanged(position);
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {

    }

    /**
     * Contract for the pager's pages: each receives the spinner position as a status code, with
     * the codes listed in FlightStatus.
     */
    public interface OnFlightStatusChangeListener {
        void onFlightStatusChanged(final int status);

        public static final class FlightStatus {
            public static final int ARRIVED = 0;
            public static final int DEPARTURE = 1;
        }
    }
}
