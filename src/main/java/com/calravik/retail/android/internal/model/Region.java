package com.calravik.retail.android.internal.model;

import java.util.Map;

/** A place the library watches, with the notification data the data update gave it. */
public final class Region {
    public final int internalId;
    private final String id;
    public final MatchType type;
    public final GeoLocation location;
    public final int matchRange;
    public final Map<String, String> data;
    public final boolean beacon;
    public final boolean exitTrigger;
    public final boolean notifyDirectly;
    public boolean deleted;
    public boolean inCooldown;
    public boolean notified;

    public Region(int internalId, String id, MatchType type, GeoLocation location, int matchRange,
                  Map<String, String> data, boolean exitTrigger, boolean notifyDirectly) {
        this.internalId = internalId;
        this.id = id;
        this.type = type;
        this.location = location;
        this.matchRange = matchRange;
        this.data = data;
        this.beacon = type == MatchType.BEACON;
        this.exitTrigger = exitTrigger;
        this.notifyDirectly = notifyDirectly;
    }

    public String getId() {
        return id;
    }

    public String getIdentifier() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Region && ((Region) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
