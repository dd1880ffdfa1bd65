/*
 * Reads the dwell delays of active regions from the database and keeps the cooldown end in the
 * preferences file it shares with the contextual page store.
 */
package com.calravik.retail.android.internal.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.calravik.retail.android.internal.db.DatabaseHelper;
import com.calravik.retail.android.internal.model.DwellEvent;
import com.calravik.retail.android.internal.model.MatchType;
import com.calravik.retail.android.internal.model.Region;
import com.calravik.retail.android.internal.util.Absent;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.Present;

import java.util.HashSet;
import java.util.Set;

/** The dwell times of the regions, and the end of the cooldown that follows a notification. */
public final class GeofenceStore {
    private final DatabaseHelper db;
    private final SharedPreferences prefs;

    public GeofenceStore(Context context, DatabaseHelper db) {
        this.db = db;
        prefs = context.getSharedPreferences("plot_preferences", Context.MODE_PRIVATE);
    }

    public Set<DwellEvent> findDwells(MatchType type) {
        Set<DwellEvent> dwells = new HashSet<>();
        // Only active regions of the given type are read; a region whose notification has no dwell
        // entry gives no dwell event.
        for (Region region : db.regions("type = ? AND active = 1", type.name())) {
            String delay = region.notification.get("dwell");
            if (delay != null) {
                // The dwell value must be a decimal integer string; otherwise Integer.parseInt
                // throws NumberFormatException and the whole scan ends.
                dwells.add(new DwellEvent(region.getId(), Integer.parseInt(delay)));
            }
        }
        return dwells;
    }

    public Optional<Long> getCooldown() {
        // Presence is judged by the key, so a stored 0 still counts as a cooldown; the default 0
        // is never returned.
        return prefs.contains("cooldown_until")
                ? new Present<>(prefs.getLong("cooldown_until", 0)) : Absent.<Long>instance();
    }

    public void setCooldown(long until) {
        prefs.edit().putLong("cooldown_until", until).apply();
    }
}
