/*
 * Turns trigger results into matching passes: each pass holds the job open, asks the location
 * fetcher for a fix, then on the database runner checks the cooldown, runs the geofence matcher
 * and passes the nearest regions to the geofence monitor. The constructor registers the runner as
 * the monitor's result callback, so results reported back start new passes. The job is acquired
 * before the fetch and released only after the database step has run.
 */
package com.calravik.retail.android.internal.trigger;

import android.content.Context;

import com.calravik.retail.android.internal.DatabaseRunner;
import com.calravik.retail.android.internal.JobContext;
import com.calravik.retail.android.internal.check.Checkable;
import com.calravik.retail.android.internal.core.SimpleCallback;
import com.calravik.retail.android.internal.model.JobType;
import com.calravik.retail.android.internal.model.LocationResult;
import com.calravik.retail.android.internal.model.Region;
import com.calravik.retail.android.internal.model.Trigger;
import com.calravik.retail.android.internal.monitor.mode.RunMode;
import com.calravik.retail.android.internal.triggers.ActionCallback;
import com.calravik.retail.android.internal.triggers.ActionResultCallback;
import com.calravik.retail.android.internal.triggers.JobCallback;
import com.calravik.retail.android.internal.triggers.LocationCallback;
import com.calravik.retail.android.internal.triggers.LocationListener;
import com.calravik.retail.android.internal.util.ErrorLogger;
import com.calravik.retail.android.internal.util.Optional;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs a matching pass when a trigger fires (a significant move, or a geofence transition): it asks
 * for the location, and on the database thread checks the cooldown, matches the location against
 * the geofences and hands the nearest ones to the geofence monitor. The job stays open until the
 * pass has ended.
 */
public final class TriggerRunner implements ActionResultCallback, JobCallback {
    /** The mode of the pass that runs next. */
    public static final class RunModeTracker {
        /**
         * Written under the tracker's lock; null means no mode is set.
         */
        private RunMode mode;

        public synchronized void set(RunMode mode) {
            this.mode = mode;
        }

        public synchronized void reset() {
            mode = null;
        }
    }

    /** A pass a trigger starts has no one waiting for its end. */
    private static final ReadyCallback NOBODY_WAITS = new ReadyCallback() {
        @Override
        public void onReady() {
        }
    };

    public final RunModeTracker runModeTracker = new RunModeTracker();

    private final Context context;
    private final ActionCallback locationFetcher;
    private final DatabaseRunner databaseRunner;
    private final Checkable cooldownChecker;
    private final RegionMatcher geofenceMatcher;
    private final LocationListener geofenceMonitor;

    public TriggerRunner(Context context, ActionCallback locationFetcher, DatabaseRunner databaseRunner,
                         Checkable cooldownChecker, RegionMatcher geofenceMatcher, LocationListener geofenceMonitor) {
        this.context = context;
        this.locationFetcher = locationFetcher;
        this.databaseRunner = databaseRunner;
        this.cooldownChecker = cooldownChecker;
        this.geofenceMatcher = geofenceMatcher;
        this.geofenceMonitor = geofenceMonitor;
        // Registering in the constructor means the monitor can call back into this runner as soon
        // as the runner is built.
        geofenceMonitor.setResultCallback(this);
    }

    @Override
    public void onJobResult(JobContext job, Optional<Trigger> trigger) {
        // Geofence job results run as TRIGGER_GEOFENCE passes and action results as TRIGGER_SLC
        // passes; neither has a waiter, so NOBODY_WAITS is passed.
        run(false, false, JobType.TRIGGER_GEOFENCE, job, NOBODY_WAITS, trigger);
    }

    @Override
    public void onActionResult(JobContext job, Optional<Trigger> trigger) {
        run(false, false, JobType.TRIGGER_SLC, job, NOBODY_WAITS, trigger);
    }

    /** The data update and the location mode are not this runner's: it matches the fix it gets. */
    public void run(boolean updateData, boolean singleLocationRequest, final JobType jobType,
                    final JobContext job, final ReadyCallback ready, final Optional<Trigger> trigger) {
        // Acquired before the asynchronous fetch so the job stays open while the fix and the
        // database step are pending; the matching release is in the finally below.
        job.acquire();
        locationFetcher.onAction(new LocationCallback() {
            @Override
            public void onLocationResult(final Optional<LocationResult> location) {
                // Matching reads and writes the database, so it is queued on the database runner
                // instead of running inside the location callback.
                databaseRunner.enqueue(new SimpleCallback() {
                    @Override
                    public void onComplete() {
                        try {
                            // The cooldown is checked before matching; if it throws, the finally
                            // still releases the job but ready is not told.
                            cooldownChecker.checkCooldown();
                            if (location.isPresent()) {
                                geofenceMatcher.checkForMatches(location.get(), job, trigger);
                                // The matcher's collection is copied into a list for the monitor;
                                // a null eligible set is passed straight to the matcher.
                                List<Region> nearest = new ArrayList<>(geofenceMatcher.findNearest(location.get(), null));
                                // Optional.of on this non-null list is always present; an empty
                                // list is passed as the third argument.
                                geofenceMonitor.onLocationsChanged(location, Optional.of(nearest),
                                        Optional.of(Collections.<Region>emptyList()), job);
                            } else {
                                ErrorLogger.log(context, trigger, "TriggerRunner",
                                        "No location for the %s pass", jobType);
                            }
                            // Called after matching or after logging the missing fix, so a pass
                            // without a location still ends for its waiter.
                            ready.onReady();
                        } finally {
                            job.release();
                        }
                    }
                });
            }
        }, trigger);
    }
}
