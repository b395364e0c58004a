/*
 * Stand-in for the Google Maps Android API (a map renderer on Google Play services, not rebuilt
 * here): a marker on the map; remove takes it off. See README.md, "Stand-ins".
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> mMap;
    private final MarkerOptions mOptions;

    public Marker(List<Marker> map, MarkerOptions options) {
        mMap = map;
        mOptions = options;
    }

    public void remove() {
        mMap.remove(this);
    }

    public LatLng getPosition() {
        return mOptions.position;
    }

    public BitmapDescriptor getIcon() {
        return mOptions.icon;
    }
}
