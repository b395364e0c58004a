/*
 * Stand-in for the Google Maps Android API (a map renderer on Google Play services, not rebuilt
 * here): a camera move to the given bounds. See README.md, "Stand-ins".
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdate {

    final LatLngBounds bounds;

    CameraUpdate(LatLngBounds bounds) {
        this.bounds = bounds;
    }
}
