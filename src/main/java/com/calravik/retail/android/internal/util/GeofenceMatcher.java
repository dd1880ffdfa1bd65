package com.calravik.retail.android.internal.util;

import com.calravik.retail.android.FilterableNotification;
import com.calravik.retail.android.internal.model.LocationResult;
import com.calravik.retail.android.internal.model.Region;

/**
 * Makes the notification a geofence gives, its match range held within the configured range
 * (a bound of 0 is no bound).
 */
public final class GeofenceMatcher {
    public FilterableNotification match(Region region, LocationResult location, int rangeMin, int rangeMax) {
        int range = Math.max(region.matchRange, rangeMin);
        return new FilterableNotification(region, rangeMax > 0 ? Math.min(range, rangeMax) : range);
    }
}
