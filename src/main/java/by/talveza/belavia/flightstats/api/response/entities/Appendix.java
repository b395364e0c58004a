/*
 * Plain data holder with public mutable fields and no behaviour. The list holds one record per
 * airport, with its codes, names, country and region, coordinates, elevation, classification,
 * active flag, UTC offset, time-zone region, two URL strings and a local-time string.
 */
package by.talveza.belavia.flightstats.api.response.entities;

import java.util.List;

public class Appendix {
	public static class Airport {
		public String fs;
		public String iata;
		public String icao;
		public String name;
		public String city;
		public String cityCode;
		public String countryCode;
		public String countryName;
		public String regionName;
		public double latitude;
		public double longitude;
		public int elevationFeet;
		public int classification;
		public boolean active;
		public int utcOffsetHours;
		public String timeZoneRegionName;
		public String weatherUrl;
		public String delayIndexUrl;
		public String localTime;
	}

	public List<Airport> airports;
}
