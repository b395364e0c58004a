package by.talveza.belavia.ui.activities.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import by.talveza.belavia.extended.R;

/**
 * Drawer rows; the row layout's background marks the checked (activated) row.
 */
public class MenuAdapter extends ArrayAdapter<String> {

    public MenuAdapter(Context context, String[] items) {
        super(context, R.layout.list_item_menu, items);
    }
}
