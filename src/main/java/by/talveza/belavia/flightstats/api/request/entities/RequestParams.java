/*
 * Supplies the query parameters that BaseRequest appends to its URL, as name-to-value strings.
 */
package by.talveza.belavia.flightstats.api.request.entities;

import java.util.Map;

public interface RequestParams {
	
	Map<String, String> toParamMap();

}
