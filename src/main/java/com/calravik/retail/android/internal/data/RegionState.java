/*
 * Stores per-region match state as rows of id, type and state in the region_state table. The
 * readers select ids by a state name ("matched", "inside" or "entered"); only the "matched" set is
 * written here. findAlreadyMatched reads the stored matched ids once and filters the given regions
 * against them.
 */
package com.calravik.retail.android.internal.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.calravik.retail.android.internal.db.DatabaseHelper;
import com.calravik.retail.android.internal.model.MatchType;
import com.calravik.retail.android.internal.model.Region;

import java.util.HashSet;
import java.util.Set;

/** Which regions the user is matched to, inside, or has entered, per match type. */
public final class RegionState {
    private final DatabaseHelper db;

    public RegionState(DatabaseHelper db) {
        this.db = db;
    }

    public Set<String> getMatchedIds(MatchType type) {
        return ids(type, "matched");
    }

    public Set<String> getInsideIds(MatchType type) {
        return ids(type, "inside");
    }

    public Set<String> getEnteredIds(MatchType type) {
        return ids(type, "entered");
    }

    public void storeMatchedIds(Set<String> ids, MatchType type) {
        SQLiteDatabase database = db.getDatabase();
        // Deletes the type's matched rows and then inserts the new ones, so the stored set is
        // replaced rather than merged. An empty set clears it. The delete and inserts are not
        // grouped into a transaction here; DatabaseHelper.beginWork and endWork can do that.
        database.delete("region_state", "type = ? AND state = 'matched'", new String[] {type.name()});
        for (String id : ids) {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("type", type.name());
            values.put("state", "matched");
            database.insert("region_state", null, values);
        }
    }

    /**
     * A region is kept when its id is in the stored matched set for the type, regardless of any
     * other field.
     */
    public Set<Region> findAlreadyMatched(Set<Region> regions, MatchType type) {
        Set<String> matched = getMatchedIds(type);
        Set<Region> already = new HashSet<>();
        for (Region region : regions) {
            if (matched.contains(region.getId())) {
                already.add(region);
            }
        }
        return already;
    }

    private Set<String> ids(MatchType type, String state) {
        // The type's enum name and the state are bound as arguments, matching the values that
        // storeMatchedIds writes.
        return db.ids("SELECT id FROM region_state WHERE type = ? AND state = ?", type.name(), state);
    }
}
