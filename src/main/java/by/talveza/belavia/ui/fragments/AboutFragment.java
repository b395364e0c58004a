/*
 * Inflates the about layout into the container without attaching it. The fragment keeps no state,
 * so newInstance needs no arguments.
 */
package by.talveza.belavia.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import by.talveza.belavia.extended.R;

/**
 * Shows the app's about text.
 */
public class AboutFragment extends BaseFragment {

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }
}
