package com.calravik.retail.android.internal.store;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.Map;

/**
 * The library's analytics events, queued in the app's private preferences in the order they were
 * tracked, until the back end takes them.
 */
public final class Analytics {
    private final SharedPreferences prefs;

    public Analytics(Context context) {
        prefs = context.getSharedPreferences("plot_analytics", Context.MODE_PRIVATE);
    }

    public synchronized void track(String event, Date time, Map<String, String> properties) {
        try {
            JSONArray events = new JSONArray(prefs.getString("events", "[]"));
            events.put(new JSONObject().put("event", event).put("time", time.getTime())
                    .put("properties", new JSONObject(properties)));
            prefs.edit().putString("events", events.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
