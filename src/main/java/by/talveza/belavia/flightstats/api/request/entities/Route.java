package by.talveza.belavia.flightstats.api.request.entities;

import java.util.Calendar;

/**
 * Query parameters for the FlightStats route status request.
 * Each public field is sent as a parameter named after the field.
 */

public class Route extends RequestParamsImpl{
	
	public int hourOfDay = 0;
    /**
     * numHours defaults to the current hour of day, read when the object is built; for example, 14
     * at 14:05.
     */
    public int numHours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    public boolean utc = false;
    /**
     * Caps the number of flights returned; the default is 10.
     */
    public int maxFlights = 10;

}
