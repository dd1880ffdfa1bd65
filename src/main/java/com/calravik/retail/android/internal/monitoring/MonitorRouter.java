/*
 * Sends location callbacks to either a geofence monitor or an awareness-based monitor, depending
 * on the beacon monitoring preference. The preference is read again on every call, so a change
 * takes effect on the next event.
 */
package com.calravik.retail.android.internal.monitoring;

import com.calravik.retail.android.internal.JobContext;
import com.calravik.retail.android.internal.model.LocationResult;
import com.calravik.retail.android.internal.model.Region;
import com.calravik.retail.android.internal.storage.Preferences;
import com.calravik.retail.android.internal.triggers.JobCallback;
import com.calravik.retail.android.internal.triggers.LocationListener;
import com.calravik.retail.android.internal.util.Optional;

import java.util.List;

public final class MonitorRouter implements LocationListener {
    private final Preferences settings;

    private final GeofenceMonitor2 geofenceMonitor;
    private final AwarenessGeofenceMonitor beaconMonitor;

    public MonitorRouter(
            final GeofenceMonitor2 geofenceMonitor,
            final AwarenessGeofenceMonitor beaconMonitor,
            final Preferences settings
    ) {
        this.geofenceMonitor = geofenceMonitor;
        this.beaconMonitor = beaconMonitor;
        this.settings = settings;
    }

    private boolean isBeaconMonitoringEnabled() {
        // An unset preference counts as false, so the geofence monitor is used by default.
        return (Boolean) this.settings.beaconMonitoringEnabled().getOrElse(false);
    }

    @Override
    public void onStart(final JobContext job) {
        if (this.isBeaconMonitoringEnabled()) {
            this.beaconMonitor.onStart(job);
        } else {
            this.geofenceMonitor.onStart(job);
        }
    }

    @Override
    public void setResultCallback(final JobCallback callback) {
        // Both monitors get the callback, so results reach it whichever monitor the preference
        // selects.
        this.geofenceMonitor.setResultCallback(callback);
        this.beaconMonitor.setResultCallback(callback);
    }

    @Override
    public void onLocationsChanged(
            final Optional<LocationResult> result,
            final Optional<List<Region>> enter,
            final Optional<List<Region>> exit,
            final JobContext jobContext
    ) {
        if (this.isBeaconMonitoringEnabled()) {
            // With beacon monitoring on, each location change also starts the geofence monitor
            // with the same job before the beacon monitor handles the regions.
            this.geofenceMonitor.onStart(jobContext);
            this.beaconMonitor.onLocationsChanged(result, enter, exit, jobContext);
        } else {
            this.geofenceMonitor.onLocationsChanged(result, enter, exit, jobContext);
        }
    }
}
