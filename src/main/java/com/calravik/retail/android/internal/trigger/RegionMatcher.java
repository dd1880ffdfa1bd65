package com.calravik.retail.android.internal.trigger;

import com.calravik.retail.android.TriggerType;
import com.calravik.retail.android.internal.JobContext;
import com.calravik.retail.android.internal.model.LocationResult;
import com.calravik.retail.android.internal.model.Region;
import com.calravik.retail.android.internal.model.Trigger;
import com.calravik.retail.android.internal.util.Optional;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Matches a location against the regions of one kind: geofences by distance, the host's own regions
 * by the data the host reports. Each matcher has the calls of its kind.
 */
public interface RegionMatcher {
    default void checkForMatches(LocationResult location, JobContext done, Optional<Trigger> trigger) {
    }

    default Collection<Region> findNearest(LocationResult location, Collection<String> eligibleNotifications) {
        return Collections.emptyList();
    }

    default void onStop() {
    }

    default void reset() {
    }

    default void onLocation(LocationResult location) {
    }

    default void match(Collection<? extends Map<String, String>> externalIds, TriggerType type,
                       JobContext jobContext, Optional<Trigger> trigger) {
    }
}
