/*
 * Lets a region manager check its current monitored regions for one job type, passing along the
 * trigger this listener was created with.
 */
package com.calravik.retail.android.internal.core;

import com.calravik.retail.android.internal.model.JobType;
import com.calravik.retail.android.internal.model.MonitoredRegion;
import com.calravik.retail.android.internal.util.Optional;

import java.util.Set;

final class RegionListenerImpl implements RegionManager.Listener {

    final Optional trigger;
    final RegionManager regionManager;
    final JobType jobType;

    RegionListenerImpl(RegionManager regionManager, Optional trigger, JobType jobType) {
        this.regionManager = regionManager;
        this.trigger = trigger;
        this.jobType = jobType;
    }

    @Override
    public void handle(RegionEventHandler.ResultCallback callback) {
        Set<MonitoredRegion> regions = regionManager.regions.get();
        // There are no regions to check
        if (regions.isEmpty()) {
            // With no regions the callback gets true and the trigger right away, and handleRegions
            // is not called.
            callback.onResult(true, trigger);
            return;
        }
        regionManager.handleRegions(regions, null, null, null, jobType, callback, trigger);
    }
}
