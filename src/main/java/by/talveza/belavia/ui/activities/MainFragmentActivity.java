/*
 * Hosts the app's screens: a left navigation drawer picks which fragment fills R.id.container,
 * while R.id.above_container takes screens layered on top, with back-stack support. Fragments
 * drive it through public helpers to swap screens, toggle, lock or re-skin the drawer, and send
 * analytics events. selectedItemPosition tracks the checked drawer row and survives recreation
 * through the saved state. BelaviaApplication.isAirportOpen is set elsewhere and cleared in
 * onDestroy; while it is set, the home button does not toggle the drawer.
 */
package by.talveza.belavia.ui.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import by.talveza.belavia.application.BelaviaApplication;
import by.talveza.belavia.extended.R;
import by.talveza.belavia.ui.activities.adapters.MenuAdapter;
import by.talveza.belavia.ui.fragments.AboutFragment;
import by.talveza.belavia.ui.fragments.AirportsFragment;
import by.talveza.belavia.ui.fragments.BaseFragment;
import by.talveza.belavia.ui.fragments.FlightTrackFragment;
import by.talveza.belavia.ui.fragments.SettingsFragment;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class MainFragmentActivity extends ActionBarActivity implements ListView.OnItemClickListener {
    
    private static final String TAG = MainFragmentActivity.class.getSimpleName();
    
    private static final String LAST_SELECTED_POSITION = "last_selected_position";
    
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    
    /**
     * Index of the checked drawer row; onItemClick ignores taps on this row, and it is saved under
     * LAST_SELECTED_POSITION.
     */
    private int selectedItemPosition = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EasyTracker.getInstance(this);
        if (BelaviaApplication.get().isTablet){
            // Tablets are forced to landscape before super.onCreate.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        
        setContentView(R.layout.activity_main_fragment);
        // initComponents must run before onPostCreate, which calls syncState on the toggle it
        // creates.
        initComponents();
        if(savedInstanceState==null){
            // Only a first launch adds the airports screen; on recreation the fragment manager
            // restores the fragments and only the drawer selection is put back.
            changeFragment(AirportsFragment.newInstance(), false);
        } else {
            selectedItemPosition = savedInstanceState.getInt(LAST_SELECTED_POSITION);
            mDrawerList.setItemChecked(selectedItemPosition, true);
            mDrawerList.setSelection(selectedItemPosition);
        }
    }
    
    @Override
    public void onBackPressed() {
        // The first fragment in the manager's list is taken as the current screen and cast to
        // BaseFragment; a FlightTrackFragment handles back itself through onBackClick instead of
        // the default behaviour.
        BaseFragment currentFragment = (BaseFragment) getSupportFragmentManager().getFragments().get(0);
        if(!(currentFragment instanceof FlightTrackFragment)){
        super.onBackPressed();
        } else {
            currentFragment.onBackClick();
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(LAST_SELECTED_POSITION, selectedItemPosition);
    }
    
    private void initComponents(){
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        
        // mDrawerLayout must be found before this, because the toggle is bound to it.
        changeDrawerIcon(R.drawable.ic_drawer);
        
        MenuAdapter mAdapter = new MenuAdapter(this, getResources().getStringArray(R.array.menu));
        mDrawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mDrawerList.setAdapter(mAdapter);
        mDrawerList.setOnItemClickListener(this);
        mDrawerList.setItemChecked(0, true);
        mDrawerList.setSelection(0);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // While an airport screen is open the home button does nothing; otherwise it opens
                // or closes the drawer. Both paths return false.
                if(!BelaviaApplication.isAirportOpen){
                toggleDrawer();
                }
                    return false;
            default:
                return false;
        }
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BelaviaApplication.isAirportOpen = false;
    }
    
    public void toggleDrawer(){
         if(mDrawerLayout.isDrawerOpen(Gravity.LEFT)){
             mDrawerLayout.closeDrawer(Gravity.LEFT);
         } else {
             mDrawerLayout.openDrawer(Gravity.LEFT);
         }
    }
    
    public boolean isDrawerOpened(){
        return mDrawerLayout.isDrawerOpen(Gravity.LEFT);
    }
    
    public void changeDrawerIcon(int icon){
        // Each call builds a new toggle with the given icon, replaces the layout's drawer
        // listener, then syncs so the icon shows at once.
        mDrawerToggle = new ActionBarDrawerToggle(
                this,                           
                mDrawerLayout,                          
                icon,                          
                R.string.app_name,                  
                R.string.app_name)  
        {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
            
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }
    
    public void removeDrawerEvent(){
        // LOCKED_CLOSED closes the drawer and blocks opening it by swipe until restoreDrawerEvent
        // unlocks it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }
    
    public void restoreDrawerEvent(){
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
    
    public void changeFragment(Fragment fragment,boolean addToBackstack){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment's class name is used as both its tag and, when requested, its back-stack
        // entry name.
        ft.replace(R.id.container, fragment, fragment.getClass().getName());
        if (addToBackstack) {
            ft.addToBackStack(fragment.getClass().getName());
        }
        // commitAllowingStateLoss lets the swap run even after the state has been saved, but a
        // change made then may be missing after recreation.
        ft.commitAllowingStateLoss();
    }
    
    public void changeAboveFragment(Fragment fragment,boolean addToBackstack){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Works like changeFragment but targets above_container, the layer used for screens opened
        // on top of the list.
        ft.replace(R.id.above_container, fragment, fragment.getClass().getName());
        if (addToBackstack) {
            ft.addToBackStack(fragment.getClass().getName());
        }
        ft.commitAllowingStateLoss();
    }
    
    public void sendEvent(String event,String eventMessage){
            EasyTracker easyTracker = EasyTracker.getInstance(this);
            // Events go under the fixed category "UI Action" with the given action and label and
            // no value.
            easyTracker.send(MapBuilder.createEvent("UI Action", event, eventMessage, null).build());
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Analytics session start and stop are paired with onStart and onStop.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Tapping the already-selected row does nothing, leaving the drawer open.
        if (position!=selectedItemPosition){
            selectedItemPosition = position;

            Fragment fragment;

            // Rows 0, 1, 2 and 3 map to airports, settings, about and flight track; any other index
            // falls back to airports. For example, tapping row 1 replaces the container with SettingsFragment
            // without a back-stack entry.
            switch (selectedItemPosition) {
                case 0:
                    fragment = AirportsFragment.newInstance();
                    break;

                case 1:
                    fragment = SettingsFragment.newInstance();
                    break;

                case 2:
                    fragment = AboutFragment.newInstance();
                    break;

                case 3:
                    fragment = FlightTrackFragment.newInstance();
                    break;

                default:
                    fragment = AirportsFragment.newInstance();
                    break;
            }

            changeFragment(fragment, false);

            // toggleDrawer runs 50 ms later; because the drawer is open when a row is tapped, this
            // closes it.
            mDrawerLayout.postDelayed(new Runnable() {

                @Override
                public void run() {
                    toggleDrawer();
                }
            }, 50);
        }
    }
    
}
