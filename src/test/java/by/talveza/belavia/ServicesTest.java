/*
 * Exercises the failure paths beneath the screens without driving any UI. A SOAP call through
 * OnlineTimeTable must report its fault only through the IWsdl2CodeEvents callback and return
 * null. FlightStats answers are fed straight into BaseRequest.parseNetworkResponse, where any
 * non-null "error" member turns the response into a JsonRpcRemoteException.
 */
package by.talveza.belavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import by.talveza.belavia.flightstats.api.BaseRequest;
import by.talveza.belavia.flightstats.api.exception.JsonRpcRemoteException;
import by.talveza.belavia.flightstats.api.response.entities.holders.RouteHolder;
import by.talveza.belavia.service.wsdl.IWsdl2CodeEvents;
import by.talveza.belavia.service.wsdl.OnlineTimeTable;
import by.talveza.belavia.service.wsdl.WS_Enums;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The error paths under the screens: SOAP faults and FlightStats error objects. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends AppRun {

    @Test
    public void aSoapFaultGoesToTheHandlerAndTheCallReturnsNull() {
        final List<Exception> failures = new ArrayList<>();
        // Only the exception callback records anything, so the list counts exactly how many
        // failures reached the handler.
        OnlineTimeTable service = new OnlineTimeTable(new IWsdl2CodeEvents() {
            public void Wsdl2CodeFinished(String methodName, Object data) {
            }

            public void Wsdl2CodeFinishedWithException(Exception ex) {
                failures.add(ex);
            }

            public void Wsdl2CodeEndedRequest() {
            }

            public void Wsdl2CodeStartedRequest() {
            }
        });
        // The call must not throw: it returns null, and the fault's faultstring arrives as the
        // exception message, checked to occur once.
        assertNull(service.GetTimeTable("XXX", WS_Enums.TimeTableType.Departure, "2026-12-18"));
        assertEquals(1, failures.size());
        assertEquals("Unknown airport XXX", failures.get(0).getMessage());
    }

    private static Response<RouteHolder> parse(String json) {
        // The request is built only to reach its parser, and no network call is made.
        BaseRequest<RouteHolder> request = new BaseRequest<RouteHolder>("/route", null, null, null, RouteHolder.class);
        // The body is encoded as UTF-8 and wrapped the way Volley would deliver it.
        return request.parseNetworkResponse(new NetworkResponse(json.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void anErrorObjectTurnsTheAnswerIntoAnError() {
        JsonRpcRemoteException error = (JsonRpcRemoteException) parse(
                "{\"error\":{\"httpStatusCode\":403,\"errorId\":\"AUTH_FAILURE\",\"errorMessage\":{\"text\":\"no key\"}},"
                        + "\"flightStatuses\":[]}").error;
        // httpStatusCode becomes code and errorId is copied as is.
        assertEquals(Integer.valueOf(403), error.code);
        assertEquals("AUTH_FAILURE", error.errorId);
        // The message is the raw JSON of errorMessage, so "no key" arrives still wrapped as
        // {"text":"no key"}.
        assertEquals("{\"text\":\"no key\"}", error.getMessage());

        // A plain string is still treated as an error, and its message keeps the JSON quotes
        // around "down".
        assertTrue(parse("{\"error\":\"down\"}").error.getMessage().contains("\"down\""));

        // A null "error" counts as success, and flightStatuses is read into RouteHolder, giving
        // flightId 7 for the first entry.
        Response<RouteHolder> ok = parse("{\"error\":null,\"flightStatuses\":[{\"flightId\":7,\"flightNumber\":891}]}");
        assertTrue(ok.isSuccess());
        assertEquals(7, ok.result.flightStatuses.get(0).flightId);
    }
}
