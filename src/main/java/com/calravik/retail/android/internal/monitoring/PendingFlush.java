/*
 * Runs once per window scheduled by BeaconMonitoringService.handleIntent and delivers the
 * collected beacon events to the service's listener.
 */
package com.calravik.retail.android.internal.monitoring;

import com.calravik.retail.android.internal.core.SimpleCallback;
import com.calravik.retail.android.internal.util.Describer;

import java.util.ArrayList;

final class PendingFlush implements SimpleCallback {
    final BeaconMonitoringService service;

    PendingFlush(final BeaconMonitoringService service) {
        this.service = service;
    }

    @Override
    public void onComplete() {
        final BeaconMonitoringService owner = this.service;

        try {
            Describer.describe(owner.foundBeacons);
            // A beacon both found and lost in the window is reported only as found: found {A} with
            // lost {A, B} leaves lost {B}.
            owner.lostBeacons.removeAll(owner.foundBeacons);
            Describer.describe(owner.lostBeacons);
            owner.listener.onRegionEvents(new ArrayList<>(owner.foundBeacons), new ArrayList<>(owner.lostBeacons), owner.pendingCallback);
            // The sets are cleared only after the listener returns. If the listener throws, the
            // events stay for the next flush, while the finally block still releases the job and
            // reopens the window.
            owner.foundBeacons.clear();
            owner.lostBeacons.clear();
        } finally {
            owner.pendingCallback.release();
            owner.pendingCallback = null;
        }
    }
}
