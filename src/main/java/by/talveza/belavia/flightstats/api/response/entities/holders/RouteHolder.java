/*
 * Pairs a list of flight status records with an airports appendix, all in public fields with no
 * behaviour.
 */
package by.talveza.belavia.flightstats.api.response.entities.holders;

import by.talveza.belavia.flightstats.api.response.entities.Appendix;
import by.talveza.belavia.flightstats.api.response.entities.FlightStatuses;

import java.util.List;

public class RouteHolder {

	public List<FlightStatuses> flightStatuses;
	
	public Appendix appendix;
}
