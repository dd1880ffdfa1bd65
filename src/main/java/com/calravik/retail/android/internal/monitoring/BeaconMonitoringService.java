/*
 * Keeps a background Nearby Messages subscription for iBeacons whose results arrive as broadcasts,
 * and batches the reported sightings into one delayed callback. scheduleTriggers replaces the
 * subscription by unsubscribing first and then subscribing with a filter built from the given
 * UUIDs, while stopTrigger only unsubscribes. Broadcasts reach handleIntent, which has the Nearby
 * client replay them into messageListener to fill foundBeacons and lostBeacons. The first
 * broadcast in a window schedules a PendingFlush, which hands both sets to the listener registered
 * through startTrigger. Jobs are acquired before each asynchronous step and released in its
 * completion callback.
 */
package com.calravik.retail.android.internal.monitoring;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.messages.IBeaconId;
import com.google.android.gms.nearby.messages.Message;
import com.google.android.gms.nearby.messages.MessageFilter;
import com.google.android.gms.nearby.messages.MessageListener;
import com.google.android.gms.nearby.messages.MessagesClient;
import com.google.android.gms.nearby.messages.MessagesOptions;
import com.google.android.gms.nearby.messages.Strategy;
import com.google.android.gms.nearby.messages.SubscribeOptions;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.calravik.retail.android.PlotBroadcastHandler;
import com.calravik.retail.android.internal.BroadcastHandler;
import com.calravik.retail.android.internal.DatabaseRunner;
import com.calravik.retail.android.internal.JobContext;
import com.calravik.retail.android.internal.core.RequestTracker;
import com.calravik.retail.android.internal.model.BeaconId;
import com.calravik.retail.android.internal.model.Trigger;
import com.calravik.retail.android.internal.triggers.TriggerManager;
import com.calravik.retail.android.internal.util.Callback;
import com.calravik.retail.android.internal.util.Describer;
import com.calravik.retail.android.internal.util.ErrorLogger;
import com.calravik.retail.android.internal.util.Mapper;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.PermissionChecker;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class BeaconMonitoringService implements BroadcastHandler, TriggerManager {
    private static final String LOG_TAG = "BeaconMonitoringService";
    /**
     * Action of the broadcast that the subscription's PendingIntent fires; getActions advertises
     * it and handleIntent ignores any other action.
     */
    private static final String ACTION = "com.calravik.internal.BeaconIntentHandler.beaconTrigger";

    final TaskRunner taskRunner;
    Context context;

    /** Job kept open until the scheduled flush has delivered the collected beacon events;
     * null when no flush is pending
     */
    JobContext pendingCallback = null;

    /**
     * Beacons reported found or lost since the last flush. Because these are sets, repeated
     * reports of the same beacon within one window count once; PendingFlush reads and clears them.
     */
    Set<BeaconId> foundBeacons = new HashSet<>();
    Set<BeaconId> lostBeacons = new HashSet<>();

    BeaconEventListener listener;

    /** true while a subscription update is in progress
     */
    boolean monitoringInProgress = false;

    /**
     * Wait in milliseconds between the first broadcast of a window and the flush that delivers
     * that window's events.
     */
    private final int delayMillis;

    private final DatabaseRunner scheduler;

    private final PermissionChecker permissionChecker;
    final RequestTracker operationTracker;

    public BeaconMonitoringService(final Context context, final TaskRunner taskRunner,
                                   final DatabaseRunner scheduler, final PermissionChecker permissionChecker,
                                   final int delay, RequestTracker operationTracker) {
        this.context = context;
        this.taskRunner = taskRunner;
        this.scheduler = scheduler;
        this.permissionChecker = permissionChecker;
        this.delayMillis = delay;
        this.operationTracker = operationTracker;
    }

    private final MessageListener messageListener = new MessageListener() {
        private BeaconId toBeaconId(Message message) {
            IBeaconId iBeacon = IBeaconId.from(message);
            // getMajor and getMinor return Java shorts, so the mask maps them into the unsigned
            // range 0..65535; a major held as short -1 becomes 65535.
            int major = iBeacon.getMajor() & 0xFFFF;
            int minor = iBeacon.getMinor() & 0xFFFF;
            return new BeaconId(iBeacon.getProximityUuid(), major, minor);
        }

        @Override
        public void onFound(Message message) {
            foundBeacons.add(toBeaconId(message));
        }

        @Override
        public void onLost(Message message) {
            lostBeacons.add(toBeaconId(message));
        }
    };

    /**
     * Subscribe and unsubscribe both use this intent, with the same action, target and request
     * code 0, so the intent built for unsubscribe matches the one the subscription was registered
     * with. FLAG_UPDATE_CURRENT reuses the existing PendingIntent rather than creating another.
     */
    private PendingIntent createPendingIntent() {
        final Intent intent = new Intent(ACTION, null, this.context, PlotBroadcastHandler.class);
        return PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Intent actions this handler listens for.
     */
    @Override
    public Collection<String> getActions() {
        return Collections.singletonList(ACTION);
    }

    /**
     * Collects the beacon events from the intent and schedules a single delayed flush to the listener.
     */
    @Override
    public void handleIntent(final Intent intent, final JobContext jobContext) {
        if (ACTION.equals(intent.getAction())) {
            // The client parses the broadcast and calls onFound or onLost on messageListener,
            // which only adds to the sets; delivery to the listener happens later in PendingFlush.
            this.getApi().handleIntent(intent, messageListener);

            // Only the first broadcast of a window keeps its job alive and schedules a flush.
            // Later broadcasts before the flush runs only add events, and their jobs are not
            // acquired. PendingFlush resets pendingCallback to null, which opens the next window.
            if (pendingCallback == null ) {
                pendingCallback = jobContext;
                jobContext.acquire();
                this.scheduler.schedule(new PendingFlush(this), this.delayMillis);
            }
        }
    }

    /**
     * Removes the background beacon subscription.
     */
    @Override
    public void stopTrigger(final JobContext job) {
        // Without permission nothing is unsubscribed and the job is never acquired.
        if (!this.permissionChecker.hasPermission()) {
            return;
        }

        final PendingIntent pi = this.createPendingIntent();
        final Task<Void> task = this.getApi().unsubscribe(pi);
        // Held until the unsubscribe task completes; the callback releases it whether or not the
        // task succeeded.
        job.acquire();

        this.taskRunner.run(task, new Callback() {
            @Override
            public void onResult(Object arg) {
                final Task<Void> task = (Task<Void>) arg;
                job.release();
                if (!task.isSuccessful()) {
                    ErrorLogger.log(
                            context, LOG_TAG,
                            "Failed to unregister for background monitoring: %s", Describer.describe(task.getException())
                    );
                }
            }
        });
    }

    /** Set listener */
    @Override
    public void startTrigger(final BeaconEventListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the beacon subscription with one for the given beacon UUIDs
     */
    @Override
    public void scheduleTriggers(final Collection<UUID> beaconUuids, final JobContext job, final Optional<Trigger> trigger) {
        if (!this.permissionChecker.hasPermission()) {
            return;
        }

        // Each UUID is added with null major and minor, so any beacon with that proximity UUID
        // matches.
        MessageFilter.Builder builderForFilter = new MessageFilter.Builder();
        for (UUID u : beaconUuids) {
            builderForFilter.includeIBeaconIds(u, null, null);
        }

        final SubscribeOptions options = new SubscribeOptions.Builder()
                .setStrategy(Strategy.BLE_ONLY)
                .setFilter(builderForFilter.build())
                .build();

        final PendingIntent pi = this.createPendingIntent();

        // If an earlier replace is still running, this call is dropped, its job is not acquired
        // and the filter built above is discarded.
        if (monitoringInProgress) {
            return;
        }

        monitoringInProgress = true;

        // Last step of the chain: it clears the in-progress flag, logs the outcome and releases
        // the job acquired below, even if logging throws.
        final Callback registerCallback = new Callback() {
            @Override
            public void onResult(final Object arg) {
                final Task<Void> task = (Task<Void>) arg;
                monitoringInProgress = false;

                try {
                    if (task.isSuccessful()) {
                        ErrorLogger.log(
                                context, trigger, LOG_TAG, "Monitoring for " + Describer.describe(beaconUuids) + " started"
                        );
                    } else {
                        ErrorLogger.log(
                                context, trigger, LOG_TAG, "Failed to register beacons: %s", Describer.describe(task.getException())
                        );
                    }
                } finally {
                    job.release();
                }
            }
        };

        // On a successful unsubscribe this starts the subscribe and leaves the job to
        // registerCallback. On failure it ends the chain itself by clearing the flag and releasing
        // the job. operationTracker.start runs in both cases.
        final Callback unsubscribeCallback = new Callback() {
            @Override
            public void onResult(final Object arg0) {
                final Task<Void> task0 = (Task<Void>) arg0;

                if (task0.isSuccessful()) {
                    final Task<Void> task = getApi().subscribe(pi, options);
                    taskRunner.run(task, registerCallback);
                } else {
                    try {
                        monitoringInProgress = false;
                        ErrorLogger.log(
                                context, trigger, LOG_TAG, "Failed to deregister beacons: %s", Describer.describe(task0.getException())
                        );
                    } finally {
                        job.release();
                    }
                }
                operationTracker.start(trigger);

            }
        };

        // Remove the current subscription first, then subscribe with the new filter.
        final Task<Void> task = this.getApi().unsubscribe(pi);
        // One acquire covers the whole unsubscribe-then-subscribe chain; exactly one of the two
        // callbacks releases it.
        job.acquire();
        // The tracker is finished for this trigger before the asynchronous steps begin, and
        // started again in unsubscribeCallback once the unsubscribe completes.
        operationTracker.finish(trigger);
        this.taskRunner.run(task, unsubscribeCallback);
    }

    /**
     * Returns cachedApi when it is set; otherwise each call builds a new MessagesApiClient, and
     * with it a new Nearby MessagesClient.
     */
    MessagesApi getApi() {
        final MessagesApi api = this.cachedApi;
        if (api != null) return api;
        return new MessagesApiClient();
    }

    private MessagesApi cachedApi;

    /**
     * The three Nearby Messages operations the service uses; every call site reaches them through
     * getApi.
     */
    interface MessagesApi {
        Task<Void> unsubscribe(PendingIntent intent);
        Task<Void> subscribe(PendingIntent intent, SubscribeOptions options);
        void handleIntent(Intent intent, MessageListener listener);
    }

    private final class MessagesApiClient implements MessagesApi {
        MessagesClient client;

        public MessagesApiClient() {
            this.client = Nearby.getMessagesClient(context,
                    new MessagesOptions.Builder()
                            .setPermissions(2)
                            .build());
        }

        /**
         * Resolves successfully only when Google Play services can serve this client's API.
         */
        private Task<Void> checkAvailability() {
            return GoogleApiAvailability.getInstance().checkApiAvailability(this.client);
        }
        @Override
        public Task<Void> unsubscribe(final PendingIntent intent) {
            return this.checkAvailability().continueWithTask(new Continuation<Void, Task<Void>>() {
                @Override
                public Task<Void> then(Task task) throws Exception {
                    // When the API is unavailable, the failure is logged and a task already
                    // completed with null is returned. Callers therefore see a successful result
                    // and continue as if the step had been done.
                    if (task.isSuccessful()) {
                        return client.unsubscribe(intent);
                    } else {
                        ErrorLogger.log(BeaconMonitoringService.this.context, LOG_TAG, "unsubscribe unavailable: %s", new Object[]{task.getException()});
                        return Tasks.forResult(null);
                    }
                }
            });
        }

        @Override
        public Task<Void> subscribe(final PendingIntent intent, final SubscribeOptions options) {
            return this.checkAvailability().continueWithTask(new Continuation<Void, Task<Void>>() {
                @Override
                public Task<Void> then(Task task) throws Exception {
                    // Same availability gate as unsubscribe: an unavailable API yields a
                    // successful null task rather than a failure.
                    if (task.isSuccessful()) {
                        return client.subscribe(intent, options);
                    } else {
                        ErrorLogger.log(BeaconMonitoringService.this.context, LOG_TAG, "subscribe unavailable: %s", new Object[]{task.getException()});
                        return Tasks.forResult(null);
                    }
                }
            });
        }

        @Override
        public void handleIntent(final Intent intent, final MessageListener listener) {
            // Runs through taskRunner, with the mapper wrapping the client in an already completed
            // task, so the callback below receives a Task holding the client.
            taskRunner.run(this.client, new Mapper() {
                @Override
                public Object map(Object arg) {
                    return Tasks.forResult((MessagesClient) arg);
                }
            }, new Callback() {
                @Override
                public void onResult(final Object arg0) {
                    final Task<MessagesClient> client = (Task<MessagesClient>) arg0;
                    // A failed or empty result drops this broadcast's events; a log line is
                    // written only when the task carries an exception.
                    if (!client.isSuccessful() || client.getResult() == null) {
                        if (client.getException() != null) {
                            ErrorLogger.log(BeaconMonitoringService.this.context, LOG_TAG, "Failed to handle intent");
                        }
                        return;
                    } else {
                        client.getResult().handleIntent(intent, listener);
                    }
                }
            });
        }
    }
}
