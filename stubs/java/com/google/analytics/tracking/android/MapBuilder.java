/*
 * Stand-in for the Google Analytics v3 hit builder (an analytics service, not rebuilt here):
 * builds an event hit as a map of its fields. See README.md, "Stand-ins".
 */
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder {

    private final Map<String, String> mHit = new LinkedHashMap<String, String>();

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        builder.mHit.put("hitType", "event");
        builder.mHit.put("eventCategory", category);
        builder.mHit.put("eventAction", action);
        builder.mHit.put("eventLabel", label);
        if (value != null) {
            builder.mHit.put("eventValue", value.toString());
        }
        return builder;
    }

    public Map<String, String> build() {
        return new LinkedHashMap<String, String>(mHit);
    }
}
