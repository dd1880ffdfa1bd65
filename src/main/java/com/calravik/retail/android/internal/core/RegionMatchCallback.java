/*
 * Receives the regions entered and exited in one event, together with the job context, the
 * location at that moment and the optional trigger, so both sets are handled in a single call.
 */
package com.calravik.retail.android.internal.core;

import com.calravik.retail.android.internal.JobContext;
import com.calravik.retail.android.internal.model.LocationResult;
import com.calravik.retail.android.internal.model.RegionEvent;
import com.calravik.retail.android.internal.model.Trigger;
import com.calravik.retail.android.internal.util.Optional;

import java.util.Collection;

/**
 * Callbacks for when regions have been triggered
 */
public interface RegionMatchCallback {

    void handleRegionTriggers(Collection<RegionEvent> entered, Collection<RegionEvent> exited,
            JobContext context, LocationResult locationResult, Optional<Trigger> trigger);
}
