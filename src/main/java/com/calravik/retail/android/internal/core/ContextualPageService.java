/*
 * Answers in-app broadcast requests for the contextual page. handleIntent serves the stored page
 * at once if the stored page time is within a minute of now; otherwise it resets the trigger
 * runner to foreground mode, runs it and replies once it reports ready. sendResponse broadcasts
 * the page and the caller's requestId to this app only, then starts the request trigger created
 * for the call.
 */
package com.calravik.retail.android.internal.core;

import android.content.Context;
import android.content.Intent;

import com.calravik.retail.android.internal.BroadcastHandler;
import com.calravik.retail.android.internal.JobContext;
import com.calravik.retail.android.internal.model.JobType;
import com.calravik.retail.android.internal.model.Trigger;
import com.calravik.retail.android.internal.monitor.mode.RunMode;
import com.calravik.retail.android.internal.store.Clock;
import com.calravik.retail.android.internal.store.ContextualPageStore;
import com.calravik.retail.android.internal.storage.Preferences;
import com.calravik.retail.android.internal.trigger.ReadyCallback;
import com.calravik.retail.android.internal.trigger.TriggerRunner;
import com.calravik.retail.android.internal.util.ErrorLogger;
import com.calravik.retail.android.internal.util.Optional;

import java.util.Arrays;
import java.util.Collection;

public final class ContextualPageService implements BroadcastHandler {

    private final Context context;
    private final ContextualPageStore contextualPageStore;
    private final Clock clock;
    private final TriggerRunner triggerRunner;
    private final int cacheTimeoutMillis;
    private final Preferences preferences;
    private final RequestTracker requestManager;

    public ContextualPageService(Context context,
                                 TriggerRunner triggerRunner,
                                 ContextualPageStore store,
                                 Preferences preferences,
                                 Clock clock,
                                 RequestTracker requestManager) {
        this.context = context;
        this.triggerRunner = triggerRunner;
        this.contextualPageStore = store;
        this.preferences = preferences;
        this.clock = clock;
        this.cacheTimeoutMillis = 1000 * 60; //Cache timeout of 1 minute.
        this.requestManager = requestManager;
    }

    @Override
    public Collection<String> getActions() {
        return Arrays.asList("com.calravik.internal.get_contextual_page");
    }

    @Override
    public void handleIntent(Intent intent, final JobContext jobContext) {
        if ("com.calravik.internal.get_contextual_page".equals(intent.getAction())) {
            // The trigger made here is used for logging and is handed to sendResponse, which
            // starts it after replying.
            final Optional<Trigger> trigger = requestManager.createRequest(JobType.TRIGGER_FOREGROUND, getClass());

            ErrorLogger.log(context, trigger, "BasicContextualPageService", "Requesting contextualPage");
            final String requestId = intent.getStringExtra("requestId");

            // With no stored time the value 0 is used, which is far more than a minute from any
            // current clock, so the page counts as not cached.
            long contextualPageTime = preferences.getContextualPageTime().orElse(0L);

            // Example: stored 1,000,000 ms and now 1,030,000 ms differ by 30,000 ms, under 60,000,
            // so the cached page is used; the absolute value also accepts a stored time up to a
            // minute ahead of now.
            boolean cached = Math.abs(contextualPageTime - clock.now().getTime()) < cacheTimeoutMillis;

            if (cached) {
                ErrorLogger.log(context, trigger, "BasicContextualPageService", "Using cached Contextual Page");
                sendResponse(requestId, trigger);
            } else {
                ErrorLogger.log(context, trigger, "BasicContextualPageService", "Contextual page not cached");

                triggerRunner.runModeTracker.reset();
                triggerRunner.runModeTracker.set(RunMode.FOREGROUND);
                // The response is sent only from onReady, so no reply is broadcast unless the run
                // reports ready.
                triggerRunner.run(false, false, JobType.TRIGGER_FOREGROUND, jobContext, new ReadyCallback() {
                    @Override
                    public void onReady() {
                        sendResponse(requestId, trigger);
                    }
                }, trigger);
            }
        }
    }

    void sendResponse(String requestId, Optional<Trigger> trigger) {
        Optional<String> contextualPageOptional = contextualPageStore.getContextualPage();

        ErrorLogger.log(context, trigger, "BasicContextualPageService", "Contextual page %s",
                contextualPageOptional.isAbsent() ? "Not found" : "found");
        // A missing page is sent as an empty string, so the value extra is always present.
        String contextualPage = contextualPageOptional.orElse("");

        Intent intent = new Intent("com.calravik.internal.get_contextual_page_response");
        // Restricting the broadcast to this package keeps it from reaching other apps.
        intent.setPackage(context.getPackageName());

        intent.putExtra("value", contextualPage);
        intent.putExtra("requestId", requestId);
        context.sendBroadcast(intent);
        requestManager.start(trigger);
    }
}
