package by.talveza.belavia.service.wsdl;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * Flights from a SOAP response; the KvmSerializable view names each element flight.
 */
public class VectorFlight extends Vector<Flight> implements KvmSerializable {

	private static final long serialVersionUID = 4391638104297341185L;

	public Object getProperty(int index){
			return this.get(index);
	}
	public int getPropertyCount(){
			return this.size();
	}
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info){
		info.name = "flight";
		info.type = Flight.class;
	}
	public void setProperty(int index, Object value){
		//nothing
	}

	public VectorFlight(){
		super();
	}

	public VectorFlight(SoapObject soapObject){
		super();
		if (soapObject == null)
			return;
		// Only SoapObject children become Flights, as in VectorAirport.
		int size = soapObject.getPropertyCount();
		for (int i0=0;i0<size;i0++){
			Object obj = soapObject.getProperty(i0);
			if (obj !=null && obj.getClass().equals(SoapObject.class)){
				this.add(new Flight((SoapObject) obj));
			}
		}
	}

	/**
	 * The flights in the server's order.
	 */
	public List<Flight> toList() {
		return new ArrayList<Flight>(this);
	}
}
