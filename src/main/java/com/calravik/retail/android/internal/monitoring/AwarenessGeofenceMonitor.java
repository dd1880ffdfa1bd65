/*
 * Implements the geofence monitor on the Awareness API. Every fence is a LocationFence, and the
 * whole set is combined into one OR fence registered under a single key. Adds and removes go
 * through a FenceOperations client that first checks API availability and then updates that key.
 * The resulting tasks are handed, with the base class callbacks, to the registrar. When the
 * combined fence fires, only a TRUE state creates a geofence trigger request, reports it to the
 * result handler and starts it.
 */
package com.calravik.retail.android.internal.monitoring;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.awareness.Awareness;
import com.google.android.gms.awareness.FenceClient;
import com.google.android.gms.awareness.fence.AwarenessFence;
import com.google.android.gms.awareness.fence.FenceState;
import com.google.android.gms.awareness.fence.FenceUpdateRequest;
import com.google.android.gms.awareness.fence.LocationFence;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.calravik.retail.android.internal.JobContext;
import com.calravik.retail.android.internal.storage.Preferences;
import com.calravik.retail.android.internal.model.GeoLocation;
import com.calravik.retail.android.internal.model.JobType;
import com.calravik.retail.android.internal.model.Region;
import com.calravik.retail.android.internal.model.Trigger;
import com.calravik.retail.android.internal.core.RequestTracker;
import com.calravik.retail.android.internal.util.Callback;
import com.calravik.retail.android.internal.util.ErrorLogger;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.PermissionChecker;
import com.calravik.retail.android.internal.util.Preconditions;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Start monitoring of location and geofences, and provide callbacks when they can be monitored.
 */
