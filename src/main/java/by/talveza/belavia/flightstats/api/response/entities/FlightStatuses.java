/*
 * Public-field record naming one flight by id, carrier code, number and both route airports.
 */
package by.talveza.belavia.flightstats.api.response.entities;

public class FlightStatuses {
	public long flightId;
	public String carrierFsCode;
	public int flightNumber;
	public String departureAirportFsCode;
	public String arrivalAirportFsCode;
}
