/*
 * Finds regions by internal id, joining the ids into a comma-separated IN list, so ids 3 and 7
 * read as internal_id IN (3,7).
 */
package com.calravik.retail.android.internal.store;

import android.text.TextUtils;

import com.calravik.retail.android.internal.db.DatabaseHelper;
import com.calravik.retail.android.internal.model.Region;

import java.util.Collection;
import java.util.List;

/** Finds the regions that notifications were made from. */
public final class NotificationQuery {
    private final DatabaseHelper db;

    public NotificationQuery(DatabaseHelper db) {
        this.db = db;
    }

    public List<Region> findRegions(Collection<Integer> internalIds) {
        return db.regions("internal_id IN (" + TextUtils.join(",", internalIds) + ")");
    }
}
