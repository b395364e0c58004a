/*
 * Lists one airport's flights. Each row shows the airport name with the flight number, the
 * aircraft text with a status icon, and the status with its actual time. A Flight whose type is
 * TYPE_EMPTY becomes a single placeholder row sized to the free screen area. getItemViewType
 * returns each flight's type, so flight rows are recycled only into flight rows. The airport name
 * comes from the application-wide lookup keyed by flight.airport; status words and time text come
 * from FlightStatusUtils and DateUtils.
 */
package by.talveza.belavia.ui.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import by.talveza.belavia.application.BelaviaApplication;
import by.talveza.belavia.extended.R;
import by.talveza.belavia.service.wsdl.Flight;
import by.talveza.belavia.ui.activities.MainFragmentActivity;
import by.talveza.belavia.ui.utils.DateUtils;
import by.talveza.belavia.ui.utils.DisplayUtils;
import by.talveza.belavia.ui.utils.FlightStatusUtils;

import java.util.List;

/**
 * Adapter for flight list.
 * 
 */
public class FlightAdapter extends ArrayAdapter<Flight> {

    /**
     * Equals the number of FlightItemType values, since each flight's type is used directly as its
     * view type.
     */
    private static final int VIEW_TYPE_COUNT = 2;
    private LayoutInflater inflater;

    public static final class FlightItemType {
        public static final int TYPE_ITEM = 0;
        public static final int TYPE_EMPTY = 1;
    }

    /**
     * Holds the three text views of a flight row; it is stored in the row's tag so a recycled row
     * needs no findViewById calls.
     */
    private final class ViewHolder {
        TextView mName;
        TextView mState;
        TextView mAircraft;
    }

    public FlightAdapter(Context context, List<Flight> objects) {
        super(context, R.layout.list_item_flight, objects);

        inflater = LayoutInflater.from(getContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        final Flight flight = getItem(position);

        // Only flight rows are recycled through convertView; the placeholder is inflated anew each
        // time.
        if (flight.type == FlightItemType.TYPE_ITEM) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_flight, null);
                holder = initViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each space becomes a line break, so an aircraft name of two words shows on two
            // lines.
            holder.mAircraft.setText(flight.aircraft.replace(" ", "\n"));

            // A status outside these five shows no icon, not the one a recycled row showed before.
            if (flight.status.equals("Arrived")) {
                holder.mAircraft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_plane_arrived, 0, 0, 0);
            } else if (flight.status.equals("Departure")) {
                holder.mAircraft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_plane_list_item, 0, 0, 0);
            } else if (flight.status.equals("Canceled")) {
                holder.mAircraft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_plane_cancel, 0, 0, 0);
            } else if (flight.status.equals("Delayed")) {
                holder.mAircraft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_plane_delayed, 0, 0, 0);
            } else if (flight.status.equals("Scheduled")) {
                holder.mAircraft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_plane_scheduled, 0, 0, 0);
            } else {
                holder.mAircraft.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // The airport name is looked up through the application singleton, and the flight
            // number follows in brackets.
            holder.mName.setText(BelaviaApplication.get().getAirportName(flight.airport) + " (" + flight.flightNumber
                    + ")");

            // An actual time equal to the empty date-time pattern means no time is known, so a
            // localized placeholder replaces the status and time.
            if (flight.actualTime.equals(DateUtils.Patterns.DATE_TIME_EMPTY_PATTERN)) {

                holder.mState.setText(getContext().getString(R.string.flight_time_not_set));

            } else {

                // The T between the date and time parts of the timestamp is swapped for a space
                // before DateUtils.parseDate reads it; the status word comes first, then a space.
                holder.mState.setText(FlightStatusUtils.getFlightStatus(flight.status) + " "
                        + DateUtils.parseDate(flight.actualTime.replace("T", " ")));
            }

            view = convertView;

        } else if (flight.type == FlightItemType.TYPE_EMPTY) {
            if (inflater == null) {
                inflater = LayoutInflater.from(getContext());
            }

            view = inflater.inflate(R.layout.list_item_empty_flight, null);

            // The cast requires a MainFragmentActivity context, which supplies the action bar
            // height.
            final MainFragmentActivity activity = (MainFragmentActivity) getContext();
            final int actionBarSize = activity.getSupportActionBar().getHeight();
            // Width is the screen width less the main_container_airport_width dimension; height is
            // the screen height less two action bar heights. For example, 1280 px minus a 400 px
            // dimension gives 880 px.
            final AbsListView.LayoutParams params = new AbsListView.LayoutParams(DisplayUtils.getWidth(activity)
                    - getContext().getResources().getDimensionPixelOffset(R.dimen.main_container_airport_width),
                    DisplayUtils.getHeight(activity) - (actionBarSize * 2));
            view.setLayoutParams(params);
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 or 1, which fits the count of two above.
        return getItem(position).type;
    }

    private ViewHolder initViewHolder(View view) {
        final ViewHolder result = new ViewHolder();
        result.mName = (TextView) view.findViewById(R.id.flight_name);
        result.mState = (TextView) view.findViewById(R.id.flight_state);
        result.mAircraft = (TextView) view.findViewById(R.id.flight_aircraft);

        return result;
    }

}
