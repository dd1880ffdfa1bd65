/*
 * Haversine great-circle distance on a sphere of mean radius 6371 km.
 */
package com.calravik.retail.android.internal.util;

import com.calravik.retail.android.internal.model.GeoLocation;

/** Distances on the earth's surface, in metres. */
public final class DistanceUtil {
    private static final double EARTH_RADIUS = 6371000;

    private DistanceUtil() {
    }

    public static double distance(GeoLocation a, GeoLocation b) {
        return distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
    }

    /**
     * Inputs are in degrees and are converted to radians before use.
     */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Example: points one degree of latitude apart on one meridian give h of about 7.6e-5 and
        // a distance of about 111,195 m.
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }
}
