/*
 * Public-field record describing one flight's track. It holds the flight's identity and route and
 * its departure date as local and UTC strings. It also keeps a list of positions, each with
 * coordinates, speed, altitude, a date string and a source, plus bearing, heading and delay
 * minutes.
 */
package by.talveza.belavia.flightstats.api.response.entities;

import java.util.List;

public class FlightTrack {

	public static class DepartureDate {
		public String dateLocal;
		public String dateUtc;
	}

	public static class Position {

		public double lat;
		public double lon;
		public int speedMph;
		public int altitudeFt;
		public String date;
		public String source;
	}

	public long flightId;
	public String carrierFsCode;
	public int flightNumber;
	public String departureAirportFsCode;
	public String arrivalAirportFsCode;
	public DepartureDate departureDate;
	public int equipment;
	public List<Position> positions;
	public double bearing;
	public double heading;
	public int delayMinutes;
	
}
