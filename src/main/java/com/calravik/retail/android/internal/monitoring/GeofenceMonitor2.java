/*
 * Fills in the hooks of its abstract monitoring parent with the Play services geofencing API: it
 * builds fence objects, adds and removes them, and decodes the broadcasts they fire. Every add or
 * remove goes through GeofencingOperations, whose default wrapper first checks that Play services
 * is available, and the resulting Task is handed to taskRunner.whenComplete with the caller's
 * callback. All fences share the parent's getPendingIntent, so one removal withdraws every fence
 * registered with it. When fences fire, the ids of the region fences involved become the name of a
 * TRIGGER_GEOFENCE request that is passed to the parent's handler.
 */
package com.calravik.retail.android.internal.monitoring;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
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
import com.calravik.retail.android.internal.util.Strings;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class GeofenceMonitor2 extends AbstractGeofenceMonitoringService {
    private final Context context;
    private TaskRunner taskRunner;
    private RequestTracker eventLog;
    private GeofencingOperations geofencingApi;

    public GeofenceMonitor2(Context context,
                            Preferences settings,
                            TaskRunner taskRunner,
                            PermissionChecker permissions,
                            RequestTracker eventLog) {
        // The action string passed to the parent identifies this monitor's geofence broadcasts.
        super(context, settings, permissions, "plot.GeofenceIntentHandler.geofenceTrigger");
        this.context = context;
        this.taskRunner = taskRunner;
        this.eventLog = eventLog;
    }

    /**
     * A set geofencingApi is returned as is; otherwise a fresh wrapper around the Play services
     * client is built on every call.
     */
    private GeofencingOperations getGeofencingClient() {
        if (geofencingApi != null) {
            return geofencingApi;
        } else {
            return new GeofencingClientWrapper(
                    context, LocationServices.getGeofencingClient(context));
        }
    }

    /**
     * The only two geofencing calls this class makes, returning Tasks so that taskRunner can
     * report their completion.
     */
    interface GeofencingOperations {
        Task<Void> removeGeofences(PendingIntent pendingIntent);
        Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent);
    }

    /**
     * Runs each operation only after Play services reports the client's API as available.
     */
    private final class GeofencingClientWrapper implements GeofencingOperations {
        final Context context;
        final GeofencingClient client;

        public GeofencingClientWrapper(Context context, GeofencingClient c) {
            Preconditions.checkNotNull(c);
            this.context = context;
            this.client = c;
        }

        private Task<Void> checkAvailability() {
            GoogleApiAvailability api = GoogleApiAvailability.getInstance();
            return api.checkApiAvailability(client);
        }

        @Override
        public Task<Void> removeGeofences(final PendingIntent pendingIntent) {
            return checkAvailability()
                    .continueWithTask(new Continuation<Void, Task<Void>>() {
                        @Override
                        public Task<Void> then(Task<Void> parameterTask) throws Exception {
                            // When Play services is unavailable, removal logs and returns an
                            // already successful Task, so the caller's callback sees success.
                            if (parameterTask.isSuccessful()) {
                                return client.removeGeofences(pendingIntent);
                            } else {
                                ErrorLogger.log(context, "BasicGoogleMonitoringService",
                                        "removeGeofences unavailable: %s", parameterTask.getException());
                                return Tasks.forResult(null);
                            }
                        }
                    });
        }

        @Override
        public Task<Void> addGeofences(final GeofencingRequest request,
                                        final PendingIntent pendingIntent) {
            return checkAvailability()
                    .continueWithTask(new Continuation<Void, Task<Void>>() {
                        @Override
                        public Task<Void> then(Task<Void> parameterTask) throws Exception {
                            if (parameterTask.isSuccessful()) {
                                return client.addGeofences(request, pendingIntent);
                            } else {
                                ErrorLogger.log(context, "BasicGoogleMonitoringService",
                                        "addGeofences unavailable: %s", parameterTask.getException());
                                // When Play services is unavailable, adding returns the failed
                                // availability Task itself, so the caller's callback sees the
                                // failure and its exception.
                                return parameterTask;
                            }
                        }
                    });
        }
    }

    @Override
    protected Object createLocationFence(GeoLocation geo, int radius, boolean big) {
        String name = big ? "loaded_area_big" : "loaded_area_small";
        return new Geofence.Builder()
                .setRequestId(name)
                .setCircularRegion(geo.getLatitude(), geo.getLongitude(), radius)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT)
                .build();
    }

    @Override
    protected Object createRegionFence(Region region, int transitionMask) {
        // A zero or negative radius is logged and yields null instead of a fence. For example, a
        // radius of 0 with id "r1" logs "Invalid radius (0 meter) for geofence. Id: r1".
        if (region.radius <= 0) {
            ErrorLogger.log(context, "BasicGoogleMonitoringService",
                    "Invalid radius (%d meter) for geofence. Id: %s",
                    region.radius, region.getId());
            // Callers receive null here and must not pass it on as a fence.
            return null;
        }

        return new Geofence.Builder()
                .setRequestId(region.getId())
                .setCircularRegion(region.center.getLatitude(), region.center.getLongitude(),
                        region.radius)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(transitionMask)
                .build();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void removeFences(Callback callback) {
        // Removing by PendingIntent withdraws every fence registered with it: region fences and
        // loaded-area fences alike.
        Task<Void> task = getGeofencingClient().removeGeofences(getPendingIntent());
        taskRunner.whenComplete(task, callback);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void addFences(List fences, Callback callback) {
        // An empty list skips Play services entirely and reports success at once through an
        // already completed Task.
        if (fences.isEmpty()) {
            callback.onResult(Tasks.forResult(null));
            return;
        }

        // No initial trigger for fences the device is already in
        GeofencingRequest request = new GeofencingRequest.Builder()
                .addGeofences(fences)
                .setInitialTrigger(0)
                .build();

        Task<Void> task = getGeofencingClient().addGeofences(request, getPendingIntent());
        taskRunner.whenComplete(task, callback);
    }

    @Override
    protected void onFenceTriggered(Intent intent, JobContext jobContext) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);

        // On an error the event carries no usable transition, so only the mapped message is logged
        // and no request is created.
        if (event.hasError()) {
            String errorMessage;

            switch (event.getErrorCode()) {
                case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                    errorMessage = "Geofence is not available.";
                    break;
                case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                    errorMessage = "Monitoring too many geofences with google play services.";
                    break;
                case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                    errorMessage = "Too many pending intents for geofencing service.";
                    break;
                default:
                    errorMessage = "Unknown google play services geofencing error.";
            }

            ErrorLogger.log(context, "BasicGoogleMonitoringService", "%s", errorMessage);
            return;
        }

        int transition = event.getGeofenceTransition();
        // Only enter and exit transitions create a request; any other transition type, such as
        // dwell, is dropped here.
        if (transition != Geofence.GEOFENCE_TRANSITION_ENTER &&
                transition != Geofence.GEOFENCE_TRANSITION_EXIT) {
            return;
        }

        List<Geofence> geofences = event.getTriggeringGeofences();
        // A set removes duplicate ids, and the join order follows the set's iteration order rather
        // than the order in which the fences fired.
        Set<String> fenceIds = new HashSet<>();

        for (Geofence f : geofences) {
            String requestId = f.getRequestId();

            // The loaded-area fences are left out of the name. When only they fired, the set stays
            // empty, yet a request is still created and handed on.
            if (!("loaded_area_small".equals(requestId) ||
                  "loaded_area_big".equals(requestId))) {
                fenceIds.add(requestId);
            }
        }

        // The request is named for the region fences that fired, so the event can be told apart.
        Optional<Trigger> trigger = eventLog.createNamedRequest(JobType.TRIGGER_GEOFENCE,
                Strings.join(fenceIds), getClass());

        // The finally block starts the request even if the handler throws.
        try {
            handler.onJobResult(jobContext, trigger);
        } finally {
            eventLog.start(trigger);
        }
    }
}
