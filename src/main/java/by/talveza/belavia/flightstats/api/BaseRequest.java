/*
 * A Volley GET request that builds its URL from the host, base path, method path and query string,
 * then parses the JSON reply with Gson. parseNetworkResponse first checks for a non-null "error"
 * member and turns it into a JsonRpcRemoteException. Otherwise it decodes the whole object into
 * mClass when that is set, or else into mType, and deliverResponse hands the result to the
 * listener. The Type constructors pass a null Class, so that mType decides the decoding.
 */
package by.talveza.belavia.flightstats.api;

import android.util.Log;

import by.talveza.belavia.flightstats.api.exception.JsonRpcRemoteException;
import by.talveza.belavia.flightstats.api.request.entities.RequestParams;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

public class BaseRequest<T> extends Request<T> implements Api.Constants {
	
	private static final String TAG = BaseRequest.class.getSimpleName();
	
	protected Gson mGson = new Gson();
	
	private Response.Listener<T> mListener;
    protected final Class<?> mClass;
    private Type mType;
    
    protected static final boolean isDebug = true;
	
	private String mMethod;
	protected RequestParams mParams;
	
	public BaseRequest(String method, RequestParams params, Response.Listener<T> listener, Response.ErrorListener errorListener, Class<?> clazz) {
        // HOST given here is replaced in practice by the getUrl override, which adds the base
        // path, method path and query.
        super(Method.GET, HOST, errorListener);
        mListener = listener;
        mMethod = method;
        mParams = params;
        mClass = clazz;
    }
	
	public BaseRequest(String method, Response.Listener<T> listener, Response.ErrorListener errorListener, Class<?> clazz) {
        this(method, null, listener, errorListener, clazz);
    }
	
	public BaseRequest(String method, Response.Listener<T> listener, Response.ErrorListener errorListener, Type type) {
		this(method, null, listener, errorListener, (Class<?>)null);
        mType = type;
    }
	
	public BaseRequest(String method, RequestParams params, Response.Listener<T> listener, Response.ErrorListener errorListener, Type type) {
        this(method, params, listener, errorListener, (Class<?>)null);
        mType = type;
    }
	
	@Override
	public Response<T> parseNetworkResponse(NetworkResponse response) {
		String responseData = null;

		try {
			// If the charset is unsupported, responseData stays null when it reaches the parse
			// below.
			responseData = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e){
			e.printStackTrace();
		} 
		
		if(isDebug){
			Log.v(TAG, "Response = " + responseData);
		}

		JsonElement error;
		Response<T> result;
		JsonParser parser = new JsonParser();
		// The cast requires the reply to be a JSON object, so a top-level array or primitive
		// throws ClassCastException.
		JsonObject resp = (JsonObject) parser.parse(new StringReader(responseData));
		
		error = resp.get("error");
		if (error != null && !error.isJsonNull()) {
			VolleyError ve;
			if (error.isJsonObject()) {
				
				JsonObject o = error.getAsJsonObject();
				
				Integer code;
				// Each of the three fields is optional, and a missing one becomes null in the
				// exception.
				if (o.has("httpStatusCode")) {
					code = o.get("httpStatusCode").getAsInt();
				} else {
					code = null;
				}
				
				String message;
				if (o.has("errorId")) {
					message = o.get("errorId").getAsString();
				} else {
					message = null;
				}
				
				String errorMessage;
				if (o.has("errorMessage")) {
					// An object-valued errorMessage is kept as its JSON text, because getAsString
					// throws on an object.
					if (o.get("errorMessage") instanceof JsonObject) {
						errorMessage = o.get("errorMessage").toString();
					} else {
						errorMessage = o.get("errorMessage").getAsString();
					}
				} else {
					errorMessage = null;
				}
				
				ve = new JsonRpcRemoteException(code, message, errorMessage);
			} else {
				// An error that is not an object, such as a string or an array, is wrapped with
				// its JSON text.
				ve = new JsonRpcRemoteException("unknown error, data = " + error.toString());
			}
			result = Response.error(ve);
		} else {
			
			if (mClass != null) {
				// The unchecked cast relies on the caller passing a Class or Type that matches T.
				result = Response.success((T) mGson.fromJson(resp.toString(), mClass), getCacheEntry());
			} else {
				result = Response.success((T) mGson.fromJson(resp.toString(), mType), getCacheEntry());
			}
		}
		
		return result;
	}


	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}
	
	@Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
    }
	
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded" +
                "; charset=" + getParamsEncoding();
	}
	
	/**
	 * Produces "?" followed by key=value pairs joined by "&" in map order. For example, {appId=a,
	 * x=1} gives ?appId=a&x=1, and with no params the result is just "?".
	 */
	protected String getMethodParams() {
		StringBuilder data = new StringBuilder();
		data.append("?");
		int i = 0; 
		if (mParams != null) {
			for (Map.Entry<String, String> entry : mParams.toParamMap().entrySet()) {
				if (i == 0) {
					data.append(entry.getKey()).append("=").append(entry.getValue());
				} else {
					data.append("&").append(entry.getKey()).append("=").append(entry.getValue());
				}
				i++;
			}
		}
		return data.toString();
	}
	
	/**
	 * The system property flightstats.host, when set, replaces HOST.
	 */
	@Override
	public String getUrl() {
		return System.getProperty("flightstats.host", HOST) + BASE_URL + 
				mMethod + getMethodParams();
	}
	
}
