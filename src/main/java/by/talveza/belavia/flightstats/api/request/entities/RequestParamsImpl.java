/*
 * Builds query parameters by reflection. toParamMap puts in the app id and key from string
 * resources, then adds the fields declared on the concrete subclass, converting each with
 * String.valueOf. Fields annotated with the IGNORE type are skipped. It calls
 * BelaviaApplication.get(), so it works only after the application's onCreate has run.
 */
package by.talveza.belavia.flightstats.api.request.entities;

import android.util.Log;

import by.talveza.belavia.application.BelaviaApplication;
import by.talveza.belavia.extended.R;
import by.talveza.belavia.flightstats.api.request.entities.annotation.EntityAnnotation;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class RequestParamsImpl implements RequestParams {
	
	private static final String APP_ID = "appId";
	private static final String APP_KEY = "appKey";
	
	private static final String TAG = RequestParamsImpl.class.getSimpleName();
	
	@Override
	public Map<String, String> toParamMap() {
		Map<String, String> params = new HashMap<String, String>();
		
		params.put(APP_ID, BelaviaApplication.get().getString(R.string.app_id));
		params.put(APP_KEY, BelaviaApplication.get().getString(R.string.app_key));
		
		EntityAnnotation annotation;
		// getDeclaredFields lists only the concrete class's own fields, not those inherited from
		// superclasses.
		Field[] fields = getClass().getDeclaredFields();
		for(Field f : fields){
			if(f.isAnnotationPresent(EntityAnnotation.class)){
				annotation = f.getAnnotation(EntityAnnotation.class);
				if(annotation.getType() == EntityAnnotation.EntityType.IGNORE){
					continue;
				}
			}
			try {
				// A field whose value cannot be read is logged and left out. A null value becomes
				// the string "null".
				params.put(f.getName(), String.valueOf(f.get(this)));
				Log.v(TAG, "Field name = " +  f.getName() + " and value = " + f.get(this));
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
				e.printStackTrace();
			}
		}
		
		// Only logs the pairs and leaves the returned map unchanged.
		toString(params); 
		
		return params;
	}
	
	public void toString(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		Set<Map.Entry<String, String>> entries = params.entrySet();
		
		for (Map.Entry<String, String> e : entries) {
			sb.append(e.getKey()).append("=").append(e.getValue())
					.append("&");
		}
		
		Log.v(TAG, "Params = " + sb.toString());
	}

}
