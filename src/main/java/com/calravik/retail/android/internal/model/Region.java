/*
 * Holds one watched region with its data and notification maps, derives its beacon, instant and
 * persistent flags once in the constructor, and leaves three flags writable for callers; equality
 * and hashing rest on the id alone.
 */
package com.calravik.retail.android.internal.model;

import java.util.Map;

/**
 * A place the library watches: its data (the host's identifiers of it, a beacon's uuid, major and
 * minor) and its notification (message, cooldown in seconds, campaign_id, dwell in minutes, and
 * "true" for geotrigger, instant or persistent).
 */
public final class Region {
    public final int internalId;
    private final String id;
    public final MatchType type;
    public final GeoLocation location;
    public final GeoLocation center;
    public final int radius;
    public final int matchRange;
    public final Map<String, String> data;
    public final Map<String, String> notification;
    public final boolean beacon;
    public final boolean exitTrigger;
    public final boolean notifyDirectly;
    public final boolean instant;
    public final boolean persistent;
    /**
     * deleted, inCooldown and notified start false and are only changed by callers; nothing in
     * this class reads them.
     */
    public boolean deleted;
    public boolean inCooldown;
    public boolean notified;

    /**
     * notification must be non-null because its instant and persistent entries are read here; only
     * the exact text "true" sets either flag, so "TRUE" or "1" leave it false.
     */
    public Region(int internalId, String id, MatchType type, GeoLocation location, int radius, int matchRange,
                  Map<String, String> data, Map<String, String> notification, boolean exitTrigger,
                  boolean notifyDirectly) {
        this.internalId = internalId;
        this.id = id;
        this.type = type;
        this.location = location;
        // center and location refer to the same object.
        this.center = location;
        this.radius = radius;
        this.matchRange = matchRange;
        this.data = data;
        this.notification = notification;
        this.beacon = type == MatchType.BEACON;
        this.exitTrigger = exitTrigger;
        this.notifyDirectly = notifyDirectly;
        this.instant = "true".equals(notification.get("instant"));
        this.persistent = "true".equals(notification.get("persistent"));
    }

    /**
     * getId and getIdentifier both return the same id.
     */
    public String getId() {
        return id;
    }

    public String getIdentifier() {
        return id;
    }

    /**
     * Two regions with the same id are equal even if type or position differ; id must be non-null
     * here and in hashCode.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Region && ((Region) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
