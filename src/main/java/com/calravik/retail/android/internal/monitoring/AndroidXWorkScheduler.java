/*
 * Runs background work through WorkManager. It enqueues periodic data-update and refresh jobs,
 * plus one-time dwell-check and retry jobs. Both enqueue helpers add the shared plotwork tag, so
 * resume can cancel all of them at once. When an intent with the trigger action arrives,
 * handleIntent reads the work name, creates a tracked request, tells the inherited listener that a
 * job started or finished, and then starts the request. Every enqueue or cancel operation passes
 * through trackOperation, which logs registration failures either by blocking or through a
 * completion listener, depending on the registrar. The retry delay depends on a count kept in
 * Preferences that rises each time the retry job runs.
 */
package com.calravik.retail.android.internal.monitoring;

import android.content.Context;
import android.content.Intent;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Operation;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.common.util.concurrent.ListenableFuture;
import com.calravik.retail.android.PlotWorker;
import com.calravik.retail.android.internal.BroadcastHandler;
import com.calravik.retail.android.internal.JobContext;
import com.calravik.retail.android.internal.storage.Preferences;
import com.calravik.retail.android.internal.model.JobType;
import com.calravik.retail.android.internal.model.Trigger;
import com.calravik.retail.android.internal.core.RequestTracker;
import com.calravik.retail.android.internal.util.Callback;
import com.calravik.retail.android.internal.util.ErrorLogger;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.triggers.TriggerHolder;

import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Schedules periodic and one-time background work with WorkManager, and dispatches the work
 * when it is run.
 */
public final class AndroidXWorkScheduler extends TriggerHolder implements BroadcastHandler
{
    /**
     * Used as the log tag, and separate from TAG, which is the WorkManager tag put on every
     * request.
     */
    private final String tag = "AndroidXWorkScheduler";

    private static final String TRIGGER = "com.calravik.work-trigger";

    /**
     * Unique work names. Each is also passed as work-name input data, and enqueuing a name again
     * is resolved by the KEEP or REPLACE policy of the call.
     */
    private static final String TRIGGER_TASK = "Plot-Dwell-Check";
    private static final String EFFICIENT_DATA_UPDATE_TASK = "Plot-Efficient-Dataupdate";


    private static final String RETRY_DATA_UPDATE_TASK = "Plot-Retry-Dataupdate";

    private static final String FALLBACK_DATA_UPDATE_TASK = "Plot-Fallback-Dataupdate";

    private static final String REFRESH_TASK = "Plot-Refresh";

    private static final String TAG = "plotwork";


    /**
     * The intent extra from which handleIntent reads the work name.
     */
    private static final String WORKNAME_EXTRA = "extra-work-name";


    /**
     * Its synchronous flag decides whether trackOperation blocks.
     */
    private final OperationRegistrar registrar;
    private final Preferences storage;
    final Context context;
    private final RequestTracker jobTracker;

    public AndroidXWorkScheduler(Context context,
                         Preferences storage,
                         RequestTracker jobTracker,
                         OperationRegistrar registrar)
    {
        this.context = context;
        this.storage = storage;
        this.jobTracker = jobTracker;
        this.registrar = registrar;
    }

    private static final String INITIALIZE = "com.calravik.work-initialize";

    /**
     * Runs every 28800 s with a 1800 s flex window on any connected network, without needing
     * charging.
     */
    private void scheduleFallbackUpdate(WorkManager workManager) {
        long windowSize = 1800;
        long periodLength = 28800;
        boolean requiresCharging = false;

        String tag = FALLBACK_DATA_UPDATE_TASK;
        enqueuePeriodicWork(workManager, periodLength, windowSize, NetworkType.CONNECTED, requiresCharging, tag);
    }

    /**
     * Periods and windows are in seconds. KEEP leaves an existing unique job of the same name
     * untouched, so calling this again, as handleIntent does after each data update, does not
     * reset its schedule.
     */
    private void enqueuePeriodicWork(WorkManager workManager, long periodLength, long windowSize, NetworkType networkType, boolean requiresCharging, String tag) {
        PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest.Builder(
                PlotWorker.class, periodLength, TimeUnit.SECONDS,
                windowSize, TimeUnit.SECONDS);

        builder.setConstraints(new Constraints.Builder().setRequiredNetworkType(networkType).setRequiresCharging(requiresCharging).build());

        builder.addTag(TAG);
        builder.setInputData(new Data.Builder().putString("work-name", tag).build());

        Operation operation = workManager.enqueueUniquePeriodicWork(tag,
                ExistingPeriodicWorkPolicy.KEEP, builder.build());
        trackOperation(operation, tag);
    }

    /**
     * REPLACE cancels a pending job of the same name and restarts the delay, so repeated
     * setInterval or setEnabled calls keep only the latest request.
     */
    private void enqueueOneTimeWork(WorkManager workManager, long delaySeconds, NetworkType networkType, String tag) {
        OneTimeWorkRequest.Builder b = new OneTimeWorkRequest.Builder(PlotWorker.class);

        b.setConstraints(new Constraints.Builder().setRequiredNetworkType(networkType).setRequiresCharging(false).build());

        b.setInitialDelay(delaySeconds, TimeUnit.SECONDS);

        b.addTag(TAG);
        b.setInputData(new Data.Builder().putString("work-name", tag).build());

        Operation oneTime = workManager.enqueueUniqueWork(tag,
                ExistingWorkPolicy.REPLACE, b.build());

        trackOperation(oneTime, tag);
    }

