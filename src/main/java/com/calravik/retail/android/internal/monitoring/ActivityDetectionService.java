/*
 * Watches the device's movement mode (vehicle, bicycle, still, walking, running) through the Play
 * services activity recognition client and turns each delivered change into a named transition
 * trigger. startMonitoring requests the transitions listed in the settings, to be delivered as
 * broadcasts with action ID to PlotBroadcastHandler. stopMonitoring withdraws them, using the same
 * lazily built Intent so that both PendingIntents match. handleIntent takes those broadcasts,
 * names the first event (as in ENTER-WALKING), records a request and passes it to the listener set
 * by onGeofenceEvent. The registered flag links the calls: it stops startMonitoring from
 * requesting twice, and only a disabled setting clears it.
 */
package com.calravik.retail.android.internal.monitoring;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.tasks.Task;
import com.calravik.retail.android.PlotBroadcastHandler;
import com.calravik.retail.android.internal.BroadcastHandler;
import com.calravik.retail.android.internal.JobContext;
import com.calravik.retail.android.internal.storage.Preferences;
import com.calravik.retail.android.internal.model.JobType;
import com.calravik.retail.android.internal.model.Trigger;
import com.calravik.retail.android.internal.core.RequestTracker;
import com.calravik.retail.android.internal.triggers.TriggerCallback;
import com.calravik.retail.android.internal.util.Absent;
import com.calravik.retail.android.internal.util.Callback;
import com.calravik.retail.android.internal.util.ErrorLogger;
import com.calravik.retail.android.internal.util.Function;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.PermissionChecker;
import com.calravik.retail.android.internal.util.Present;
import com.calravik.retail.android.internal.util.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class ActivityDetectionService implements BroadcastHandler, GeofenceMonitor {
    private static final String TAG = "BasicActivityDetectionService";

    /**
     * This action is used for the broadcast Intent and is also returned from getActions, so
     * transition broadcasts are routed back to handleIntent.
     */
    static final String ID = "INTENT_ACTIVITY_DETECTION";

    private final Preferences settings;
    private final PermissionChecker permissions;
    final Context context;
    private final TaskRunner taskRunner;
    private final RequestTracker triggerRecorder;
    /**
     * Created once in the constructor and handed to taskRunner as the input of both the request
     * and the removal.
     */
    private ActivityRecognitionClient activityClient;
    /**
     * May still be null when a transition arrives; handleIntent then records and starts the
     * trigger without notifying anyone.
     */
    private TriggerCallback listener;
    /**
     * True from the first startMonitoring call that held the permission while detection was
     * enabled; reset only when the setting is off.
     */
    private boolean registered = false;

    public ActivityDetectionService(Context context,
                             Preferences settings,
                             RequestTracker triggerRecorder,
                             TaskRunner taskRunner,
                             PermissionChecker permissions) {
        this.context = context;
        this.settings = settings;
        this.triggerRecorder = triggerRecorder;
        this.taskRunner = taskRunner;
        activityClient = new ActivityRecognitionClient(context);
        this.permissions = permissions;
    }

    @Override
    public Collection<String> getActions() {
        // Only the single ID action is handled, so any other broadcast is not routed here.
        return Collections.singleton(ID);
    }

    @Override
    public void handleIntent(final Intent intent, JobContext jobContext) {
        Optional<ActivityTransitionEvent> result;
        // Both the hasResult check and the null check are needed, because an Intent without
        // transition extras or with an empty event list yields no trigger at all.
        if (ActivityTransitionResult.hasResult(intent)) {
            ActivityTransitionResult transitionResult =
                    ActivityTransitionResult.extractResult(intent);
            // Only the first event of a batch is used. For example, a result holding EXIT-STILL
            // then ENTER-WALKING produces a single EXIT-STILL trigger.
            if (transitionResult != null && !transitionResult.getTransitionEvents().isEmpty()) {
                result = new Present<>(transitionResult.getTransitionEvents().get(0));
            } else {
                result = Absent.instance();
            }
        } else {
            result = Absent.instance();
        }

        if (result.isDefined()) {
            String name = transitionName(result.get().getTransitionType(),
                    result.get().getActivityType());
            // The transition name becomes the request name, so recorded triggers can be told apart
            // by transition.
            Optional<Trigger> trigger =
                    triggerRecorder.createNamedRequest(JobType.TRIGGER_TRANSITION,
                    name, this.getClass());

            ErrorLogger.logForTrigger(context, trigger,
                    TAG, "Triggered activity transition: %s", name);

            // The field is read once into a local, so a listener replaced or cleared between the
            // null check and the call cannot cause a null dereference.
            TriggerCallback callbackSnapshot = listener;
            if (callbackSnapshot != null) {
                callbackSnapshot.onTriggerResult(jobContext, trigger);
            }
            // The request is started after the listener has been notified, and it is started even
            // when no listener is set.
            triggerRecorder.start(trigger);
        }
    }

    @Override
    public void onGeofenceEvent(TriggerCallback listener) {
        // Replaces any earlier listener; only one is kept at a time.
        this.listener = listener;
    }

    @Override
    public void startMonitoring(final JobContext jobContext,
                                final Optional<Trigger> trigger) {
        // An absent setting counts as disabled. Registration happens at most once until detection
        // is disabled again; without the permission nothing is registered, so a later call tries
        // again.
        if (!registered && (Boolean) settings.activityDetectionEnabled().getOrElse(false)) {
            if (!permissions.hasActivityRecognitionPermission()) {
                ErrorLogger.logForTrigger(context, trigger,
                        TAG, "Cannot register for activity detection: no permission granted");
            } else {
                final List<ActivityTransition> transitions = new ArrayList<>();

                // Five activity types, each able to contribute an enter and an exit transition, so
                // at most ten transitions are requested.
                final int[] activities = new int[]{
                        DetectedActivity.IN_VEHICLE,
                        DetectedActivity.ON_BICYCLE,
                        DetectedActivity.STILL,
                        DetectedActivity.WALKING,
                        DetectedActivity.RUNNING};

                // The filter holds names in the transitionName format. For example,
                // ["ENTER-VEHICLE", "EXIT-STILL", "ENTER-SWIMMING"] yields two transitions,
                // because no listed activity produces the third name.
                Optional<List<String>> transitionFilter = settings.activityTransitions();

                List<String> transitionStrings = new ArrayList<>();

                // Only transitions listed in the settings are requested
                if (transitionFilter.isDefined()) {
                    for (int activity : activities) {
                        String enterName = transitionName(ActivityTransition.ACTIVITY_TRANSITION_ENTER, activity);
                        if (transitionFilter.get().contains(enterName)) {
                            transitionStrings.add(enterName);
                            transitions.add(buildTransition(activity, ActivityTransition.ACTIVITY_TRANSITION_ENTER));
                        }

                        String exitName = transitionName(ActivityTransition.ACTIVITY_TRANSITION_EXIT, activity);
                        if (transitionFilter.get().contains(exitName)) {
                            transitionStrings.add(exitName);
                            transitions.add(buildTransition(activity, ActivityTransition.ACTIVITY_TRANSITION_EXIT));
                        }
                    }

                    ErrorLogger.logForTrigger(context, trigger, TAG, "Adding transition to activity detection: %s", Strings.join(transitionStrings));
                }

                // If the filter is absent or matches nothing, the list is empty and no request
                // reaches Play services.
                if (!transitions.isEmpty()) {
                    final ActivityTransitionRequest request = new ActivityTransitionRequest(transitions);

                    // The job stays held from here until the callback releases it, so it outlives
                    // the asynchronous registration.
                    jobContext.acquire();
                    Callback callback = new Callback() {
                        @Override
                        public void onResult(Object parameterTask) {
                            Task result = (Task) parameterTask;
                            jobContext.release();

                            if (result.isSuccessful()) {
                                ErrorLogger.logForTrigger(context, trigger,
                                        TAG, "Successfully registered for transition updates");
                            } else {
                                ErrorLogger.logForTrigger(context, trigger,
                                        TAG, "Failed registering for transition updates with reason: %s",
                                        result.getException() != null
                                                ? result.getException().getMessage() : "Unknown");
                            }
                        }
                    };

                    taskRunner.execute(activityClient, new Function() {
                        @Override
                        public Object call(Object input) {
                            // The Intent is built on first use and shared with stopMonitoring, so
                            // both calls target the same broadcast.
                            if (activityIntent == null) {
                                activityIntent = new Intent(context, PlotBroadcastHandler.class);
                                activityIntent.setAction(ID);
                            }
                            // Request code 0 with the same action and component gives the
                            // PendingIntent that stopMonitoring later passes to
                            // removeActivityTransitionUpdates.
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                                    activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            return ((ActivityRecognitionClient) input).requestActivityTransitionUpdates(request, pendingIntent);
                        }
                    }, callback);
                }

                // This is set even when the transition list was empty. Later calls therefore skip
                // registration until detection is disabled and the flag is cleared below.
                registered = true;
            }
        }

        // This check runs on every call, so while the setting is off each call sends another
        // removal, provided the permission is held.
        if (!(Boolean) settings.activityDetectionEnabled().getOrElse(false)) {
            stopMonitoring(jobContext, trigger);
            registered = false;
        }
    }

    @Override
    public void stopMonitoring(final JobContext jobContext,
                               final Optional<Trigger> trigger) {
        // Without the permission nothing is acquired or sent, so the job context is left
        // untouched.
        if (!permissions.hasActivityRecognitionPermission()) {
            return;
        }

        jobContext.acquire();
        Callback callback = new Callback() {
            @Override
            public void onResult(Object parameterTask) {
                Task result = (Task) parameterTask;
                if (!result.isSuccessful()) {
                    ErrorLogger.logForTrigger(context, trigger,
                            TAG, "Failed unregistering for transition updates with reason: %s",
                            result.getException() != null ? result.getException().getMessage() : "Unknown");
                }

                // The release runs after the failure log, on success and on failure alike,
                // balancing the acquire above.
                jobContext.release();
            }
        };

        taskRunner.execute(activityClient, new Function() {
            @Override
            public Object call(Object input) {
                if (activityIntent == null) {
                    activityIntent = new Intent(context, PlotBroadcastHandler.class);
                    activityIntent.setAction(ID);
                }
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                        activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                return ((ActivityRecognitionClient) input).removeActivityTransitionUpdates(pendingIntent);
            }
        }, callback);
    }

    /**
     * Package-visible and lazily filled by the task functions of startMonitoring and
     * stopMonitoring.
     */
    Intent activityIntent;

    private static ActivityTransition buildTransition(int activity, int type) {
        return new ActivityTransition.Builder()
                .setActivityType(activity)
                .setActivityTransition(type)
                .build();
    }

    /**
     * Builds the string that both the settings filter and request names use. For example, EXIT
     * with ON_BICYCLE gives "EXIT-BICYCLE". Either part falls back to "EMPTY" for a value outside
     * the listed cases, as in "ENTER-EMPTY".
     */
    private static String transitionName(int transitionType, int activityType) {
        StringBuilder r = new StringBuilder();

        switch (transitionType) {
            case ActivityTransition.ACTIVITY_TRANSITION_ENTER:
                r.append("ENTER");
                break;
            case ActivityTransition.ACTIVITY_TRANSITION_EXIT:
                r.append("EXIT");
                break;
            default:
                r.append("EMPTY");
                break;
        }

        r.append("-");

        switch (activityType) {
            case DetectedActivity.IN_VEHICLE:
                r.append("VEHICLE");
                break;
            case DetectedActivity.ON_BICYCLE:
                r.append("BICYCLE");
                break;
            case DetectedActivity.STILL:
                r.append("STILL");
                break;
            case DetectedActivity.WALKING:
                r.append("WALKING");
                break;
            case DetectedActivity.RUNNING:
                r.append("RUNNING");
                break;
            default:
                r.append("EMPTY");
                break;
        }

        return r.toString();
    }
}
