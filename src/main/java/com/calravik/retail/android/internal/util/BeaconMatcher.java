package com.calravik.retail.android.internal.util;

import com.calravik.retail.android.FilterableNotification;
import com.calravik.retail.android.internal.model.LocationResult;
import com.calravik.retail.android.internal.model.Region;

/** Makes the notification a beacon region gives; a beacon matches at its own range. */
public final class BeaconMatcher {
    public FilterableNotification match(Region region, LocationResult location) {
        return new FilterableNotification(region, region.matchRange);
    }
}
