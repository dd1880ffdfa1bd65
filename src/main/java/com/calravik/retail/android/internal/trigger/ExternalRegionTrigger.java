/*
 * Handles the internal external-region broadcast by reading an ExternalRegionRequest from the
 * intent, logging its regions and handing them to ExternalRegionMatcher.match once a location is
 * known. If a location was stored less than a minute ago, matching runs at once; otherwise the
 * JobContext is acquired, a location is requested through ActionCallback, and matching runs in the
 * callback, falling back to a stored location up to 15 minutes old. lastLocationTime is the state
 * shared by handleIntent, that callback and onSessionEnd, which clears it and resets the matcher.
 */
package com.calravik.retail.android.internal.trigger;

import android.content.Context;
import android.content.Intent;

import com.calravik.retail.android.internal.BroadcastHandler;
import com.calravik.retail.android.internal.JobContext;
import com.calravik.retail.android.internal.store.Clock;
import com.calravik.retail.android.internal.model.ExternalRegionRequest;
import com.calravik.retail.android.internal.model.JobType;
import com.calravik.retail.android.internal.model.LocationResult;
import com.calravik.retail.android.internal.model.Trigger;
import com.calravik.retail.android.internal.core.RequestTracker;
import com.calravik.retail.android.internal.db.DatabaseHelper;
import com.calravik.retail.android.internal.util.ErrorLogger;
import com.calravik.retail.android.internal.util.LogLevel;
import com.calravik.retail.android.internal.util.MapFormatter;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.Present;
import com.calravik.retail.android.internal.triggers.ActionCallback;
import com.calravik.retail.android.internal.triggers.LocationCallback;
import com.calravik.retail.android.internal.lifecycle.ServiceListener;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Handles external region trigger requests.
 */
public final class ExternalRegionTrigger implements BroadcastHandler, ServiceListener
{
    private final Clock clock;
    private final DatabaseHelper dataStore;
    private final ExternalRegionMatcher triggerProcessor;
    private final RequestTracker taskTracker;
    private final ActionCallback executor;
    private final Context context;

    /**
     * Clock time in milliseconds of the last location passed to the matcher; empty until the first
     * successful location and again after onSessionEnd.
     */
    Optional<Long> lastLocationTime = LogLevel.empty();

    public ExternalRegionTrigger(final Clock clock, final DatabaseHelper dataStore, final ExternalRegionMatcher
        triggerProcessor,
                                 final RequestTracker taskTracker, final ActionCallback executor,
                                 final Context context)
    {
        this.clock = clock;
        this.dataStore = dataStore;

        this.triggerProcessor = triggerProcessor;
        this.taskTracker = taskTracker;
        this.executor = executor;

        this.context = context;
    }

    @Override
    public Collection<String> getActions()
    {
        // The single action registered for; handleIntent checks the same string and returns early
        // on any other action.
        return Collections.singletonList("com.calravik.internal.external-region-trigger");
    }

