package by.talveza.belavia.service.wsdl;

import android.os.AsyncTask;

import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 *  
 *  WSDL2Code Main entry for OnlineTimeTable Web Service.
 * 
 */
public class OnlineTimeTable {
	/**
	 * The system property timetable.url, when set, points the app at another service.
	 */
	public String url = System.getProperty("timetable.url", "http://203.0.113.10/TimeTable/Service.asmx");
	public String NAMESPACE = "http://webservices.belavia.by/";
	/**
	 * In milliseconds, so 60000 is one minute. setTimeOut takes seconds instead.
	 */
	public int timeOut = 60000;
	public IWsdl2CodeEvents eventHandler;
	
	/**
	 * Requests are always built with SoapEnvelope.VER11, whatever this field holds.
	 */
	public WS_Enums.SoapProtocolVersion soapVersion;
	
	/**
	 * No arg constructor 
	 * */
	public OnlineTimeTable(){
	}
	
	/**
	 * Event handler - called by asynchronous calls 
	 * */
	public OnlineTimeTable(IWsdl2CodeEvents handler){
		this.eventHandler = handler;
	}
	
	/**
	 * Event handler - called by asynchronous calls 
	 * with service URL string argument 
	 * */
	public OnlineTimeTable(IWsdl2CodeEvents handler, String serviceURL){
		this.eventHandler = handler;
		this.url = serviceURL;
	}
			 
	/**
	 * Event handler - called by asynchronous calls
	 * with service URL and timeout arguments 
	 * */
	public OnlineTimeTable(IWsdl2CodeEvents handler, String serviceURL, int timeOut){
		this.eventHandler = handler;
		this.url = serviceURL;
		this.setTimeOut(timeOut);
	}
	
	/**
	 * Sets service connection timeout (seconds)
	 * */
	public void setTimeOut(int seconds){
		// Converts seconds to milliseconds, so 30 gives 30000. Values above 2147483 overflow int.
		this.timeOut = 1000 * seconds;
	}
	
	/**
	 * Sets service url
	 * */
	public void setUrl(String serviceURL){
		this.url = serviceURL;
	}

	/**
	 *
	 * This method is used for getting timetable for airport
	 *
	 * @param airport
	 * @param type - type of flight
	 * @param viewDate - view date of flights
	 *
	 * @throws Exception
	 */
	public void GetTimeTableAsync(final String airport, final WS_Enums.TimeTableType type, final String viewDate)throws Exception {
		// The check lives only here. The headers overload calls the handler unconditionally, so it
		// needs one set beforehand.
		if (this.eventHandler == null)
			throw new Exception("Async Methods Requires IWsdl2CodeEvents");
		this.GetTimeTableAsync(airport, type, viewDate, null);
	}
	/**
	 *
	 * This method is used for getting timetable for airport
	 *
	 * @param airport
	 * @param type - type of flight
	 * @param viewDate - view date of flights
	 * @param headers - headers of Soap request
	 *
	 * @throws Exception
	 */
	public void GetTimeTableAsync(final String airport, final WS_Enums.TimeTableType type, final String viewDate, final List<HeaderProperty> headers)throws Exception {
		// onPreExecute and onPostExecute run on the UI thread, and the SOAP call runs in
		// doInBackground.
		new AsyncTask<Void, Void, TimeTableResponce>() {

			@Override
			protected void onPreExecute() {
				eventHandler.Wsdl2CodeStartedRequest();
			}

			@Override
			protected TimeTableResponce doInBackground(Void... params) {
				return GetTimeTable(airport, type, viewDate, headers);
			}
			
            @Override
            protected void onPostExecute(TimeTableResponce result) {
            	// Ended fires even after a failure, and Finished fires only for a non-null result.
            	// Failures are reported earlier, from the background thread, through
            	// FinishedWithException.
            	eventHandler.Wsdl2CodeEndedRequest();
	            if (result != null)
	            	eventHandler.Wsdl2CodeFinished("GetTimeTable", result);
            }
	     }.execute();
	}

	/**
	 *
	 * This method is used for getting timetable for airport
	 *
	 * @param airport
	 * @param type - type of flight
	 * @param viewDate - view date of flights
	 * 
	 * @return timetable or null
	 */
	public TimeTableResponce GetTimeTable(String airport, WS_Enums.TimeTableType type, String viewDate){
		return this.GetTimeTable(airport, type, viewDate, null);
	}
	
