/*
 * Common base for the app's fragments. It offers shortcuts to the host MainFragmentActivity,
 * resources and the keyboard, plus helpers that replace a fragment in a container. These helpers
 * use the class name as tag and back-stack name and commit with state loss allowed.
 */
package by.talveza.belavia.ui.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import by.talveza.belavia.ui.activities.MainFragmentActivity;

public class BaseFragment extends Fragment{
    
    /**
     * Set by onBackClick, which the activity calls instead of its default back handling when the
     * current screen is a FlightTrackFragment.
     */
    protected boolean onBackButtonClicked = false;
    
    public void onBackClick(){
        onBackButtonClicked = true;
    }
    
    
    protected void hideKeyboard(EditText selector) {
        // Needs an attached activity, since getActivity is dereferenced.
        InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imgr != null) {
            imgr.hideSoftInputFromWindow(selector.getWindowToken(), 0);
        }
    }
    
    protected MainFragmentActivity getMainActivity(){
        // The cast fails if the host is any other activity.
        return (MainFragmentActivity) getActivity();
    }
    
    public int getDimen(int dimen) {
        return getResources().getDimensionPixelOffset(dimen);
    }
    
    public String[] getStringArray(int array){
        return getResources().getStringArray(array);
    }
    
    protected void changeMainFragment(Fragment fragment,boolean addToBackstack){
        getMainActivity().changeFragment(fragment, addToBackstack);
    }
    
    /**
     * Overload for any container id in the activity's layout, not only R.id.container.
     */
    protected void changeMainFragment(int container,Fragment fragment,boolean addToBackstack){
        FragmentTransaction ft = getMainActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(container, fragment, fragment.getClass().getName());
        if (addToBackstack) {
            ft.addToBackStack(fragment.getClass().getName());
        }
        ft.commitAllowingStateLoss();
    }
    
    protected void changeChildFragment(int container,Fragment fragment,boolean addToBackstack){
        // Uses the child fragment manager, so container must be inside this fragment's own view.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(container, fragment, fragment.getClass().getName());
        if (addToBackstack) {
            ft.addToBackStack(fragment.getClass().getName());
        }
        ft.commitAllowingStateLoss();
    }
    
}
