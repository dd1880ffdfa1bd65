/*
 * Builds the library's parts once per application context and routes each incoming intent to every
 * handler that lists its action. The constructor creates the shared preferences, request tracker,
 * scheduler, clock, database runner and stores, and passes them into the monitors, triggers and
 * handlers, so all of them see the same state. getInstance hands out the cached instance, and
 * PlotBroadcastHandler calls handle for each broadcast. handle holds the job open while it
 * dispatches, so the broadcast is finished only after the last handler that acquired the job
 * releases it.
 */
package com.calravik.retail.android;

import android.content.Context;
import android.content.Intent;

import com.calravik.retail.android.internal.BroadcastHandler;
import com.calravik.retail.android.internal.JobContext;
import com.calravik.retail.android.internal.core.AttributionEventHandler;
import com.calravik.retail.android.internal.core.BasicDatabaseRunner;
import com.calravik.retail.android.internal.core.BasicRequestTracker;
import com.calravik.retail.android.internal.core.ContextualPageService;
import com.calravik.retail.android.internal.core.CooldownChecker;
import com.calravik.retail.android.internal.core.ListRequestHandler;
import com.calravik.retail.android.internal.core.NotificationHandler;
import com.calravik.retail.android.internal.core.RequestTracker;
import com.calravik.retail.android.internal.data.GeofenceDatabase;
import com.calravik.retail.android.internal.data.RegionState;
import com.calravik.retail.android.internal.database.PointStore;
import com.calravik.retail.android.internal.db.DatabaseHelper;
import com.calravik.retail.android.internal.monitoring.ActivityDetectionService;
import com.calravik.retail.android.internal.monitoring.AndroidXWorkScheduler;
import com.calravik.retail.android.internal.monitoring.AwarenessGeofenceMonitor;
import com.calravik.retail.android.internal.monitoring.BeaconMonitoringService;
import com.calravik.retail.android.internal.monitoring.GeofenceMonitor2;
import com.calravik.retail.android.internal.monitoring.LocationUpdateTrigger;
import com.calravik.retail.android.internal.monitoring.MonitorRouter;
import com.calravik.retail.android.internal.monitoring.OperationRegistrar;
import com.calravik.retail.android.internal.monitoring.PerformanceTracer;
import com.calravik.retail.android.internal.monitoring.TaskRunner;
import com.calravik.retail.android.internal.notification.Notifier;
import com.calravik.retail.android.internal.power.WakeLock;
import com.calravik.retail.android.internal.storage.Preferences;
import com.calravik.retail.android.internal.storage.GeoStore;
import com.calravik.retail.android.internal.storage.RegionStore;
import com.calravik.retail.android.internal.storage.RuleStore;
import com.calravik.retail.android.internal.storage.SentNotifications;
import com.calravik.retail.android.internal.store.Analytics;
import com.calravik.retail.android.internal.store.Clock;
import com.calravik.retail.android.internal.store.ContextualPageStore;
import com.calravik.retail.android.internal.store.EventStore;
import com.calravik.retail.android.internal.store.GeofenceStore;
import com.calravik.retail.android.internal.store.NotificationQuery;
import com.calravik.retail.android.internal.store.NotificationStore;
import com.calravik.retail.android.internal.trigger.BeaconMonitor;
import com.calravik.retail.android.internal.trigger.ExternalRegionMatcher;
import com.calravik.retail.android.internal.trigger.ExternalRegionTrigger;
import com.calravik.retail.android.internal.trigger.GeofenceMatcher;
import com.calravik.retail.android.internal.trigger.TriggerRunner;
import com.calravik.retail.android.internal.triggers.JobListener;
import com.calravik.retail.android.internal.triggers.LocationFetcher;
import com.calravik.retail.android.internal.triggers.LocationFilter;
import com.calravik.retail.android.internal.triggers.TriggerManager;
import com.calravik.retail.android.internal.util.BeaconMatcher;
import com.calravik.retail.android.internal.util.ErrorLogger;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.PermissionChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The library's parts, made once per process, and the dispatch of its actions to them. */
public final class PlotServices {
    /**
     * Read and replaced only inside the synchronized getInstance.
     */
    private static PlotServices instance;

    /**
     * The application context, which getInstance compares by identity to decide whether the cached
     * instance can be reused.
     */
    private final Context context;
    final Preferences preferences;
    final RequestTracker requests;
    final AndroidXWorkScheduler scheduler;
    /**
     * The scheduler's listener group is built over this list before anything is added to it; the
     * beacon monitor is added near the end of the constructor.
     */
    private final List<JobListener> jobListeners = new ArrayList<>();
    /**
     * Handlers in dispatch order: an action that several of them list reaches each one in this
     * order.
     */
    private final List<BroadcastHandler> handlers;
    private final NotificationHandler notificationHandler;

