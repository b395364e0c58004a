/*
 * Wraps one Volley request queue for FlightStats calls. getInstance lazily creates a single Api
 * bound to the first Context it receives. Each get method builds a BaseRequest from a method path
 * and parameters, sets its retry policy and enqueues it. getObject decodes the reply into a Class,
 * while getCollection decodes it into a generic Type. The tagged variants let callers cancel
 * through cancelTask, and the tagged getCollection first cancels pending requests with the same
 * tag, so only the newest one stays queued.
 */
package by.talveza.belavia.flightstats.api;

import android.content.Context;
import android.util.Log;

import by.talveza.belavia.flightstats.api.request.entities.RequestParams;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.lang.reflect.Type;

public class Api {
	
	/**
	 * Interface for constants:
	 *  host and base path;
	 */
	public interface Constants {
		public static final String HOST = "https://api.flightstats.com";
		public static final String BASE_URL = "/flex/flightstatus/rest/v2/json";
	}
	
	/**
	 * Method paths appended to the base URL, with format
	 * placeholders for their path parameters.
	 */
	public static class Methods {
		/**
		 * Takes two strings and then three integers, for example format with "AAA", "BBB", 1, 2, 3
		 * gives /route/status/AAA/BBB/dep/1/2/3.
		 */
		public static final String METHOD_ROUTE = "/route/status/%s/%s/dep/%d/%d/%d"; 
		public static final String METHOD_FLIGHT = "/flight/track/%d";
	}
	
	private static Api sApi;
	
	private static final String TAG = Api.class.getSimpleName();
	private static final int MY_SOCKET_TIMEOUT_MS = 50000; 
	
	private final RequestQueue mQueue;
	
	public static Api getInstance(Context context) {
		if (sApi == null) {
			sApi = new Api(context);
		}
		return sApi;
	}
	
	private Api(Context context) {
		mQueue = Volley.newRequestQueue(context, new HurlStack());
	}
	
	public <T> Request getObject(String method, RequestParams params, Response.Listener<T> listener,
			Response.ErrorListener errorListener, Class<T> clazz) {
		BaseRequest<T> request = new BaseRequest<T>(method, params, listener, errorListener, clazz);
		// One retry after the first attempt. Volley grows the timeout by timeout times the
		// multiplier, so with 1f the retry waits up to 50000 + 50000 = 100000 ms.
		request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 1, 1f));
		return mQueue.add(request);
	}
	
	public <T> Request getObject(String method, RequestParams params, Response.Listener<T> listener,
			Response.ErrorListener errorListener, Class<T> clazz, Object tag) {
		BaseRequest<T> request = new BaseRequest<T>(method, params, listener, errorListener, clazz);
		request.setTag(tag);
		request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 1, 1f));
		return mQueue.add(request);
	}
	
	public <T> Request getCollection(String method, RequestParams params, Response.Listener<T> listener,
			Response.ErrorListener errorListener, Type type) {
		BaseRequest<T> request = new BaseRequest<T>(method, params, listener, errorListener, type);
		request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 1, 1f));
		return mQueue.add(request);
	}
	
	public <T> Request getCollection(String method, RequestParams params, Response.Listener<T> listener,
			Response.ErrorListener errorListener, Type type, Object tag) {
		cancelTask(tag);
		BaseRequest<T> request = new BaseRequest<T>(method, params, listener, errorListener, type);
		request.setTag(tag);
		request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 1, 1f));
		return mQueue.add(request);
	}
	
	public void cancelTask(final Object tag) {
        // tag must be non-null, since toString is called on it.
        Log.v(TAG, "Cancel task for tag = " + tag.toString());
        mQueue.cancelAll(tag);
        
    }


}
