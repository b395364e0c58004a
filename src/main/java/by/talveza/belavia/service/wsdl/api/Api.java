/*
 * Wraps an OnlineTimeTable client so screens can start the airports and timetable requests and
 * receive their progress through one OnApiListener. Each Api owns its own client and a
 * SoapEventHandler that the client calls back. The handler forwards every event to whatever
 * listener is in onApiListener at that moment. Callers set onApiListener before starting a
 * request, because events that arrive while it is null are dropped.
 */
package by.talveza.belavia.service.wsdl.api;

import by.talveza.belavia.service.wsdl.IWsdl2CodeEvents;
import by.talveza.belavia.service.wsdl.OnlineTimeTable;
import by.talveza.belavia.service.wsdl.WS_Enums;
import by.talveza.belavia.ui.utils.PreferencesUtils;

public class Api {
    
    public static Api getInstance(){
        // Each call builds a fresh Api with its own client and handler, so a listener set on one
        // instance never sees another instance's events.
        return new Api();
    }
    
    public ApiListener.OnApiListener onApiListener;
    
    private OnlineTimeTable mOnlineTimeTable;
    private SoapEventHandler mSoapEventHandler;
    
    private Api(){
        initApi();
    }
    
    private void initApi(){
        mSoapEventHandler = new SoapEventHandler();
        mOnlineTimeTable = new OnlineTimeTable();
        // Wiring the handler here is what routes every client event into onApiListener.
        mOnlineTimeTable.eventHandler = mSoapEventHandler;
    }
    
    public void getAirports(){
        try {
            mOnlineTimeTable.GetAirportsListAsync(PreferencesUtils.getSettings());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void getFlights(String airport,WS_Enums.TimeTableType type,String viewDate){
        try {
            mOnlineTimeTable.GetTimeTableAsync(airport,type,viewDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static class ApiListener {
        
        /**
         * A no-op base, so callers override only the callbacks they need.
         */
        public static class SimpleApiListener implements OnApiListener {
            
            @Override
            public void onStartRequest() {
                
            }
            
            @Override
            public void onFinish(String methodName, Object data) {
                
            }
            
            @Override
            public void onException(Exception e) {
                
            }
            
            @Override
            public void onEndedRequest() {
                
            }
        }
        
        public interface OnApiListener {
            public void onStartRequest();
            public void onFinish(String methodName, Object data);
            public void onException(Exception e);
            public void onEndedRequest();
        }
    }
    
    /**
     * Kept non-static so each callback reads the enclosing Api's current listener; every method is
     * a null-checked forward.
     */
    public class SoapEventHandler implements IWsdl2CodeEvents{
        
        @Override
        public void Wsdl2CodeStartedRequest() {
            if(onApiListener!=null){
                onApiListener.onStartRequest();
            }
        }
        
        @Override
        public void Wsdl2CodeFinished(String methodName, Object Data) {
            if(onApiListener!=null){
                onApiListener.onFinish(methodName, Data);
            }
        }
        
        @Override
        public void Wsdl2CodeFinishedWithException(Exception ex) {
            if(onApiListener!=null){
                onApiListener.onException(ex);
            }
        }
        
        @Override
        public void Wsdl2CodeEndedRequest() {
            if(onApiListener!=null){
                onApiListener.onEndedRequest();
            }
        }
        
    }
    
}
