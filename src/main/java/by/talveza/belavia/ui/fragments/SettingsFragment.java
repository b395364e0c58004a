/*
 * Lets the user choose the language of the timetable service's answers. The rows follow
 * PreferencesUtils.Settings.Position, which is also the order of the Language constants.
 */
package by.talveza.belavia.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import by.talveza.belavia.extended.R;
import by.talveza.belavia.service.wsdl.Language;
import by.talveza.belavia.ui.utils.PreferencesUtils;

public class SettingsFragment extends BaseFragment implements ListView.OnItemClickListener {

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The rows come from the languages array. Their order must match Language.values(),
        // because onItemClick indexes that enum by row position.
        ListView mLanguages = (ListView) view.findViewById(R.id.settings_language_list);
        mLanguages.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_single_choice, getStringArray(R.array.languages)));
        mLanguages.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Restores the saved choice as the checked row, so reopening the screen shows the current
        // language.
        mLanguages.setItemChecked(PreferencesUtils.getSettingsPosition(), true);
        mLanguages.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stores the enum constant's name rather than the row's text, so the saved value does not
        // depend on the display language. The array must not have more rows than Language has
        // constants, or indexing values() throws.
        PreferencesUtils.saveSettings(Language.values()[position].name());
    }
}
