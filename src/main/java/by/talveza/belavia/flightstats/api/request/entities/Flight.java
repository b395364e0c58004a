package by.talveza.belavia.flightstats.api.request.entities;

/**
 * Query parameters for the FlightStats flight track request.
 * Each public field is sent as a parameter named after the field.
 */

public class Flight extends RequestParamsImpl {
	
	/**
	 * Sent as includeFlightPlan=false unless changed.
	 */
	public boolean includeFlightPlan = false;
	
}