	/**
	 *
	 * This method is used for getting timetable for airport
	 *
	 * @param airport
	 * @param type - type of flight
	 * @param viewDate - view date of flights
	 * @param headers - headers of Soap request
	 * 
	 * @return timetable or null
	 */
	public TimeTableResponce GetTimeTable(String airport, WS_Enums.TimeTableType type, String viewDate, List<HeaderProperty> headers){
		SoapObject soapReq = null;
		Object retObj = null;
		//envelope 
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
		// implicitTypes leaves xsi:type attributes off the parameters; dotNet makes ksoap2 shape
		// the request the way ASP.NET services expect.
		soapEnvelope.implicitTypes = true; 
		soapEnvelope.dotNet = true;
		//request
		soapReq = new SoapObject(NAMESPACE, "GetTimeTable");
		//input parameters
		soapReq.addProperty("Airport", airport);
		// Sent as the enum name, Arrival or Departure, not as the numeric code.
		soapReq.addProperty("Type", type.toString());
		soapReq.addProperty("ViewDate", viewDate);
		
		//Assign it as the body of the envelope  
		soapEnvelope.setOutputSoapObject(soapReq);
		
		HttpTransportSE httpTransport = new HttpTransportSE(url, timeOut);
		try
		{
			// The SOAPAction is the namespace followed by the method name.
			if (headers != null)
				httpTransport.call(NAMESPACE+"GetTimeTable", soapEnvelope, headers);
			else
				httpTransport.call(NAMESPACE+"GetTimeTable", soapEnvelope);			
			//Get the response
			retObj = soapEnvelope.bodyIn; 
			// A fault goes to the handler, if there is one, and the method then returns null.
			if (retObj instanceof SoapFault){
				SoapFault fault =(SoapFault) retObj;
				Exception ex =new Exception(fault.faultstring);
				if (this.eventHandler != null)
					this.eventHandler.Wsdl2CodeFinishedWithException(ex);
			}
			else{
				SoapObject result =(SoapObject)retObj;
				// The timetable is the first child of the response element. An empty response
				// returns null without telling the handler.
				if(result.getPropertyCount() > 0){
					// If the first child is not a SoapObject, the ClassCastException is reported
					// through the catch, like a network error.
					return new TimeTableResponce((SoapObject) result.getProperty(0));
				}				
			}
		}
		catch (Exception e){
			// Every failure ends in a null return, so without a handler a caller cannot tell an
			// error from an empty answer.
			if (this.eventHandler != null)
				this.eventHandler.Wsdl2CodeFinishedWithException(e);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 *
	 * This method is used for getting list of airports for specified language
	 *
	 * @param language
	 *
	 * @throws Exception
	 */
	public void GetAirportsListAsync(final String language)throws Exception {
		// Same rule as GetTimeTableAsync: only this overload checks for a handler.
		if (this.eventHandler == null)
			throw new Exception("Async Methods Requires IWsdl2CodeEvents");
		this.GetAirportsListAsync(language, null);
	}

	/**
	 *
	 * This method is used for getting list of airports for specified language
	 *
	 * @param language
	 * @param headers - headers of Soap request
	 *
	 * @throws Exception
	 */
	public void GetAirportsListAsync(final String language, final List<HeaderProperty> headers)throws Exception {
		new AsyncTask<Void, Void, VectorAirport>() {

			@Override
			protected void onPreExecute() {
				eventHandler.Wsdl2CodeStartedRequest();
			}

			@Override
			protected VectorAirport doInBackground(Void... params) {
				return GetAirportsList(language, headers);
			}
			
            @Override
            protected void onPostExecute(VectorAirport result) {
            	// Same ordering as the timetable call: Ended always fires, and Finished fires only
            	// for a non-null result.
            	eventHandler.Wsdl2CodeEndedRequest();
	            if (result != null)
	            	eventHandler.Wsdl2CodeFinished("GetAirportsList", result);
            }
	     }.execute();
	}

	/**
	 *
	 * This method is used for getting list of airports for specified language
	 *
	 * @param language
	 *
	 * @return airports or null
	 */
	public VectorAirport GetAirportsList(String language){
		return this.GetAirportsList(language, null);
	}
	/**
	 *
	 * This method is used for getting list of airports for specified language
	 *
	 * @param language
	 * @param headers - headers of Soap request
	 *
	 * @return airports or null
	 */
	public VectorAirport GetAirportsList(String language, List<HeaderProperty> headers){
		SoapObject soapReq = null;
		Object retObj = null;
		//envelope 
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
		soapEnvelope.implicitTypes = true; 
		soapEnvelope.dotNet = true;
		//request
		soapReq = new SoapObject(NAMESPACE, "GetAirportsList");
		//input parameters
		soapReq.addProperty("Language", language);
		
		//Assign it as the body of the envelope  
		soapEnvelope.setOutputSoapObject(soapReq);
		
		HttpTransportSE httpTransport = new HttpTransportSE(url, timeOut);
		try
		{
			if (headers != null)
				httpTransport.call(NAMESPACE+"GetAirportsList", soapEnvelope, headers);
			else
				httpTransport.call(NAMESPACE+"GetAirportsList", soapEnvelope);			
			//Get the response
			retObj = soapEnvelope.bodyIn; 
			if (retObj instanceof SoapFault){
				SoapFault fault =(SoapFault) retObj;
				Exception ex =new Exception(fault.faultstring);
				if (this.eventHandler != null)
					this.eventHandler.Wsdl2CodeFinishedWithException(ex);
			}
			else{
				SoapObject result =(SoapObject)retObj;
				// As with GetTimeTable, an empty response returns null silently and faults go only
				// to the handler.
				if(result.getPropertyCount() > 0){
					return new VectorAirport((SoapObject) result.getProperty(0));
				}				
			}
		}
		catch (Exception e){
			if (this.eventHandler != null)
				this.eventHandler.Wsdl2CodeFinishedWithException(e);
			e.printStackTrace();
		}
		return null;
	}
	
}
