package com.calravik.retail.android.internal.trigger;

import com.calravik.retail.android.internal.JobContext;
import com.calravik.retail.android.internal.model.LocationResult;
import com.calravik.retail.android.internal.model.Region;
import com.calravik.retail.android.internal.model.Trigger;
import com.calravik.retail.android.internal.util.Optional;

import java.util.Collection;

/** Matches a location against the regions of one kind. */
public interface RegionMatcher {
    void checkForMatches(LocationResult location, JobContext done, Optional<Trigger> trigger);

    Collection<Region> findNearest(LocationResult location, Collection<String> eligibleNotifications);

    void onStop();
}
