/*
 * Stand-in for the Google Maps Android API (a map renderer on Google Play services, not rebuilt
 * here): builds camera moves. See README.md, "Stand-ins".
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // Nothing is drawn, so the padding around the bounds is not kept.
        return new CameraUpdate(bounds);
    }
}
