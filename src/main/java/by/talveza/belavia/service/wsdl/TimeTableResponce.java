package by.talveza.belavia.service.wsdl;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * Wrapper around the Flights list; only the SoapObject constructor fills it.
 */
public class TimeTableResponce implements KvmSerializable {

	public VectorFlight flights;
	public Object getProperty(int arg0){
		switch(arg0){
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
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2){
		switch(arg0){
			case 0:{
				arg2.type = PropertyInfo.VECTOR_CLASS;
				arg2.name = "Flights";
				break;
			}
			default:
				break;
		}
	}
	public void setProperty(int arg0, Object arg1){
		//nothing
	}
	public TimeTableResponce(){
	}
	
	public TimeTableResponce(SoapObject soapObject){
		if (soapObject == null)
			return;
		// Flights is read as a child property, while Flight reads attributes. Without Flights,
		// flights stays null.
		if (soapObject.hasProperty("Flights")){
			SoapObject j = (SoapObject)soapObject.getProperty("Flights");
			this.flights=new VectorFlight(j);
		}
	}
}
