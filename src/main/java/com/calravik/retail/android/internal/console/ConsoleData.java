/*
 * Holds what the debug console displays, built by one of two constructors. The error constructor
 * fills message and leaves info absent. The events constructor does the reverse, rendering the app
 * id, region counts and one list item per event as HTML. Either way, message and info are never
 * both present.
 */
package com.calravik.retail.android.internal.console;

import android.text.TextUtils;

import com.calravik.retail.android.internal.model.LocationResult;
import com.calravik.retail.android.internal.model.NotificationEvent;
import com.calravik.retail.android.internal.util.Absent;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.Present;

import java.util.Date;
import java.util.List;

/**
 * What the debug console shows: either a message that says why there is nothing to show, or the
 * state of the app's regions and the events of the last matching passes.
 */
public final class ConsoleData {
    public final Optional<String> message;
    public final Optional<String> info;
    /**
     * This field and the two other optionals set to Absent here are absent on every instance,
     * since neither constructor assigns them.
     */
    public final Optional<LocationResult> lastLocation = Absent.instance();
    public final Optional<Date> lastAppForegroundedAt = Absent.instance();
    public final Optional<Date> lastInstalledAt = Absent.instance();
    public final Optional<Date> lastGeofenceUpdateAt;
    public final Optional<Date> lastSightingProcessingAt = Absent.instance();
    public final Optional<Date> lastTriggerProcessingAt;

    /**
     * The error text becomes the message as given, and the two dates are passed through unchanged.
     */
    public ConsoleData(String error, String appId, int geofences, int beacons, int external,
                       Optional<Date> lastUpdate, Optional<Date> lastSync) {
        message = new Present<>(error);
        info = Absent.instance();
        lastGeofenceUpdateAt = lastUpdate;
        lastTriggerProcessingAt = lastSync;
    }

    /**
     * events must be present because the loop reads it with get. An empty list produces an empty
     * <ul></ul>.
     */
    public ConsoleData(Optional<List<NotificationEvent>> events, String appId, int geofences, int beacons,
                       int external, Optional<Date> lastUpdate, Optional<Date> lastSync) {
        // With appId "demo", 3 geofences, 1 beacon and 0 external regions, this yields "<p>App:
        // demo<br>Geofences: 3, beacons: 1, external regions: 0</p><ul>". Text values are
        // HTML-encoded; the counts are numbers.
        StringBuilder html = new StringBuilder("<p>App: ").append(TextUtils.htmlEncode(appId))
                .append("<br>Geofences: ").append(geofences).append(", beacons: ").append(beacons)
                .append(", external regions: ").append(external).append("</p><ul>");
        for (NotificationEvent event : events.get()) {
            html.append("<li>").append(TextUtils.htmlEncode(event.regionId)).append(" (")
                    .append(event.distance).append(" m): ").append(TextUtils.htmlEncode(event.message));
            // An event with an empty sentDate gets no ", sent" suffix.
            if (!event.sentDate.isEmpty()) {
                html.append(", sent ").append(event.sentDate);
            }
            html.append("</li>");
        }
        message = Absent.instance();
        info = new Present<>(html.append("</ul>").toString());
        lastGeofenceUpdateAt = lastUpdate;
        lastTriggerProcessingAt = lastSync;
    }
}
