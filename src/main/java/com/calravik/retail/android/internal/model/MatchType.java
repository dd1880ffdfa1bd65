package com.calravik.retail.android.internal.model;

/** How a region is matched: by distance, by a beacon sighting, or by the host's own regions. */
public enum MatchType {
    GEOFENCE, BEACON, EXTERNAL
}
