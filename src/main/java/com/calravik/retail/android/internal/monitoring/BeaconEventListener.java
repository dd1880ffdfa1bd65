package com.calravik.retail.android.internal.monitoring;

import com.calravik.retail.android.internal.JobContext;
import com.calravik.retail.android.internal.model.RegionEvent;

import java.util.Collection;

/** Told which beacons were seen and lost since the last flush. */
public interface BeaconEventListener {
    void onRegionEvents(Collection<RegionEvent> entered, Collection<RegionEvent> exited, JobContext jobContext);
}
