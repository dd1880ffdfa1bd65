/*
 * Requests batched, infrequent location updates from the fused location provider and passes each
 * delivered batch, after filtering, to the location handling of its base trigger. startWithDelay
 * registers a broadcast PendingIntent with action INTENT_SLC for PlotBroadcastHandler, rate
 * limited through lastRequestTime. stop rebuilds an identical Intent so that the removal targets
 * the same registration. handleIntent serves both INTENT_SLC and plot.testLocation: if the
 * test-location setting is on and a test location is stored, either action yields a TRIGGER_SLC
 * request for the callback instead of real locations. Each asynchronous register or unregister
 * holds the JobContext until its Task completes.
 */
package com.calravik.retail.android.internal.monitoring;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.calravik.retail.android.PlotBroadcastHandler;
import com.calravik.retail.android.internal.JobContext;
import com.calravik.retail.android.internal.store.Clock;
import com.calravik.retail.android.internal.storage.Preferences;
import com.calravik.retail.android.internal.model.JobType;
import com.calravik.retail.android.internal.model.Trigger;
import com.calravik.retail.android.internal.power.WakeLock;
import com.calravik.retail.android.internal.core.RequestTracker;
import com.calravik.retail.android.internal.triggers.BaseTrigger;
import com.calravik.retail.android.internal.triggers.LocationFilter;
import com.calravik.retail.android.internal.util.Absent;
import com.calravik.retail.android.internal.util.Callback;
import com.calravik.retail.android.internal.util.ErrorLogger;
import com.calravik.retail.android.internal.util.Function;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.PermissionChecker;
import com.calravik.retail.android.internal.util.Preconditions;
import com.calravik.retail.android.internal.util.Strings;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class LocationUpdateTrigger extends BaseTrigger {
    /**
     * This action names the broadcast carrying location batches and is also one of the two actions
     * returned from getActions.
     */
    private static final String INTENT_SLC = "com.calravik.google-slc";

    private final LocationFilter locationSelector;
    private final TaskRunner taskRunner;
    private final PermissionChecker permissions;
    private final Preferences settings2;
    private final Clock clock;
    /**
     * Milliseconds from clock.now() at the last dispatched request; startWithDelay compares it
     * with the current time.
     */
    private long lastRequestTime;
    private final WakeLock wakeLock;
    private final RequestTracker eventLog;

    public LocationUpdateTrigger(Context context,
                                 Preferences settings,
                                 LocationFilter locationSelector,
                                 TaskRunner taskRunner,
                                 Clock clock,
                                 PermissionChecker permissions,
                                 WakeLock wakeLock,
                                 RequestTracker eventLog) {
        super(context, settings, eventLog);
        Preconditions.checkNotNull(locationSelector);
        Preconditions.checkNotNull(taskRunner);
        Preconditions.checkNotNull(clock);
        Preconditions.checkNotNull(permissions);
        this.locationSelector = locationSelector;
        this.taskRunner = taskRunner;
        this.permissions = permissions;
        this.settings2 = settings;
        this.clock = clock;
        // No request has been made yet, so the first startWithDelay call is not rate limited.
        this.lastRequestTime = 0;
        this.wakeLock = wakeLock;
        this.eventLog = eventLog;
    }

    @Override
    public Collection<String> getActions() {
        return Arrays.asList(
                INTENT_SLC,
                "plot.testLocation");
    }

    @Override
    public void startWithDelay(int frequency, final JobContext jobContext) {
        // Requests are made at most once per minute
        if (clock.now().getTime() - lastRequestTime < 60 * 1000) {
            // For example, a last request at 100000 ms and a current time of 130000 ms differ by
            // 30000, which is below 60000, so the call returns without any request.
            return;
        }

        final LocationRequest request = LocationRequest.create();
        // Updates arrive no more often than every 6 minutes (360 s), while the requested interval
        // is 2 hours.
        request.setFastestInterval(360 * 1000);
        request.setInterval(2 * 60 * 60 * 1000);
        final boolean wantPreciseLocation = (Boolean) settings2.highAccuracyLocation().getOrElse(false);
        request.setPriority(wantPreciseLocation
                ? LocationRequest.PRIORITY_HIGH_ACCURACY
                : LocationRequest.PRIORITY_LOW_POWER);
        // Locations may be held back for up to one minute and delivered together as a batch.
        request.setMaxWaitTime(60 * 1000);
        // The displacement is in meters, half the frequency with a floor of 250. For example,
        // frequency 1000 gives 500, and frequency 300 gives 150, which is raised to 250.
        final float smallestDisplacement = Math.max(frequency * 0.5f, 250);
        request.setSmallestDisplacement(smallestDisplacement);

        // This check comes after the rate limit but before the timestamp update, so a call refused
        // for lack of permission leaves the next call free to try at once.
        if (!permissions.hasLocationPermission()) {
            ErrorLogger.logForTrigger(context, Absent.instance(), "GoogleSlcTrigger",
                    "Cannot register for location updates, because no permission has been granted");
            return;
        }

        // The job is held until the Task callback releases it in its finally block, which runs
        // even if logging the failure throws.
        jobContext.acquire();
        Callback callback = new Callback() {
            @Override
            public void onResult(Object parameterTask) {
                Task task = (Task) parameterTask;

                try {
                    if (!task.isSuccessful()) {
                        String error = Strings.exceptionMessage(task.getException());
                        ErrorLogger.log(context, "GoogleSlcTrigger",
                                "Failed to start SLC monitoring: %s", error);
                    }
                } finally {
                    jobContext.release();
                }
            }
        };

        // The provider client is passed as the Function's input and cast back inside it.
        taskRunner.execute(LocationServices.getFusedLocationProviderClient(context),
                new Function() {
                    @Override
                    public Object call(Object getFusedLocationClientResult) {
                        // The action and component must match the Intent in stop, with the same
                        // request code 0, so removeLocationUpdates finds this registration.
                        final Intent intent = new Intent(INTENT_SLC,
                                null, context, PlotBroadcastHandler.class);
                        PendingIntent pendingIntent = PendingIntent
                                .getBroadcast(context, 0, intent,
                                        PendingIntent.FLAG_UPDATE_CURRENT);
                        return ((FusedLocationProviderClient) getFusedLocationClientResult)
                                .requestLocationUpdates(request, pendingIntent);
                    }
                }, callback);

        // The timestamp is taken right after the request is dispatched, not when it completes, so
        // even a request that later fails blocks further requests for a minute.
        lastRequestTime = clock.now().getTime();
    }

    @Override
    public void handleIntent(Intent intent, JobContext jobContext) {
        String action = intent.getAction();

        // Acquired for every intent handled here, before either action is checked.
        wakeLock.acquire();

        if (INTENT_SLC.equals(action)) {
            boolean useTestLocation = (Boolean) settings2.useTestLocation().getOrElse(false);

            // With the test setting on and a stored test location, the real locations in the
            // intent are ignored and only a trigger is reported.
            if (useTestLocation) {
                Optional<com.calravik.retail.android.internal.model.LocationResult> result = settings2.testLocation();

                if (!result.isEmpty()) {
                    Optional<Trigger> trigger = eventLog.createRequest(
                            JobType.TRIGGER_SLC, getClass());

                    // The callback inherited from the base trigger receives the trigger before the
                    // request is started.
                    this.callback.onActionResult(jobContext, trigger);
                    eventLog.start(trigger);

                    return;
                }
            }

            // Without location extras the intent is ignored. Otherwise the whole batch goes to the
            // filter, whose result (present or absent) is passed to onLocationUpdate.
            if (LocationResult.hasResult(intent)) {
                LocationResult result3 = LocationResult.extractResult(intent);
                List<Location> locations = result3.getLocations();
                Optional<com.calravik.retail.android.internal.model.LocationResult> filtered =
                        locationSelector.filterLocations(locations, Float.MAX_VALUE);

                this.onLocationUpdate(filtered, jobContext);
            }
        } else if ("plot.testLocation".equals(action)) {
            // This action only works through the test setting; when the setting is off or no test
            // location is stored, it does nothing.
            boolean useTestLocation = (Boolean) settings2.useTestLocation().getOrElse(false);

            if (useTestLocation) {
                Optional<com.calravik.retail.android.internal.model.LocationResult> result = settings2.testLocation();

                if (!result.isEmpty()) {
                    Optional<Trigger> trigger = eventLog.createRequest(
                            JobType.TRIGGER_SLC, getClass());

                    this.callback.onActionResult(jobContext, trigger);
                    eventLog.start(trigger);

                    return;
                }
            }
        }
    }

    @Override
    public void stop(final JobContext jobContext) {
        // Without location permission nothing is removed and the job context is not acquired.
        if (!permissions.hasLocationPermission()) {
            return;
        }

        jobContext.acquire();
        Callback callback = new Callback() {
            @Override
            public void onResult(Object parameterTask) {
                Task task = (Task) parameterTask;
                try {
                    if (!task.isSuccessful()) {
                        String error = Strings.exceptionMessage(task.getException());
                        ErrorLogger.log(context, "GoogleSlcTrigger",
                                "Failed to stop SLC monitoring: %s", error);
                    }
                } finally {
                    jobContext.release();
                }
            }
        };

        taskRunner.execute(LocationServices.getFusedLocationProviderClient(context),
                new Function() {
                    @Override
                    public Object call(Object getFusedLocationClientResult) {
                        // This Intent is identical to the one registered in startWithDelay, which
                        // lets the matching PendingIntent be found and its updates removed.
                        final Intent intent = new Intent(INTENT_SLC,
                                null, context, PlotBroadcastHandler.class);
                        PendingIntent pendingIntent = PendingIntent
                                .getBroadcast(context, 0, intent,
                                        PendingIntent.FLAG_UPDATE_CURRENT);
                        return ((FusedLocationProviderClient) getFusedLocationClientResult)
                                .removeLocationUpdates(pendingIntent);
                    }
                }, callback);
    }
}
