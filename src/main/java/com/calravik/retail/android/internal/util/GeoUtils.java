package com.calravik.retail.android.internal.util;

import com.calravik.retail.android.internal.model.LocationResult;
import com.calravik.retail.android.internal.model.Region;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Geofence matching helpers. */
public final class GeoUtils {
    private GeoUtils() {
    }

    public static double distance(Region region, LocationResult location) {
        return DistanceUtil.distance(region.location, location);
    }

    /**
     * A geofence in range that notifies on exit is kept as matched until the user leaves it; one
     * that notifies on entry goes to the notification filter.
     */
    public static void classifyMatch(Region region, Set<Region> toEnter, Set<Region> matched,
                                     Set<Region> toFilter) {
        if (region.exitTrigger) {
            matched.add(region);
        } else {
            toFilter.add(region);
        }
    }

    /** Drops the regions that are deleted, in cooldown or already notified. */
    public static Set<Region> filterMatches(Set<Region> regions) {
        Set<Region> matches = new HashSet<>();
        for (Region region : regions) {
            if (!region.deleted && !region.inCooldown && !region.notified) {
                matches.add(region);
            }
        }
        return matches;
    }

    /** Closest match range first, then by id. */
    public static List<Region> toOrderedList(Set<Region> regions) {
        List<Region> ordered = new ArrayList<>(regions);
        Collections.sort(ordered, new Comparator<Region>() {
            @Override
            public int compare(Region a, Region b) {
                return a.matchRange != b.matchRange ? Integer.compare(a.matchRange, b.matchRange)
                        : a.getId().compareTo(b.getId());
            }
        });
        return ordered;
    }

    public static List<Region> byDistance(Collection<Region> regions, final LocationResult location) {
        List<Region> ordered = new ArrayList<>(regions);
        Collections.sort(ordered, new Comparator<Region>() {
            @Override
            public int compare(Region a, Region b) {
                return Double.compare(distance(a, location), distance(b, location));
            }
        });
        return ordered;
    }
}
