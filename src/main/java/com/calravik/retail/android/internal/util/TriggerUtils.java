package com.calravik.retail.android.internal.util;

import com.calravik.retail.android.internal.model.Region;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Sorting matched regions for notification. */
public final class TriggerUtils {
    private TriggerUtils() {
    }

    /** A region that notifies directly is offered at once; the others go through the filter. */
    public static void collect(Region region, List<Region> toOffer, Set<Region> instant, Set<Region> toFilter) {
        if (region.notifyDirectly) {
            toOffer.add(region);
            instant.add(region);
        } else {
            toFilter.add(region);
        }
    }

    public static List<Region> distinct(List<Region> regions) {
        return new ArrayList<>(new LinkedHashSet<>(regions));
    }
}
