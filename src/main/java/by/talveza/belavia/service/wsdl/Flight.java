/*
 * Holds one timetable entry and exposes it to ksoap2 as seven string properties, indexed 0 to 6 in
 * matching order by getProperty and getPropertyInfo. The SoapObject constructor fills the fields
 * from attributes, not child properties. setProperty ignores its input, so reading a reply works
 * only through that constructor.
 */
package by.talveza.belavia.service.wsdl;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class Flight implements KvmSerializable {

	/**
	 * Set only by the int constructor and never exposed as a property; it is 0 otherwise.
	 */
	public int type = 0;
	public String flightNumber;
	public String airport;
	public String scheduleTime;
	public String expectedTime;
	public String actualTime;
	public String status;
	public String aircraft;
	/**
	 * Index order here must match getPropertyInfo, so that index 3 is both the expectedTime value
	 * and the name "ExpectedTime". An index outside 0 to 6 returns null.
	 */
	public Object getProperty(int index){
		switch(index){
			case 0:{
				return this.flightNumber;
			}
			case 1:{
				return this.airport;
			}
			case 2:{
				return this.scheduleTime;
			}
			case 3:{
				return this.expectedTime;
			}
			case 4:{
				return this.actualTime;
			}
			case 5:{
				return this.status;
			}
			case 6:{
				return this.aircraft;
			}
			default:
				break;
		}
		return null;
	}
	/**
	 * Must equal the number of cases in getProperty and getPropertyInfo. Raising it without adding
	 * cases yields null values and info with no name or type set.
	 */
	public int getPropertyCount(){
		return 7;
	}
	/**
	 * Every property is a string under its PascalCase name; an unknown index leaves info
	 * unchanged.
	 */
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info){
		switch(index){
			case 0:{
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "FlightNumber";
				break;
			}
			case 1:{
				info.type = PropertyInfo.STRING_CLASS; 
				info.name = "Airport";
				break;
			}
			case 2:{
				info.type = PropertyInfo.STRING_CLASS; 
				info.name = "ScheduleTime";
				break;
			}
			case 3:{
				info.type = PropertyInfo.STRING_CLASS; 
				info.name = "ExpectedTime";
				break;
			}
			case 4:{
				info.type = PropertyInfo.STRING_CLASS; 
				info.name = "ActualTime";
				break;
			}
			case 5:{
				info.type = PropertyInfo.STRING_CLASS; 
				info.name = "Status";
				break;
			}
			case 6:{
				info.type = PropertyInfo.STRING_CLASS; 
				info.name = "Aircraft";
				break;
			}
			default:
				break;
		}
	}
	/**
	 * Values pushed in by ksoap2 through this method are dropped, so the fields stay as they were.
	 */
	public void setProperty(int index, Object value){
		//nothing
	}
	public Flight(){
	}
	public Flight(int type){
		this.type = type;
	}
	/**
	 * A null argument leaves every string field null. For each attribute, a value that is absent,
	 * null, or neither a SoapPrimitive nor a String also leaves its field null.
	 */
	public Flight(SoapObject soapObject){
		if (soapObject == null)
			return;
		if (soapObject.hasAttribute("FlightNumber")){
			Object obj2 = soapObject.getAttribute("FlightNumber");
			// The exact-class test means a subclass of SoapPrimitive fails here and is then
			// skipped by the String check too. A SoapPrimitive is read through toString, so an
			// attribute whose value is "123" gives flightNumber "123".
			if (obj2!= null && obj2.getClass().equals(SoapPrimitive.class)){
				this.flightNumber = obj2.toString();
			}
			else if (obj2!= null && obj2 instanceof String){
				this.flightNumber = (String) obj2;
			}
		}
		if (soapObject.hasAttribute("Airport")){
			Object obj2 = soapObject.getAttribute("Airport");
			if (obj2!= null && obj2.getClass().equals(SoapPrimitive.class)){
				this.airport = obj2.toString();
			}
			else if (obj2!= null && obj2 instanceof String){
				this.airport = (String) obj2;
			}
		}
		if (soapObject.hasAttribute("ScheduleTime")){
			Object obj2 = soapObject.getAttribute("ScheduleTime");
			if (obj2!= null && obj2.getClass().equals(SoapPrimitive.class)){
				this.scheduleTime = obj2.toString();
			}
			else if (obj2!= null && obj2 instanceof String){
				this.scheduleTime = (String) obj2;
			}
		}
		if (soapObject.hasAttribute("ExpectedTime")){
			Object obj2 = soapObject.getAttribute("ExpectedTime");
			if (obj2!= null && obj2.getClass().equals(SoapPrimitive.class)){
				this.expectedTime = obj2.toString();
			}
			else if (obj2!= null && obj2 instanceof String){
				this.expectedTime = (String) obj2;
			}
		}
		if (soapObject.hasAttribute("ActualTime")){
			Object obj2 = soapObject.getAttribute("ActualTime");
			if (obj2!= null && obj2.getClass().equals(SoapPrimitive.class)){
				this.actualTime = obj2.toString();
			}
			else if (obj2!= null && obj2 instanceof String){
				this.actualTime = (String) obj2;
			}
		}
		if (soapObject.hasAttribute("Status")){
			Object obj2 = soapObject.getAttribute("Status");
			if (obj2!= null && obj2.getClass().equals(SoapPrimitive.class)){
				this.status = obj2.toString();
			}
			else if (obj2!= null && obj2 instanceof String){
				this.status = (String) obj2;
			}
		}
		if (soapObject.hasAttribute("Aircraft")){
			Object obj2 = soapObject.getAttribute("Aircraft");
			if (obj2!= null && obj2.getClass().equals(SoapPrimitive.class)){
				this.aircraft = obj2.toString();
			}
			else if (obj2!= null && obj2 instanceof String){
				this.aircraft = (String) obj2;
			}
		}
	}
}
