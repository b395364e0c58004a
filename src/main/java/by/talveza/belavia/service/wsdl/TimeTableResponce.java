/*
 * Wraps a timetable reply's flight list as the single ksoap2 property at index 0, named Flights
 * and declared as a vector. The SoapObject constructor sets flights only when a Flights child
 * exists, so otherwise it stays null. setProperty ignores its input.
 */
package by.talveza.belavia.service.wsdl;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class TimeTableResponce implements KvmSerializable {

	public VectorFlight flights;
	public Object getProperty(int index){
		switch(index){
			case 0:{
				return this.flights;
			}
			default:
				break;
		}
		return null;
	}
	public int getPropertyCount(){
		return 1;
	}
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info){
		switch(index){
			case 0:{
				info.type = PropertyInfo.VECTOR_CLASS;
				info.name = "Flights";
				break;
			}
			default:
				break;
		}
	}
	public void setProperty(int index, Object value){
		//nothing
	}
	public TimeTableResponce(){
	}
	
	public TimeTableResponce(SoapObject soapObject){
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("Flights")){
			// The cast requires the Flights child to be a SoapObject; any other type throws
			// ClassCastException from this constructor.
			this.flights=new VectorFlight((SoapObject) soapObject.getProperty("Flights"));
		}
	}
}
