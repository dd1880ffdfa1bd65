// Stand-in for Play services Awareness's LocationFence (play-services-awareness is not served by
// any registry here): a circle, entered or exited.
package com.google.android.gms.awareness.fence;

public final class LocationFence extends AwarenessFence {
    final double latitude;
    final double longitude;
    final double radius;
    final boolean exiting;

    private LocationFence(double latitude, double longitude, double radius, boolean exiting) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.exiting = exiting;
    }

    public static AwarenessFence entering(double latitude, double longitude, double radius) {
        return new LocationFence(latitude, longitude, radius, false);
    }

    public static AwarenessFence exiting(double latitude, double longitude, double radius) {
        return new LocationFence(latitude, longitude, radius, true);
    }
}