    /**
     * Registration errors show up when the result future is read; the callback reads it and logs
     * any exception together with the work name.
     */
    private void trackOperation(Operation operation, final String name) {
        final ListenableFuture<Operation.State.SUCCESS> result = operation.getResult();
        final Callback<ListenableFuture<Operation.State.SUCCESS>> callback = new Callback<ListenableFuture<Operation.State.SUCCESS>>() {
            @Override
            public void onResult(ListenableFuture<Operation.State.SUCCESS> param) {
                try {
                    param.get();
                } catch (Exception e) {
                    ErrorLogger.log(context, tag , "Failed to register for: " + name, e);
                }
            }
        };

        // Wait for the result right away when the registrar works synchronously.
        if (registrar.synchronous) {
            try {
                // Blocks the calling thread until WorkManager settles the operation. On failure
                // the catch returns, but the finally block first runs the callback, which reads
                // the failed future again and logs it.
                result.get();
            } catch (Exception e) {
                return;
            } finally {
                callback.onResult(result);
            }
            return;
        }

        // On this asynchronous path the listener runs on whatever thread completes the future,
        // because the executor runs each command inline.
        result.addListener(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        }, new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    /**
     * Any exception thrown while cancelling is logged under the log tag instead of reaching the
     * caller.
     */
    private void cancelWork(String tag) {
        try {
            trackOperation(WorkManager.getInstance().cancelUniqueWork(tag), tag);
        } catch (Exception e) {
            ErrorLogger.log(context, this.tag, "Failed to cancel task", e);
        }
    }

    @Override
    public Collection<String> getActions() {
        // TRIGGER delivers job runs, and INITIALIZE schedules the periodic jobs through pause.
        return Arrays.asList(TRIGGER, INITIALIZE);
    }

    @Override
    public void setInterval(long interval) {
        // interval is the number of seconds before a single dwell check; zero or a negative value
        // cancels a pending check.
        if (interval > 0) {
            enqueueOneTimeWork(WorkManager.getInstance(), interval, NetworkType.NOT_REQUIRED, TRIGGER_TASK);
        } else {
            cancelWork(TRIGGER_TASK);
        }
    }

    @Override
    public void handleIntent(Intent intent, final JobContext jobContext) {
        if (TRIGGER.equals(intent.getAction())) {
            String workName = intent.getStringExtra(WORKNAME_EXTRA);

            Optional<Trigger> request = jobTracker.createRequest(JobType.TRIGGER_JOB, getClass());
            ErrorLogger.log(context, request, tag, "Starting in background for task: %s", workName);

            // The count rises before dispatch, so each retry run adds 60 s to the delay that
            // setEnabled uses next: a stored count of 3 gives 180 s.
            if (RETRY_DATA_UPDATE_TASK.equals(workName)) {
                // Bump the retry counter.
                int retryCount = storage.getRetryCount().orElse(0);

                storage.setRetryCount(retryCount + 1);
            }

            // The three data-update jobs count as a start and re-enqueue the fallback job. Refresh
            // and dwell-check jobs count as a finish. Any other name gets neither, but the request
            // below is still started.
            if (EFFICIENT_DATA_UPDATE_TASK.equals(workName) ||
                    FALLBACK_DATA_UPDATE_TASK.equals(workName) ||
                    RETRY_DATA_UPDATE_TASK.equals(workName)) {
                listener.onJobStarted(jobContext, request);

                // Schedule a new fallback update task.
                scheduleFallbackUpdate(WorkManager.getInstance());
            } else if (REFRESH_TASK.equals(workName) || TRIGGER_TASK.equals(workName)) {
                listener.onJobFinished(jobContext, request);
            }

            jobTracker.start(request);
        } else if (INITIALIZE.equals(intent.getAction())) {
            // pause is the method that enqueues the periodic jobs, so initialisation schedules
            // them here.
            pause();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            int retryCount = storage.getRetryCount().orElse(0);
            // The delay grows by 60 s per recorded retry: a count of 0 runs with no delay, and a
            // count of 3 waits 180 s. The job needs a connected network.
            int exponentialBackoff = 60 * retryCount;
            WorkManager workManager = WorkManager.getInstance();
            enqueueOneTimeWork(workManager, exponentialBackoff, NetworkType.CONNECTED, RETRY_DATA_UPDATE_TASK);
        } else {
            cancelWork(RETRY_DATA_UPDATE_TASK);
        }
    }

    @Override
    public void pause() {
        // Schedules three periodic jobs. The data update runs every 10800 s with a 1800 s window
        // on an unmetered network while charging. The fallback is the second job. The refresh runs
        // every 3600 s with a 600 s window and no network constraint. KEEP leaves any job that is
        // already scheduled in place.
        WorkManager workManager = WorkManager.getInstance();

        {
            long windowSize = 1800;
            long periodLength = 10800;
            boolean requiresCharging = true;

            String tag = EFFICIENT_DATA_UPDATE_TASK;
            enqueuePeriodicWork(workManager, periodLength, windowSize, NetworkType.UNMETERED, requiresCharging, tag);
        }

        scheduleFallbackUpdate(workManager);

        {
            long windowSize = 600;
            long periodLength = 3600;
            boolean requiresCharging = false;

            String tag = REFRESH_TASK;
            enqueuePeriodicWork(workManager, periodLength, windowSize, NetworkType.NOT_REQUIRED, requiresCharging, tag);
        }
    }

    @Override
    public void resume() {
        // Cancels every request carrying the shared tag, periodic and one-time alike, so the dwell
        // check and retry jobs go too.
        WorkManager.getInstance().cancelAllWorkByTag(TAG);
    }
}
