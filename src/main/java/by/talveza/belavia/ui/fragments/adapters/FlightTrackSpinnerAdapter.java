/*
 * Feeds a spinner of flights, labelling each entry with its airport name and its flight number in
 * brackets. getView draws the closed spinner with an active-style layout, or with an unlabelled
 * drop-down layout when the flight's type is FlightAdapter's TYPE_EMPTY. getDropDownView draws
 * every open-list entry with the default layout. Both keep the title text view in the row's tag
 * through a ViewHolder.
 */
package by.talveza.belavia.ui.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import by.talveza.belavia.application.BelaviaApplication;
import by.talveza.belavia.extended.R;
import by.talveza.belavia.service.wsdl.Flight;

import java.util.List;

public class FlightTrackSpinnerAdapter extends ArrayAdapter<Flight> {

    private LayoutInflater inflater;

    public FlightTrackSpinnerAdapter(Context context, List<Flight> objects) {
        super(context, R.layout.list_item_spinner_default, objects);

        inflater = LayoutInflater.from(getContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        final Flight item = getItem(position);

        if (convertView == null) {
            // The flight's type is checked only when no view is offered for reuse; an empty flight
            // returns at once with no holder and no label.
            if (item.type == FlightAdapter.FlightItemType.TYPE_EMPTY) {

                convertView = inflater.inflate(R.layout.list_item_spinner_drop_down, parent, false);
                return convertView;

            } else {

                convertView = inflater.inflate(R.layout.list_item_spinner_default_active, parent, false);

                holder = initViewHolder(convertView);
                convertView.setTag(holder);

            }

        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        // The airport name comes from the application-wide lookup, followed by the flight number
        // in brackets.
        holder.mTitle.setText(BelaviaApplication.get().getAirportName(item.airport) + " (" + item.flightNumber + ")");

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        final Flight item = getItem(position);

        if (convertView == null) {

            // Open-list entries ignore the flight's type and always use the default layout with a
            // label.
            convertView = inflater.inflate(R.layout.list_item_spinner_default, parent, false);

            holder = initViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        holder.mTitle.setText(BelaviaApplication.get().getAirportName(item.airport) + " (" + item.flightNumber + ")");

        return convertView;
    }

    private ViewHolder initViewHolder(View view) {
        ViewHolder result = new ViewHolder();
        result.mTitle = (TextView) view.findViewById(R.id.flight_track_item_flight);

        return result;
    }

    /**
     * Caches the single title view of a spinner row in the row's tag.
     */
    private class ViewHolder {
        TextView mTitle;
    }

}
