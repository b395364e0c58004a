/*
 * Wraps a single FlightTrack in one public field, with no logic.
 */
package by.talveza.belavia.flightstats.api.response.entities.holders;

import by.talveza.belavia.flightstats.api.response.entities.FlightTrack;

public class FlightTrackHolder {

	public FlightTrack flightTrack;
}
