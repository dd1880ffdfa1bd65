package com.calravik.retail.android.internal.data;

import com.calravik.retail.android.internal.core.NotificationListeners;
import com.calravik.retail.android.internal.db.DatabaseHelper;
import com.calravik.retail.android.internal.model.LocationResult;
import com.calravik.retail.android.internal.model.Region;
import com.calravik.retail.android.internal.util.GeoUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/** The geofences of the data update, searched around a location. */
public final class GeofenceDatabase {
    /** Geofences farther than this beyond their match range are no candidates, in metres. */
    private static final int CANDIDATE_MARGIN = 5000;

    private final DatabaseHelper db;

    public GeofenceDatabase(DatabaseHelper db) {
        this.db = db;
    }

    /** The active geofences near enough to match, and those the user is known to be in. */
    public List<Region> findCandidates(LocationResult location, Set<String> monitoredIds,
                                       NotificationListeners.NotificationListener listener) {
        List<Region> candidates = new ArrayList<>();
        for (Region region : GeoUtils.byDistance(db.regions("type = 'GEOFENCE' AND active = 1"), location)) {
            if (listener.shouldStop()) {
                break;
            }
            if (monitoredIds.contains(region.getId())
                    || GeoUtils.distance(region, location) <= region.matchRange + CANDIDATE_MARGIN) {
                candidates.add(region);
            }
        }
        return candidates;
    }

    /** The nearest active geofences, among the eligible ids when they are given. */
    public Collection<Region> findNearest(LocationResult location, int maxResults, boolean includeDeleted,
                                          Collection<String> eligibleIds,
                                          NotificationListeners.NotificationListener listener) {
        List<Region> nearest = new ArrayList<>();
        for (Region region : GeoUtils.byDistance(db.regions("type = 'GEOFENCE'"
                + (includeDeleted ? "" : " AND active = 1")), location)) {
            if (nearest.size() == maxResults || listener.shouldStop()) {
                break;
            }
            if (eligibleIds == null || eligibleIds.contains(region.getId())) {
                nearest.add(region);
            }
        }
        return nearest;
    }
}
