/*
 * Stand-in for the Google Maps Android API (a map renderer on Google Play services, not rebuilt
 * here): the map's UI switches, kept and not shown. See README.md, "Stand-ins".
 */
package com.google.android.gms.maps;

/** Nothing is drawn, so the switches change nothing. */
public class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
