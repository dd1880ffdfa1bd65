package com.calravik.retail.android.internal.storage;

import com.calravik.retail.android.internal.db.DatabaseHelper;
import com.calravik.retail.android.internal.model.MatchType;

import java.util.Set;

/** Which regions of the data update are active. */
public final class RuleStore {
    private final DatabaseHelper db;

    public RuleStore(DatabaseHelper db) {
        this.db = db;
    }

    public Set<String> getActiveIds(MatchType type) {
        return ids("SELECT id FROM regions WHERE type = ? AND active = 1", type);
    }

    /** The regions the data update gave that are not active yet. */
    public Set<String> getPendingIds(MatchType type) {
        return ids("SELECT id FROM regions WHERE type = ? AND active = 0", type);
    }

    /** The regions the user is in. */
    public Set<String> getEnteredIds(MatchType type) {
        return ids("SELECT id FROM region_state WHERE type = ? AND state = 'entered'", type);
    }

    private Set<String> ids(String query, MatchType type) {
        return db.ids(query, type.name());
    }
}