    private PlotServices(Context context) {
        this.context = context;
        preferences = new Preferences(context);
        requests = new BasicRequestTracker(context);
        scheduler = new AndroidXWorkScheduler(context, preferences, requests,
                new OperationRegistrar(false));
        // Set before the listeners exist, because the beacon monitor needs the location fetcher
        // and notifier created further down.
        scheduler.setListener(new JobListener.JobListenerGroup(jobListeners));
        Clock clock = new Clock();
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        BasicDatabaseRunner databaseRunner = new BasicDatabaseRunner(db, context);
        GeofenceStore geofenceStore = new GeofenceStore(context, db);
        SentNotifications sentNotifications = new SentNotifications(db);
        PermissionChecker permissions = new PermissionChecker(context);
        // 5 * 60 * 1000 is 300,000 ms, or five minutes, measured against the same clock the other
        // parts use.
        LocationFilter locationFilter = new LocationFilter(clock, 5 * 60 * 1000);
        LocationFetcher locationFetcher = new LocationFetcher(context, preferences, locationFilter,
                databaseRunner, permissions, 2000);
        notificationHandler = new NotificationHandler(new EventStore(db), preferences, new NotificationQuery(db),
                new NotificationStore(db), clock, databaseRunner, context, geofenceStore, true);
        Notifier notifier = new Notifier(context, geofenceStore, sentNotifications, notificationHandler, clock, db);
        GeofenceMatcher geofenceMatcher = new GeofenceMatcher(new GeofenceDatabase(db), new RegionState(db),
                preferences, notifier, notifier, new PerformanceTracer(false), notificationHandler, context);
        GeofenceMonitor2 geofenceMonitor = new GeofenceMonitor2(context, preferences, new TaskRunner(), permissions,
                requests);
        AwarenessGeofenceMonitor awarenessMonitor = new AwarenessGeofenceMonitor(context, preferences,
                new OperationRegistrar(false), permissions, requests);
        LocationUpdateTrigger locationTrigger = new LocationUpdateTrigger(context, preferences, locationFilter,
                new TaskRunner(), clock, permissions, new WakeLock(context), requests);
        TriggerRunner triggerRunner = new TriggerRunner(context, locationFetcher, databaseRunner,
                new CooldownChecker(clock, scheduler, geofenceStore), geofenceMatcher,
                new MonitorRouter(geofenceMonitor, awarenessMonitor, preferences));
        // Location updates from this trigger are passed to the trigger runner, which also receives
        // the cooldown checker and the monitor router.
        locationTrigger.setCallback(triggerRunner);
        BeaconMonitoringService beacons = new BeaconMonitoringService(context, new TaskRunner(), databaseRunner,
                permissions, 1000, requests);
        BeaconMonitor beaconMonitor = new BeaconMonitor(Optional.<TriggerManager>of(beacons), preferences, notifier,
                locationFetcher, context, requests);
        // The beacon service is started with its monitor and only then added to the job listeners,
        // so both links exist by the time getInstance returns.
        beacons.startTrigger(beaconMonitor);
        jobListeners.add(beaconMonitor);
        // Arrays.asList gives a fixed-size list, so the set of handlers cannot change after
        // construction.
        handlers = Arrays.<BroadcastHandler>asList(scheduler, locationTrigger, geofenceMonitor, awarenessMonitor, beacons,
                new ExternalRegionTrigger(clock, db, new ExternalRegionMatcher(new RegionStore(db), new RuleStore(db),
                        new GeoStore(db), notifier, context), requests, locationFetcher, context),
                new ContextualPageService(context, triggerRunner, new ContextualPageStore(context), preferences,
                        clock, requests),
                new ListRequestHandler(context, new PointStore(db), preferences,
                        new com.calravik.retail.android.internal.util.GeofenceMatcher(), new BeaconMatcher(),
                        sentNotifications, locationFetcher, new RuleStore(db)),
                new AttributionEventHandler(context, new Analytics(context)),
                new ActivityDetectionService(context, preferences, requests, new TaskRunner(),
                        new PermissionChecker(context)));
    }

    /**
     * Always keys on the application context. A call with a different application context discards
     * the old instance and builds every part again.
     */
    public static synchronized PlotServices getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PlotServices(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Exposes the same notification handler that the notifier and geofence matcher were built
     * with.
     */
    public NotificationHandler getNotificationHandler() {
        return notificationHandler;
    }

    /** A job that is open until the one who started it releases it. */
    JobContext startJob(String name) {
        // Has no pending result, so the final release finishes nothing. The single acquire belongs
        // to the caller, who must release it once.
        JobContext job = new JobContext(null);
        job.acquire();
        return job;
    }

    void handle(Intent intent, JobContext job) {
        // Counts the dispatch itself, so that a handler releasing its own acquire before dispatch
        // ends cannot finish the broadcast early. For example, if one handler acquires the job,
        // the count goes 1 to 2; the finally block brings it to 1, and the handler's later release
        // brings it to 0 and finishes the broadcast.
        job.acquire();
        try {
            // A new push token is made known to the back end by the next data update.
            if ("plot.internal.gcm_refresh".equals(intent.getAction())) {
                // Runs before the handler loop, so the scheduler is enabled even if no handler
                // lists this action.
                scheduler.setEnabled(true);
            }
            for (BroadcastHandler handler : handlers) {
                // Actions are matched by exact string equality.
                if (handler.getActions().contains(intent.getAction())) {
                    try {
                        handler.handleIntent(intent, job);
                    } catch (Exception e) {
                        ErrorLogger.log(null, "PlotBroadcastHandler", "Failed to handle "
                                + intent.getAction(), e);
                    }
                }
            }
        } finally {
            // Runs even if getActions or the logger throws, so the dispatch's own count is always
            // given back.
            job.release();
        }
    }
}