public final class AwarenessGeofenceMonitor
        extends AbstractGeofenceMonitoringService<AwarenessFence> {
    private final Context context2;
    private OperationRegistrar registrar;
    private RequestTracker jobTracker;
    private FenceOperations monitor;

    public AwarenessGeofenceMonitor(Context context,
                                    Preferences storage,
                                    OperationRegistrar registrar,
                                    PermissionChecker permissionChecker,
                                    RequestTracker jobTracker
    ) {
        // The action shared by the pending intent and the handleIntent filter.
        super(context, storage, permissionChecker, "plot.AwarenessGeofenceIntentHandler.geofenceTrigger");
        this.context2 = context;
        this.registrar = registrar;
        this.jobTracker = jobTracker;
    }

    /**
     * Returns the monitor field when it is set; otherwise it builds a fresh client around the
     * Awareness fence client on each call.
     */
    private FenceOperations getMonitor() {
        if (monitor != null) {
            return monitor;
        }
        return new AwarenessFenceClient(context2, Awareness.getFenceClient(context2));
    }

    @Override
    protected AwarenessFence createLocationFence(GeoLocation location, int radius, boolean exit) {
        // The exit flag selects an exiting fence of the given radius; otherwise the fence is
        // an entering one.
        if (exit) {
            // The base class asks for the exit fence with the wider exit radius around the device
            // location.
            return LocationFence.exiting(location.getLatitude(), location.getLongitude(), radius);
        }
        return LocationFence.entering(location.getLatitude(), location.getLongitude(), radius);
    }

    @Override
    protected AwarenessFence createRegionFence(Region region, int triggerFlags) {
        // Bit 1 set means entering. Mask 3, used for current regions, gives an entering fence;
        // mask 2, used for removed regions, gives an exiting one.
        if ((triggerFlags & 1) != 0) {
            return LocationFence.entering(region.location.getLatitude(), region.location.getLongitude(), region.radius);
        }

        return LocationFence.exiting(region.location.getLatitude(), region.location.getLongitude(), region.radius);
    }

    @Override
    protected void removeFences(Callback<Task<Void>> callback) {
        Task<Void> task = getMonitor().removeFences();

        registrar.track(task, callback);
    }

    @Override
    protected void addFences(final List<AwarenessFence> regions, Callback<Task<Void>> callback) {
        // With no fences, this reports an already successful task straight away without touching
        // the API or the registrar, so the base class still releases its job hold.
        if (regions.isEmpty()) {
            callback.onResult(Tasks.forResult(null));
            return;
        }

        // Passing getPendingIntent makes fence broadcasts carry this monitor's action, which
        // routes them back to handleIntent.
        Task<Void> task = getMonitor().addFences(regions, getPendingIntent());

        registrar.track(task, callback);
    }

    @Override
    protected void onFenceTriggered(Intent intent,
                                    final JobContext jobContext) {
        final FenceState state = FenceState.extract(intent);

        String desc;
        int stateVal = state.getCurrentState();

        if (stateVal == FenceState.FALSE) {
            desc = "FALSE";
        } else if (stateVal == FenceState.TRUE) {
            desc = "TRUE";
        } else if (stateVal == FenceState.UNKNOWN) {
            desc = "UNKNOWN";
        } else {
            desc = "?";
        }
        Set<Region> regions = Collections.emptySet();

        // Only TRUE creates a request; FALSE and UNKNOWN updates are dropped.
        if (state.getCurrentState() == FenceState.TRUE) {
            Optional<Trigger> task = jobTracker.createRequest(JobType.TRIGGER_GEOFENCE, getClass());

            try {
                handler.onJobResult(jobContext, task);
            } finally {
                // Placed in finally so the request is started even if the handler throws.
                jobTracker.start(task);
            }
        }
    }

    /**
     * The boundary between the monitor and the Awareness client; getMonitor supplies the
     * implementation.
     */
    interface FenceOperations {
        Task<Void> removeFences();

        Task<Void> addFences(List<AwarenessFence> fences, PendingIntent pendingIntent);

    }

    private static final class AwarenessFenceClient implements FenceOperations {
        final FenceClient fenceClient;
        final Context context;

        public AwarenessFenceClient(Context context, FenceClient fenceClient) {
            Preconditions.checkNotNull(fenceClient);
            this.context = context;
            this.fenceClient = fenceClient;
        }

        private Task<Void> checkAvailability() {
            // Completes successfully only if the Awareness API can be used on this device.
            return GoogleApiAvailability.getInstance().checkApiAvailability(fenceClient);
        }

        public Task<Void> removeFences() {
            return checkAvailability().continueWithTask(new Continuation<Void, Task<Void>>() {
                @Override
                public Task<Void> then(Task<Void> task) throws Exception {
                    if (task.isSuccessful()) {
                        // Removes the single "PLOT" key, which drops the combined fence that
                        // addFences registered.
                        FenceUpdateRequest request = new FenceUpdateRequest.Builder().removeFence("PLOT").build();

                        return fenceClient.updateFences(request);
                    }

                    ErrorLogger.log(context, "AwarenessGeofenceMonitoringService", "removeFence unavailable");

                    // When the API is unavailable, this is logged and reported as a successful
                    // null result, so callers go on as if removal worked.
                    return Tasks.forResult(null);
                }
            });
        }

        public Task<Void> addFences(final List<AwarenessFence> fences, final PendingIntent pendingIntent) {
            return checkAvailability().continueWithTask(new Continuation<Void, Task<Void>>() {
                @Override
                public Task<Void> then(Task<Void> task) throws Exception {
                    if (task.isSuccessful()) {
                        // All fences are ORed into one, so the pending intent fires when any of
                        // them is met.
                        AwarenessFence fence = AwarenessFence.or(fences);
                        FenceUpdateRequest request = new FenceUpdateRequest.Builder().addFence("PLOT", fence, pendingIntent).build();

                        return fenceClient.updateFences(request);
                    }

                    ErrorLogger.log(context, "AwarenessGeofenceMonitoringService", "addFences unavailable");

                    // Same fallback as in removal: logged and reported as a successful null
                    // result.
                    return Tasks.forResult(null);
                }
            });
        }
    }
}
