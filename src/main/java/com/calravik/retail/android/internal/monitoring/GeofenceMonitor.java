package com.calravik.retail.android.internal.monitoring;

import com.calravik.retail.android.internal.JobContext;
import com.calravik.retail.android.internal.model.Trigger;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.triggers.TriggerCallback;

/**
 * Start monitoring of geofences, and provide callbacks when something occurs.
 */
public interface GeofenceMonitor {

    /**
     * Start geofence monitoring.
     */
    void startMonitoring(JobContext context, Optional<Trigger> trigger);

    /**
     * Register a geofence monitor callback.
     */
    void onGeofenceEvent(TriggerCallback geofenceEventCallback);

    /**
     * Counterpart of startMonitoring, taking the same job context and optional trigger.
     */
    void stopMonitoring(JobContext context, Optional<Trigger> trigger);
}
