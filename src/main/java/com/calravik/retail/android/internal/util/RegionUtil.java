package com.calravik.retail.android.internal.util;

import com.calravik.retail.android.internal.model.LocationResult;
import com.calravik.retail.android.internal.model.Region;

/** Distances of regions; with no location known the distance is 0. */
public final class RegionUtil {
    private RegionUtil() {
    }

    public static double distance(Region region, LocationResult location) {
        return location == null ? 0 : DistanceUtil.distance(region.location, location);
    }
}
