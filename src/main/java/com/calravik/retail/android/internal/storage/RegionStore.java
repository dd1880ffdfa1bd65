package com.calravik.retail.android.internal.storage;

import com.calravik.retail.android.internal.core.NotificationListeners;
import com.calravik.retail.android.internal.db.DatabaseHelper;
import com.calravik.retail.android.internal.model.LocationResult;
import com.calravik.retail.android.internal.model.Region;
import com.calravik.retail.android.internal.util.GeoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The host's own regions among the given ids, nearest first. */
public final class RegionStore {
    private final DatabaseHelper db;

    public RegionStore(DatabaseHelper db) {
        this.db = db;
    }

    public List<Region> matchExternal(LocationResult location, Set<String> ids,
                                      NotificationListeners.NotificationListener listener) {
        List<Region> regions = new ArrayList<>();
        for (Region region : GeoUtils.byDistance(db.regions("type = 'EXTERNAL'"), location)) {
            if (listener.shouldStop()) {
                break;
            }
            if (ids.contains(region.getId())) {
                regions.add(region);
            }
        }
        return regions;
    }
}
