package by.talveza.belavia.flightstats.api.exception;

import com.android.volley.VolleyError;

/**
 * The error object of a FlightStats answer, handed to the request's error listener.
 */
public class JsonRpcRemoteException extends VolleyError {

	private static final long serialVersionUID = -2718003475262925612L;

	/**
	 * httpStatusCode of the error object, or null when it had none.
	 */
	public final Integer code;
	public final String errorId;

	public JsonRpcRemoteException(Integer code, String errorId, String errorMessage) {
		super(errorMessage);
		this.code = code;
		this.errorId = errorId;
	}

	public JsonRpcRemoteException(String message) {
		this(null, null, message);
	}
}
