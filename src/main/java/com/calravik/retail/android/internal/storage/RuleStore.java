package com.calravik.retail.android.internal.storage;

import android.database.Cursor;

import com.calravik.retail.android.internal.db.DatabaseHelper;
import com.calravik.retail.android.internal.model.MatchType;

import java.util.HashSet;
import java.util.Set;

/** Which regions of the data update are active. */
public final class RuleStore {
    private final DatabaseHelper db;

    public RuleStore(DatabaseHelper db) {
        this.db = db;
    }

    public Set<String> getActiveIds(MatchType type) {
        Set<String> ids = new HashSet<>();
        Cursor c = db.getDatabase().rawQuery("SELECT id FROM regions WHERE type = ? AND active = 1",
                new String[] {type.name()});
        try {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return ids;
    }
}
