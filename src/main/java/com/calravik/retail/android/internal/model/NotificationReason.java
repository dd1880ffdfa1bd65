/*
 * Lists the reasons the console shows, each with a text that may hold one %s slot for a detail.
 */
package com.calravik.retail.android.internal.model;

/** Why a region did or did not notify, as the console shows it. */
public enum NotificationReason {
    DEBUG_MODE_OFF("Debug mode is off"),
    PUBLIC_TOKEN_NOT_SET("The public token is not set"),
    NO_LOCATION_PERMISSION("No location permission"),
    NO_LOCATION_DETERMINED("No location determined yet"),
    NOTIFICATIONS_NOT_LOADED_YET("Notifications are not loaded yet"),
    NO_NOTIFICATION_PERMISSIONS("Notifications are turned off for the app"),
    INACCURATE_LOCATION("The location is not accurate enough"),
    REJECTED_NOTIFICATION_FILTER("Rejected by the notification filter"),
    ENTER_STILL_IN_GEOFENCE("In range of the entry region (%s)"),
    EXIT_STILL_IN_GEOFENCE("Still in range of the exit region (%s)"),
    ENTER_NOT_IN_GEOFENCE("Not in range of the entry region (%s)"),
    EXIT_NOT_IN_GEOFENCE("Out of range of the exit region (%s)"),
    IN_COOLDOWN_PERIOD("In cooldown period (%s)"),
    DWELL_SCHEDULED("Notifies after a dwell of %s minutes");

    public final String value;

    NotificationReason(String value) {
        this.value = value;
    }

    /**
     * Fills the slot with String.format: IN_COOLDOWN_PERIOD.describe("30s") gives "In cooldown
     * period (30s)" and DWELL_SCHEDULED.describe(5) gives "Notifies after a dwell of 5 minutes"; a
     * text without a slot ignores the detail, and a null detail prints as "null".
     */
    public String describe(Object detail) {
        return String.format(value, detail);
    }
}
