/*
 * Stand-in for the Google Maps Android API (a map renderer on Google Play services, not rebuilt
 * here): a marker's icon: a bitmap, or none for the default marker. See README.md, "Stand-ins".
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap mBitmap;

    BitmapDescriptor(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
