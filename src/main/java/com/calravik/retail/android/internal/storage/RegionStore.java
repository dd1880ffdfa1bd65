/*
 * Builds a PointStore over the given database and forwards external-region matching to it, passing
 * the location, candidate ids and listener through unchanged.
 */
package com.calravik.retail.android.internal.storage;

import com.calravik.retail.android.internal.core.NotificationListeners;
import com.calravik.retail.android.internal.database.PointStore;
import com.calravik.retail.android.internal.db.DatabaseHelper;
import com.calravik.retail.android.internal.model.LocationResult;
import com.calravik.retail.android.internal.model.Region;

import java.util.List;
import java.util.Set;

/** The host's own regions among the given ids, nearest first. */
public final class RegionStore {
    private final PointStore points;

    public RegionStore(DatabaseHelper db) {
        points = new PointStore(db);
    }

    /**
     * The result comes straight from PointStore.findExternal; this class adds no filtering or
     * ordering of its own.
     */
    public List<Region> matchExternal(LocationResult location, Set<String> ids,
                                      NotificationListeners.NotificationListener listener) {
        return points.findExternal(location, ids, listener);
    }
}
