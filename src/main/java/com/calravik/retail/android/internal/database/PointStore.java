/*
 * Finds regions of each match type near a location, nearest first. Geofences go through
 * GeofenceDatabase.findNearest, which applies the active flag, a result cap and an optional id
 * filter. Beacons and external regions go through find, which reads every region of the type and
 * keeps only those whose ids are in the given set. All paths stop early once the listener asks
 * them to.
 */
package com.calravik.retail.android.internal.database;

import com.calravik.retail.android.internal.core.NotificationListeners;
import com.calravik.retail.android.internal.data.GeofenceDatabase;
import com.calravik.retail.android.internal.db.DatabaseHelper;
import com.calravik.retail.android.internal.model.LocationResult;
import com.calravik.retail.android.internal.model.Region;
import com.calravik.retail.android.internal.util.GeoUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/** The regions of every match type near a location. */
public final class PointStore {
    private final DatabaseHelper db;
    private final GeofenceDatabase geofences;

    public PointStore(DatabaseHelper db) {
        this.db = db;
        geofences = new GeofenceDatabase(db);
    }

    public Collection<Region> findGeofences(LocationResult location, int maxResults, boolean includeDeleted,
                                            Set<String> ids, NotificationListeners.NotificationListener listener) {
        // A null ids set means every geofence is eligible, because findNearest skips the filter
        // when eligibleIds is null.
        return geofences.findNearest(location, maxResults, includeDeleted, ids, listener);
    }

    public Collection<Region> findBeacons(LocationResult location, Set<String> ids,
                                          NotificationListeners.NotificationListener listener) {
        return find("BEACON", location, ids, listener);
    }

    public List<Region> findExternal(LocationResult location, Set<String> ids,
                                           NotificationListeners.NotificationListener listener) {
        return find("EXTERNAL", location, ids, listener);
    }

    /** The regions of the type among the ids, nearest first; the ids say which are active. */
    private List<Region> find(String type, LocationResult location, Set<String> ids,
                                    NotificationListeners.NotificationListener listener) {
        List<Region> found = new ArrayList<>();
        // The type is bound as a query argument. The active column is not checked here; membership
        // in ids alone decides.
        for (Region region : GeoUtils.byDistance(db.regions("type = ?", type), location)) {
            // Checked before each region, so a stop request returns the nearer regions found so
            // far.
            if (listener.shouldStop()) {
                break;
            }
            // Here ids must be non-null, because contains is called on it directly.
            if (ids.contains(region.getId())) {
                found.add(region);
            }
        }
        return found;
    }
}
