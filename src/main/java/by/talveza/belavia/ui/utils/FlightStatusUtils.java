/*
 * Turns a fixed set of English flight status words into localized text from the application's
 * string resources.
 */
package by.talveza.belavia.ui.utils;

import by.talveza.belavia.application.BelaviaApplication;
import by.talveza.belavia.extended.R;

public class FlightStatusUtils {

    public static String getFlightStatus(final String status){

        // Matching is exact and case-sensitive: any other value yields "", and a null status
        // throws NullPointerException because equals is called on it.
        return status.equals("Arrived")
                ? BelaviaApplication.get().getString(R.string.flight_status_arrived)
                : status.equals("Departure")
                ? BelaviaApplication.get().getString(R.string.flight_status_departure)
                : status.equals("Canceled")
                ? BelaviaApplication.get().getString(R.string.flight_status_canceled)
                : status.equals("Delayed")
                ? BelaviaApplication.get().getString(R.string.flight_status_delayed)
                : status.equals("Scheduled")
                ? BelaviaApplication.get().getString(R.string.flight_status_scheduled)
                : "";

    }
}
