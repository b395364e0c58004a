/*
 * Holds one airport's name and IATA code and hands them to ksoap2 as two indexed properties: Name
 * at index 0 and IATA at index 1. The SoapObject constructor fills both fields from the element's
 * attributes through readAttribute. The parcel methods write name then IATA, and CREATOR reads
 * them back in that same order, so the two must change together.
 */
package by.talveza.belavia.service.wsdl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * An airport read from a SOAP response; Parcelable so screens can pass it in their arguments.
 */
public class Airport implements KvmSerializable, Parcelable {

	public String name;
	public String iATA;

	/**
	 * An index outside 0..1 returns null rather than throwing.
	 */
	public Object getProperty(int index){
		switch(index){
			case 0:{
				return this.name;
			}
			case 1:{
				return this.iATA;
			}
			default:
				break;
		}
		return null;
	}
	public int getPropertyCount(){
		return 2;
	}
	/**
	 * Indexes must agree with getProperty. Any other index leaves info unchanged.
	 */
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info){
		switch(index){
			case 0:{
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "Name";
				break;
			}
			case 1:{
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "IATA";
				break;
			}
			default:
				break;
		}
	}
	public void setProperty(int index, Object value){
		//nothing
	}
	public Airport(){
	}
	/**
	 * Reads the Name and IATA attributes, as Flight reads its own.
	 */
	public Airport(SoapObject soapObject){
		// A null element gives an airport whose two fields are both null.
		if (soapObject == null)
			return;
		this.name = readAttribute(soapObject, "Name");
		this.iATA = readAttribute(soapObject, "IATA");
	}

	/**
	 * Returns the attribute's text when it is exactly a SoapPrimitive (via toString) or a String.
	 * A missing attribute, a null value or any other type gives null. Because the class test is an
	 * exact equals, a subclass of SoapPrimitive also gives null.
	 */
	private static String readAttribute(SoapObject soapObject, String name){
		if (soapObject.hasAttribute(name)){
			Object obj2 = soapObject.getAttribute(name);
			if (obj2 != null && obj2.getClass().equals(SoapPrimitive.class)){
				return obj2.toString();
			}
			else if (obj2 != null && obj2 instanceof String){
				return (String) obj2;
			}
		}
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match the reads in createFromParcel.
		dest.writeString(name);
		dest.writeString(iATA);
	}

	public static final Parcelable.Creator<Airport> CREATOR = new Parcelable.Creator<Airport>() {
		@Override
		public Airport createFromParcel(Parcel source) {
			Airport airport = new Airport();
			airport.name = source.readString();
			airport.iATA = source.readString();
			return airport;
		}

		@Override
		public Airport[] newArray(int size) {
			return new Airport[size];
		}
	};
}
