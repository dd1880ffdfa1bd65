/*
 * Turns a matched region and its distance into a row for the console, or rebuilds one from stored
 * values, leaving id and sentDate writable to be filled in later.
 */
package com.calravik.retail.android.internal.model;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** What was decided for a region on a matching pass, as the console lists it. */
public final class NotificationEvent {
    public static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * Starts at 0 when built from a region and stays writable so a stored row id can be set
     * afterwards.
     */
    public long id;
    public final String regionId;
    public final MatchType type;
    public final String message;
    public final int distance;
    public final double latitude;
    public final double longitude;
    public final String messageId;
    public final String campaignId;
    public String sentDate = "";

    /**
     * Takes id, type and position from the region; the distance is truncated, so 12.9 becomes 12,
     * and campaignId is null when the notification has no campaign_id.
     */
    public NotificationEvent(Region region, double distance, String message) {
        this(0, region.getId(), region.type, message, (int) distance, region.location.getLatitude(),
                region.location.getLongitude(), region.getIdentifier(), region.notification.get("campaign_id"));
    }

    public NotificationEvent(long id, String regionId, MatchType type, String message, int distance,
                             double latitude, double longitude, String messageId, String campaignId) {
        this.id = id;
        this.regionId = regionId;
        this.type = type;
        this.message = message;
        this.distance = distance;
        this.latitude = latitude;
        this.longitude = longitude;
        this.messageId = messageId;
        this.campaignId = campaignId;
    }
}
