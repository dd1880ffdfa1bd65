/*
 * Holds an unchanging latitude and longitude, each readable through two accessors that return the
 * same field; all four are final, so subclasses such as LocationResult cannot alter them.
 */
package com.calravik.retail.android.internal.model;

/** A point on the map, in degrees. */
public class GeoLocation {
    private final double latitude;
    private final double longitude;

    public GeoLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final double getLongitude() {
        return longitude;
    }

    public final double latitude() {
        return latitude;
    }

    public final double longitude() {
        return longitude;
    }
}
