/*
 * Binds a flat list of airport holders to list rows of three kinds: airport rows showing name and
 * IATA code, section header rows, and one error row sized to fill the screen. getView picks the
 * layout from each holder's type field. getItemViewType returns that same field, so the list hands
 * a row back only to rows of the same kind. isEnabled lets only airport rows take taps, and
 * isItemViewTypePinned tells the pinned-section list view that header rows stick to the top while
 * scrolling.
 */
package by.talveza.belavia.ui.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import by.talveza.belavia.extended.R;
import by.talveza.belavia.service.wsdl.VectorAirport;
import by.talveza.belavia.ui.activities.MainFragmentActivity;
import by.talveza.belavia.ui.utils.DisplayUtils;
import by.talveza.belavia.ui.views.PinnedSectionListView;

import java.util.List;

/**
 * Adapter for airport list.
 * 
 * @see PinnedSectionListView.PinnedSectionListAdapter
 * 
 */
public class AirportAdapter extends ArrayAdapter<VectorAirport.AirportHolder>
        implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Must equal the number of AirportItemType values, because getItemViewType returns each
     * holder's type directly and the list expects view types from 0 to this count minus one.
     */
    private static final int VIEW_COUNT = 3;
    private LayoutInflater inflater;

    /**
     * Values kept in each holder's type field; they double as view type ids, so they must stay 0,
     * 1 and 2.
     */
    public static final class AirportItemType {
        public static final int TYPE_ITEM = 0;
        public static final int TYPE_SECTION = 1;
        public static final int TYPE_ERROR = 2;
    }

    /**
     * Caches the two text views of an airport row in the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    private static final class ViewHolder {
        TextView mTitle;
        TextView mIATA;
    }

    /**
     * Constructor.
     * 
     * @param context
     *            - current {@link Context}
     * @param objects
     *            - data set
     */
    public AirportAdapter(Context context, List<VectorAirport.AirportHolder> objects) {
        super(context, R.layout.list_item_airport, objects);

        inflater = LayoutInflater.from(getContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final VectorAirport.AirportHolder item = getItem(position);

        // Only airport rows reuse convertView; the list offers only a row of the same view type,
        // so the tag read below is the ViewHolder set when that row was first inflated.
        if (getItem(position).type == AirportItemType.TYPE_ITEM) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_airport, null);
                holder = initViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.mIATA.setText(item.airport.iATA);
            holder.mTitle.setText(item.airport.name);
            view = convertView;
        } else if (getItem(position).type == AirportItemType.TYPE_SECTION) {
            if (inflater == null) {
                inflater = LayoutInflater.from(getContext());
            }

            // Header and error rows are inflated anew on each call and carry no holder.
            view = inflater.inflate(R.layout.list_item_airport_section, null);

            TextView title = (TextView) view.findViewById(R.id.list_item_airport_divider);
            // A header holder carries its caption in the airport name field.
            title.setText(item.airport.name);

        } else if (getItem(position).type == AirportItemType.TYPE_ERROR) {
            if (inflater == null) {
                inflater = LayoutInflater.from(getContext());
            }
            view = inflater.inflate(R.layout.list_item_errot, null);

            // The cast requires that the adapter was built with a MainFragmentActivity as its
            // context; the action bar height is read from it.
            MainFragmentActivity activity = (MainFragmentActivity) getContext();
            int actionBarSize = activity.getSupportActionBar().getHeight();
            // The error row takes the full screen width and the screen height less two action bar
            // heights, e.g. a 1280 px screen with a 112 px bar gives 1280 - 224 = 1056 px.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(DisplayUtils.getWidth(activity),
                    DisplayUtils.getHeight(activity) - (actionBarSize * 2));
            view.setLayoutParams(params);

        } else {
            view = convertView;
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_COUNT;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each row, so header and error rows
        // ignore taps.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position).type == AirportItemType.TYPE_ITEM;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    private ViewHolder initViewHolder(View view) {
        final ViewHolder result = new ViewHolder();
        result.mTitle = (TextView) view.findViewById(R.id.list_item_airport_name);
        result.mIATA = (TextView) view.findViewById(R.id.list_item_airport_iata);

        return result;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Header rows are the only pinned type, so the list keeps the current section caption on
        // top.
        return viewType == AirportItemType.TYPE_SECTION;
    }

}
