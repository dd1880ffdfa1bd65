package com.calravik.retail.android.internal.model;

/** A location fix and its accuracy in metres. */
public final class LocationResult extends GeoLocation {
    public final float accuracy;

    public LocationResult(double latitude, double longitude, float accuracy) {
        super(latitude, longitude);
        this.accuracy = accuracy;
    }
}
