/*
 * Stand-in for the Google Maps Android API (a map renderer on Google Play services, not rebuilt
 * here): a line on the map; remove takes it off. See README.md, "Stand-ins".
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {

    private final List<Polyline> mMap;
    private final List<LatLng> mPoints;

    public Polyline(List<Polyline> map, List<LatLng> points) {
        mMap = map;
        mPoints = points;
    }

    public void remove() {
        mMap.remove(this);
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }
}
