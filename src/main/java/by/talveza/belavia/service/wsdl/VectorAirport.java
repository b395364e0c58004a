/*
 * Collects airports from a SOAP reply and shapes them for a list with section headers. The
 * SoapObject constructor wraps each qualifying child as an Airport. toList returns a name-sorted
 * copy and writes empty strings into null names on the shared Airport objects. getHolder relies on
 * that, since it reads name.length() with no null checks, and inserts header entries (type 1)
 * before runs of airports (type 0) that share a first letter.
 */
package by.talveza.belavia.service.wsdl;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class VectorAirport extends Vector<Airport> implements KvmSerializable {

	private static final long serialVersionUID = 8751185381480034489L;

	/**
	 * Delegates to Vector.get, so an index outside the list throws rather than returning null.
	 */
	public Object getProperty(int index){
			return this.get(index);
	}
	public int getPropertyCount(){
			return this.size();
	}
	/**
	 * Every index reports the same name and element class, because all elements are airports.
	 */
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info){
		info.name = "airport";
		info.type = Airport.class;
	}
	public void setProperty(int index, Object value){
		//nothing
	}
	
	public VectorAirport(){
		super();
	}
	
	public VectorAirport(SoapObject soapObject){
		super();
		if (soapObject == null)
			return;
		int size = soapObject.getPropertyCount();
		for (int i0=0;i0<size;i0++){
			Object obj = soapObject.getProperty(i0);
			// The exact-class test skips nulls and non-SoapObject children such as primitives, so
			// the result can hold fewer airports than the reply has children.
			if (obj !=null && obj.getClass().equals(SoapObject.class)){
				this.add(new Airport((SoapObject) obj));
			}
		}
	}
	
	/**
	 * Sorts airports by name in alphabetical order
	 * @return List<Airport> 
	 */
	public List<Airport> toList() { 
		// Sorting a copy keeps this vector's order, but the Airport objects are shared, so name
		// changes made below show through this vector as well.
		List<Airport> airports = new ArrayList<Airport>(this); 
		// A lone airport is never compared, so its null name is replaced here too.
		if (airports.size() == 1 && airports.get(0).name == null)
			airports.get(0).name = "";
		Comparator<Airport> comparator = new Comparator<Airport>(){

			@Override
			public int compare(Airport lhs, Airport rhs) {
				// Empty strings replace null names in place, so getHolder can call name.length()
				// safely. compareTo is case-sensitive: "Zulu" sorts before "abc", and "" sorts
				// first.
				if (lhs.name == null)
					lhs.name = "";
				if (rhs.name == null)
					rhs.name = "";
				return lhs.name.compareTo(rhs.name);
			}
            
        };
        Collections.sort(airports, comparator); 
        return airports; 
	}
	
	public List<AirportHolder> getHolder() { 
		List<Airport> airports = toList();
		
		Log.v(getClass().getSimpleName(), "List size " + airports.size());
		
		List<AirportHolder> holders;
		// toList never returns null, so this test only separates empty from non-empty. An empty
		// vector gives an empty holder list.
		if (airports != null && airports.size() > 0){
			holders = new ArrayList<VectorAirport.AirportHolder>();
			String lastItem="";
			// Seeding lastItem with the first airport's first letter makes the i == 0 airport
			// match, so it gets one header, not two.
			if (airports.get(0).name.length() == 0)
				lastItem = "";
			else
				lastItem = airports.get(0).name.substring(0, 1);
			
			for (int i = 0; i < airports.size(); i++){
				Airport airport = airports.get(i);
				String newItem = "";
				if (airport.name.length() > 0)
					newItem = airport.name.substring(0, 1);				
				// Worked trace for names "Minsk", "Moscow" and "Paris". Index 0 adds header "M"
				// and then the row Minsk, and index 1 adds the row Moscow. At index 2, "P" differs
				// from "M", so the list gets header "P" and then the row Paris.
				if(i==0){
					Airport sectAirport = new Airport();
					sectAirport.name = newItem;
					//airport is section header
					holders.add(new AirportHolder(sectAirport, 1));	
				}
				// Letters are compared ignoring case, so "a" continues a run whose header is "A".
				// Airports with empty names share a header whose name is "".
				if (lastItem.equalsIgnoreCase(newItem)){
					//airport is not section header					
					holders.add(new AirportHolder(airport, 0));
				}else{
					//new section header
					Airport sectAirport = new Airport();
					sectAirport.name = newItem;
					holders.add(new AirportHolder(sectAirport, 1));
					
					holders.add(new AirportHolder(airport, 0));
				}
				lastItem = newItem;
			}
		}else{
			holders = new ArrayList<VectorAirport.AirportHolder>();
		}
        return holders; 
	}
	
	/**
	 * A header entry carries a new Airport whose only field set is name, holding the section's
	 * first letter.
	 */
	public static class AirportHolder{
		public int type;//0 for airport, 1 for section header
		public Airport airport;
		
		public AirportHolder(Airport air, int type){
			this.airport = air;
			this.type = type;
		}
	}
}