    @Override
    public void handleIntent(final Intent intent,
                             final JobContext done)
    {
        if (!"com.calravik.internal.external-region-trigger".equals(intent.getAction()))
        {
            return;
        }

        // The "request" extra must hold an ExternalRegionRequest or the cast throws
        // ClassCastException.
        final ExternalRegionRequest request =
                (ExternalRegionRequest) intent.getSerializableExtra("request");
        // One tracked trigger per intent, shared by the log calls, the location request and the
        // matching so they all belong to the same request.
        final Optional<Trigger> trigger = taskTracker.createRequest(JobType
                .TRIGGER_EXTERNAL_REGION, getClass());

        final Collection<?> regions = Collections.unmodifiableList(request.regions);
        final String regionsDescription;
        if (regions == null)
        {
            regionsDescription = "(null)";
        }
        else
        {
            // Builds a description such as "[a,b]" for two regions, where each element is the
            // region cast to Map and rendered by MapFormatter, with commas only between elements.
            final StringBuilder builder = new StringBuilder();
            builder.append('[');
            boolean first = true;
            for (final Object region : regions)
            {
                if (first)
                {
                    first = false;
                }
                else
                {
                    builder.append(",");
                }
                builder.append(MapFormatter.format((Map) region));
            }
            regionsDescription = builder.append(']').toString();
        }

        ErrorLogger.log(context, trigger, "ExternalRegion",
                "Checking external regions for %s: %s",
                request.source, regionsDescription);

        // try to reuse location, if not done already
        if (isLocationRecent(true))
        {
            // The strict check reuses only a location under one minute old; matching then runs
            // synchronously and the JobContext is never acquired.
            processRegions(request, done, trigger);
        }
        else
        {
            // request the location
            done.acquire();

            // Keeps the trigger alive while the location request is pending; the finish in the
            // callback's finally block balances it, just as release balances the acquire above.
            taskTracker.retain(trigger);

            executor.onAction(new LocationCallback()
            {
                @Override
                public void onLocationResult(final Optional<LocationResult> locationResult)
                {
                    try
                    {
                        if (locationResult.isPresent())
                        {
                            // A fresh location goes to the matcher before its time is stored and
                            // matching runs, so intents arriving within the next minute skip the
                            // location request.
                            triggerProcessor.onLocation(locationResult.get());

                            lastLocationTime =
                                new Present<>(clock.now().getTime());

                            processRegions(request, done, trigger);
                        }
                        else if (isLocationRecent(false))
                        {
                            // With no new location, the non-strict check accepts a stored one up
                            // to 15 minutes old.
                            processRegions(request, done, trigger);
                        }
                        else
                        {
                            ErrorLogger.log(context, trigger, "ExternalRegion",
                                    "Failed to check "
                                            + "for external region trigger: current location "
                                            + "unknown");
                        }
                    }
                    finally
                    {
                        // Runs on every branch, including the failure log and exceptions thrown by
                        // matching, so the JobContext is always released.
                        taskTracker.finish(trigger);
                        done.release();
                    }
                }
            }, trigger);
        }

        // Balances createRequest; on the asynchronous path the retain above keeps the trigger open
        // until the callback finishes it.
        taskTracker.finish(trigger);
    }

    void processRegions(final ExternalRegionRequest request, final JobContext done,
                        final Optional<Trigger> trigger)
    {
        // Passes a read-only view of the regions together with the request source.
        triggerProcessor.match(
                Collections.unmodifiableList(request.regions), request.source, done,
                trigger);
    }

    boolean isLocationRecent(final boolean strict)
    {
        if (lastLocationTime.isEmpty())
        {
            return false;
        }

        final long lastLocationTime =
                this.lastLocationTime.get();
        final long currentTime = clock.now().getTime();

        // one minute when strict, otherwise 15 minutes
        final long maxReuseInterval = strict ? 60 * 1000 : 15 * 60 * 1000;

        // Uses the absolute difference, so a stored time ahead of the clock also counts as recent.
        // Example: stored 1,000,000 and now 1,045,000 gives 45,000 < 60,000, which is recent even
        // when strict; now 1,300,000 gives 300,000, which fails the strict limit but passes the
        // 900,000 limit.
        return Math.abs(lastLocationTime - currentTime) < maxReuseInterval;
    }

    /**
     * Pause, start, stop and destroy do nothing, so the stored location time survives them.
     */
    @Override
    public void onPause(final JobContext done, final Optional<Trigger> trigger)
    {

    }

    @Override
    public void onStart(final JobContext done, final Optional<Trigger> trigger)
    {

    }

    @Override
    public void onSessionEnd(final JobContext done, final Optional<Trigger> trigger)
    {
        // With the time cleared, isLocationRecent returns false, so the next intent always
        // requests a new location before matching.
        triggerProcessor.reset();
        lastLocationTime = LogLevel.empty();
    }

    @Override
    public void onStop(final JobContext done)
    {

    }

    @Override
    public void onDestroy(final JobContext done)
    {

    }
}
