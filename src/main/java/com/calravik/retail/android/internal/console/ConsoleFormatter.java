/*
 * Builds the console page: the given info HTML first, then a two-column table with a fixed row
 * order. Values are inserted exactly as passed, with no encoding, so callers supply text that is
 * ready to display.
 */
package com.calravik.retail.android.internal.console;

/** Lays the console's values out as an HTML page. */
public final class ConsoleFormatter {
    private ConsoleFormatter() {
    }

    public static String format(String info, String lastAppForegroundedAt, String lastInstalledAt,
                                String lastGeofenceUpdateAt, String lastLocation, String lastLocationAccuracy,
                                String lastSightingProcessingAt, String lastTriggerProcessingAt) {
        return "<html><body>" + info + "<table>"
                + row("App foregrounded", lastAppForegroundedAt)
                + row("Installed", lastInstalledAt)
                + row("Geofences updated", lastGeofenceUpdateAt)
                + row("Last location", lastLocation)
                + row("Accuracy", lastLocationAccuracy)
                + row("Sightings processed", lastSightingProcessingAt)
                + row("Triggers processed", lastTriggerProcessingAt)
                + "</table></body></html>";
    }

    /**
     * An empty value gives an empty cell, but the row is still shown.
     */
    private static String row(String label, String value) {
        return "<tr><td>" + label + "</td><td>" + value + "</td></tr>";
    }
}
