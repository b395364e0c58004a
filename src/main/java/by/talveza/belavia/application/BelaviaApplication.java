/*
 * Holds app-wide state. onCreate stores the single instance for the static get() and reads the
 * tablet flag from resources, while mAirports is filled from outside. getAirports keeps only
 * holders whose type is 0, and getAirportName looks up a name by IATA code, returning an empty
 * string when the list is unset or nothing matches.
 */
package by.talveza.belavia.application;

import android.app.Application;

import by.talveza.belavia.extended.R;
import by.talveza.belavia.service.wsdl.Airport;
import by.talveza.belavia.service.wsdl.VectorAirport;

import java.util.ArrayList;
import java.util.List;

public class BelaviaApplication extends Application{
	
	private static BelaviaApplication instance;
	public List<VectorAirport.AirportHolder> mAirports;
	public boolean isTablet = false;
	public static boolean isAirportOpen = false;
	
	@Override
    public void onCreate() {
        super.onCreate();
        
        // get() returns null until this has run.
        instance = this;
        
        isTablet = getResources().getBoolean(R.bool.is_tablet);
    }
	
	public static BelaviaApplication get(){
		return instance;
	}
	
	public List<Airport> getAirports() {
		List<Airport> airports = new ArrayList<Airport>();
		// mAirports must already be set here, since this loop has no null check.
		for(VectorAirport.AirportHolder holder : mAirports){
			// type 0 marks an airport entry
			if(holder.type == 0){
				airports.add(holder.airport);
			}
		}
		return airports;
	}
	
	public String getAirportName(String IATA) {
		String airportName = "";
		if (mAirports != null) {
			for (int i = 0; i < mAirports.size(); i++) {
				VectorAirport.AirportHolder holder = mAirports.get(i);
				if (holder.airport != null && holder.airport.iATA != null
						&& holder.airport.iATA.equals(IATA)) {
					// The loop does not break, so when codes repeat the last matching entry wins.
					airportName = mAirports.get(i).airport.name;
				}
			}
			if (airportName == null || airportName.isEmpty()) {
				airportName = "";
			}
			return airportName;
		} else {
			return "";
		}
	}
	
}
