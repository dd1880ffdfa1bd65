package com.calravik.retail.android.internal.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.calravik.retail.android.internal.util.Absent;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.Present;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The library's settings and state, kept in the app's private preferences. */
public final class Preferences {
    private final SharedPreferences prefs;

    public Preferences(Context context) {
        prefs = context.getSharedPreferences("plot_preferences", Context.MODE_PRIVATE);
    }

    public Optional<Integer> getRetryCount() {
        return prefs.contains("retry_count")
                ? new Present<>(prefs.getInt("retry_count", 0)) : Absent.<Integer>instance();
    }

    public void setRetryCount(int count) {
        prefs.edit().putInt("retry_count", count).apply();
    }

    public Optional<String> getPublicToken() {
        return Optional.of(prefs.getString("public_token", null));
    }

    public void setPublicToken(String token) {
        prefs.edit().putString("public_token", token).apply();
    }

    /** Whether the configuration turned activity detection on; absent until it says. */
    public Optional<Boolean> activityDetectionEnabled() {
        return prefs.contains("activity_detection")
                ? new Present<>(prefs.getBoolean("activity_detection", false)) : Absent.<Boolean>instance();
    }

    /** The activity transitions to be told of, by name, e.g. "ENTER-WALKING". */
    public Optional<List<String>> activityTransitions() {
        Set<String> names = prefs.getStringSet("activity_transitions", null);
        return names == null ? Absent.<List<String>>instance() : new Present<List<String>>(new ArrayList<>(names));
    }

    public void setEnabled(boolean enabled) {
        prefs.edit().putBoolean("enabled", enabled).apply();
    }
}
