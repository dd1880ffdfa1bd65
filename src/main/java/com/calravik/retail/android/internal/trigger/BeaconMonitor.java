/*
 * Starts and stops beacon monitoring through an optional trigger manager as service and job
 * lifecycle events arrive, and turns reported beacon entries and exits into region matching. Every
 * start path runs startMonitoring. It does nothing without a manager and skips when background
 * location is off. It stops monitoring when no beacon UUIDs are configured, and otherwise parses
 * the configured UUIDs and schedules triggers for them. onRegionEvents creates a request and
 * fetches a location asynchronously. It hands both beacon sets with that location to the match
 * callback, holding the job context acquired until the location callback has run.
 */
package com.calravik.retail.android.internal.trigger;

import android.content.Context;

import com.calravik.retail.android.internal.JobContext;
import com.calravik.retail.android.internal.core.RegionMatchCallback;
import com.calravik.retail.android.internal.core.RequestTracker;
import com.calravik.retail.android.internal.model.JobType;
import com.calravik.retail.android.internal.model.LocationResult;
import com.calravik.retail.android.internal.model.RegionEvent;
import com.calravik.retail.android.internal.model.Trigger;
import com.calravik.retail.android.internal.monitoring.BeaconEventListener;
import com.calravik.retail.android.internal.lifecycle.ServiceListener;
import com.calravik.retail.android.internal.storage.Preferences;
import com.calravik.retail.android.internal.triggers.ActionCallback;
import com.calravik.retail.android.internal.triggers.JobListener;
import com.calravik.retail.android.internal.triggers.LocationCallback;
import com.calravik.retail.android.internal.triggers.TriggerManager;
import com.calravik.retail.android.internal.util.ErrorLogger;
import com.calravik.retail.android.internal.util.LogLevel;
import com.calravik.retail.android.internal.util.Optional;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class BeaconMonitor
        implements JobListener, BeaconEventListener, TriggerListener, ServiceListener {
    /**
     * When empty, both startMonitoring and stopMonitoring return at once, so no lifecycle event
     * has any monitoring effect.
     */
    private final Optional<TriggerManager> monitorProvider;
    private final Preferences settings;
    final RegionMatchCallback matcher;
    private final ActionCallback locationFetcher;
    final Context context;
    final RequestTracker requests;

    public BeaconMonitor(Optional<TriggerManager> monitorProvider,
            Preferences settings, RegionMatchCallback matcher,
            ActionCallback locationFetcher, Context context, RequestTracker requests) {
        this.monitorProvider = monitorProvider;
        this.settings = settings;
        this.matcher = matcher;
        this.locationFetcher = locationFetcher;
        this.context = context;
        this.requests = requests;
    }

    private void stopMonitoring(JobContext jobContext) {
        if (monitorProvider.isEmpty()) {
            return;
        }
        ErrorLogger.log(context, LogLevel.absent(), "BeaconService",
                "stopping beacons monitoring");
        monitorProvider.get().stopTrigger(jobContext);
    }

    private void startMonitoring(JobContext jobContext, Optional<Trigger> trigger) {
        if (monitorProvider.isEmpty()) {
            return;
        }
        // When background location is reported off, this returns without calling stopMonitoring,
        // so a monitor that is already running is left as it was.
        if (!settings.isBackgroundLocationEnabled().getValue(true)) {
            ErrorLogger.log(context, trigger, "BeaconService",
                    "Not performing beacon monitoring. Background location is not enabled.");
            return;
        }

        Set<String> uuids = settings.getBeaconUuids();
        // An empty UUID set is treated as a request to stop, so clearing all UUIDs from settings
        // turns monitoring off the next time a start path runs.
        if (uuids.isEmpty()) {
            ErrorLogger.log(context, trigger, "BeaconService",
                    "stop monitoring beacons");
            stopMonitoring(jobContext);
        } else {
            ErrorLogger.log(context, trigger, "BeaconService",
                    "monitoring beacon UUIDs: %s", uuids);
            Set<UUID> monitoredUuids = new HashSet<UUID>(uuids.size());
            for (String uuidJson : uuids) {
                // Dashes are stripped so UUIDs stored with or without them are handled alike; a
                // 36-character dashed UUID becomes 32 characters, and dashes are then put back
                // after characters 8, 12, 16 and 20.
                String uuidString = uuidJson.replace("-", "");

                // A single entry of the wrong length throws and ends the whole start, so nothing
                // is scheduled and UUIDs already parsed in this loop are dropped.
                if (uuidString.length() != 32) {
                    throw new IllegalArgumentException("Length must be 32");
                }

                // Rebuild the canonical 8-4-4-4-12 form
                String reformatted = uuidString.substring(0, 8) + '-' +
                        uuidString.substring(8, 12) + '-' +
                        uuidString.substring(12, 16) + '-' +
                        uuidString.substring(16, 20) + '-' +
                        uuidString.substring(20, 32);

                // UUID.fromString throws IllegalArgumentException on non-hex characters; the
                // HashSet keeps one copy when the same UUID is stored both with and without
                // dashes.
                monitoredUuids.add(UUID.fromString(reformatted));
            }
            monitorProvider.get().scheduleTriggers(monitoredUuids, jobContext, trigger);
        }
    }

    /**
     * onStop, onDestroy and onStopService all reduce to stopMonitoring.
     */
    @Override
    public void onStop(JobContext jobContext) {
        stopMonitoring(jobContext);
    }

    @Override
    public void onRegionEvents(final Collection<RegionEvent> entered,
            final Collection<RegionEvent> exited, final JobContext jobContext) {
        // A fresh request is created for each batch of beacon events, typed as a beacon trigger
        // and tied to this class.
        final Optional<Trigger> trigger = requests.createRequest(
                JobType.TRIGGER_BEACON, getClass());
        ErrorLogger.log(context, trigger, "BeaconService",
                "new beacon triggers. Entered: %s, Exited %s", entered.toString(), exited.toString());
        // Without a location fetcher the events are logged but never matched; only requests.start
        // runs afterwards.
        if (locationFetcher != null) {
            // The job context is acquired before the asynchronous fetch and released inside the
            // callback, so it stays held until matching is done or skipped.
            jobContext.acquire();
            // The request is finished before the fetch and started again inside the callback once
            // the location result has been handled.
            requests.finish(trigger);
            locationFetcher.onAction(new LocationCallback() {
                @Override
                public void onLocationResult(Optional<LocationResult> locationResult) {
                    if (!locationResult.isEmpty()) {
                        ErrorLogger.log(context, trigger, "BeaconService",
                            "running beacon matches for location: %s", locationResult.get().toString());
                        matcher.handleRegionTriggers(entered, exited, jobContext,
                                locationResult.get(), trigger);
                    } else {
                        ErrorLogger.log(context, trigger, "BeaconService",
                                "skipping beacon match because could not find your location");
                    }
                    // The release runs on both branches, pairing it with the acquire made before
                    // the fetch.
                    jobContext.release();
                    requests.start(trigger);
                }
            }, trigger);
        }
        requests.start(trigger);
    }

    @Override
    public void onStart(JobContext jobContext, Optional<Trigger> trigger) {
        startMonitoring(jobContext, trigger);
    }

    @Override
    public void onDestroy(JobContext jobContext) {
        stopMonitoring(jobContext);
    }

    @Override
    public void onStopService(JobContext jobContext, Optional<Trigger> trigger) {
        stopMonitoring(jobContext);
    }

    /**
     * Pausing leaves any running beacon monitoring in place.
     */
    @Override
    public void onPause(JobContext jobContext, Optional<Trigger> trigger) {
    }

    @Override
    public void onJobStarted(JobContext jobContext, Optional<Trigger> trigger) {
        // startMonitoring runs between finish and start on the same trigger, the same order used
        // around the location fetch in onRegionEvents.
        requests.finish(trigger);
        startMonitoring(jobContext, trigger);
        requests.start(trigger);
    }

    @Override
    public void onJobFinished(JobContext jobContext, Optional<Trigger> trigger) {
    }

    /**
     * A retry reads the UUID settings again and schedules anew, without the finish and start calls
     * that onJobStarted places around it.
     */
    @Override
    public void onRetry(JobContext jobContext, Optional<Trigger> trigger) {
        startMonitoring(jobContext, trigger);
    }
}
