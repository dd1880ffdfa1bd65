package com.calravik.retail.android;

import android.content.Context;
import android.content.Intent;

import com.calravik.retail.android.internal.BroadcastHandler;
import com.calravik.retail.android.internal.JobContext;
import com.calravik.retail.android.internal.core.AttributionEventHandler;
import com.calravik.retail.android.internal.core.BasicRequestTracker;
import com.calravik.retail.android.internal.core.RequestTracker;
import com.calravik.retail.android.internal.monitoring.ActivityDetectionService;
import com.calravik.retail.android.internal.monitoring.AndroidXWorkScheduler;
import com.calravik.retail.android.internal.monitoring.OperationRegistrar;
import com.calravik.retail.android.internal.monitoring.TaskRunner;
import com.calravik.retail.android.internal.storage.Preferences;
import com.calravik.retail.android.internal.store.Analytics;
import com.calravik.retail.android.internal.triggers.JobListener;
import com.calravik.retail.android.internal.util.ErrorLogger;
import com.calravik.retail.android.internal.util.PermissionChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The library's parts, made once per process, and the dispatch of its actions to them. */
public final class PlotServices {
    private static PlotServices instance;

    private final Context context;
    final Preferences preferences;
    final RequestTracker requests;
    final AndroidXWorkScheduler scheduler;
    private final List<JobListener> jobListeners = new ArrayList<>();
    private final List<BroadcastHandler> handlers;

    private PlotServices(Context context) {
        this.context = context;
        preferences = new Preferences(context);
        requests = new BasicRequestTracker(context);
        scheduler = new AndroidXWorkScheduler(context, preferences, requests,
                new OperationRegistrar(false));
        scheduler.setListener(new JobListener.JobListenerGroup(jobListeners));
        handlers = Arrays.<BroadcastHandler>asList(scheduler,
                new AttributionEventHandler(context, new Analytics(context)),
                new ActivityDetectionService(context, preferences, requests, new TaskRunner(),
                        new PermissionChecker(context)));
    }

    public static synchronized PlotServices getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PlotServices(context.getApplicationContext());
        }
        return instance;
    }

    /** A job that is open until the one who started it releases it. */
    JobContext startJob(String name) {
        JobContext job = new JobContext(null);
        job.acquire();
        return job;
    }

    void handle(Intent intent, JobContext job) {
        job.acquire();
        try {
            // A new push token is made known to the back end by the next data update.
            if ("plot.internal.gcm_refresh".equals(intent.getAction())) {
                scheduler.setEnabled(true);
            }
            for (BroadcastHandler handler : handlers) {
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
            job.release();
        }
    }
}
