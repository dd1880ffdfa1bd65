/*
 * Turns one internal broadcast action into an "attribution" analytics event. handleIntent reads
 * the action name and an optional serialized string map from the intent, and sendAttributionEvent
 * copies that map, adds the action name under "action_name", records the result with the current
 * time and logs it.
 */
package com.calravik.retail.android.internal.core;

import android.content.Context;
import android.content.Intent;

import com.calravik.retail.android.internal.BroadcastHandler;
import com.calravik.retail.android.internal.JobContext;
import com.calravik.retail.android.internal.store.Analytics;
import com.calravik.retail.android.internal.util.ErrorLogger;
import com.calravik.retail.android.internal.util.LogLevel;
import com.calravik.retail.android.internal.util.MapFormatter;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class AttributionEventHandler implements BroadcastHandler {

    private final Context context;
    private final Analytics analytics;

    public AttributionEventHandler(Context context, Analytics analytics) {
        this.context = context;
        this.analytics = analytics;
    }

    private void sendAttributionEvent(String eventName, Map<String, String> data) {
        // Copying leaves the caller's map untouched and gives a mutable map, since the immutable
        // empty map passed for a missing extra would reject put; an action_name key already in the
        // extras is overwritten.
        Map<String, String> eventProperties = new HashMap<>(data);
        eventProperties.put("action_name", eventName);

        analytics.track("attribution", new Date(), eventProperties);

        // The log shows the extras as received, without the added action_name.
        ErrorLogger.log(context, LogLevel.absent(), "EventInformation",
                "Sending attribution event '%s' with properties %s", eventName, MapFormatter.format(data));
    }

    @Override
    public Collection<String> getActions() {
        return Collections.singletonList("com.calravik.internal.send_attribution_event");
    }

    @Override
    public void handleIntent(Intent intent, JobContext jobContext) {
        if ("com.calravik.internal.send_attribution_event".equals(intent.getAction())) {
            String actionName = intent.getStringExtra("actionName");
            //noinspection unchecked
            HashMap<String, String> extra = (HashMap<String, String>) intent.getSerializableExtra("extra");

            // A missing "extra" becomes an empty map, so the event still carries action_name.
            if (extra != null) {
                sendAttributionEvent(actionName, extra);
            } else {
                sendAttributionEvent(actionName, Collections.<String, String>emptyMap());
            }
        }
    }
}
