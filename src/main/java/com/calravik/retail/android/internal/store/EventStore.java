/*
 * Keeps notification events as rows of the events table: addEvent and recordDwell insert them,
 * clearType, refreshType and setDistance change them, and getEvents and getPendingEvents read them
 * through one query helper that orders by id.
 */
package com.calravik.retail.android.internal.store;

import android.content.ContentValues;
import android.database.Cursor;

import com.calravik.retail.android.internal.db.DatabaseHelper;
import com.calravik.retail.android.internal.model.MatchType;
import com.calravik.retail.android.internal.model.NotificationEvent;
import com.calravik.retail.android.internal.util.Absent;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.Present;

import java.util.ArrayList;
import java.util.List;

/** The notification events of the last matching passes, kept for the console. */
public final class EventStore {
    private final DatabaseHelper db;

    public EventStore(DatabaseHelper db) {
        this.db = db;
    }

    public void addEvent(NotificationEvent event) {
        ContentValues values = new ContentValues();
        values.put("region_id", event.regionId);
        values.put("type", event.type.name());
        values.put("message", event.message);
        values.put("distance", event.distance);
        values.put("latitude", event.latitude);
        values.put("longitude", event.longitude);
        values.put("message_id", event.messageId);
        values.put("campaign_id", event.campaignId);
        // The row id returned by insert becomes the event's id, the id setDistance later takes;
        // SQLiteDatabase.insert returns -1 when the row cannot be written.
        event.id = db.getDatabase().insert("events", null, values);
    }

    /** A dwell is recorded against the region's own event type. */
    public void recordDwell(String regionId, String message) {
        // One statement copies the region's id, type and position from the regions table, with
        // distance 0 and the region id as message id; if no region has that id, nothing is
        // inserted.
        db.getDatabase().execSQL("INSERT INTO events (region_id, type, message, distance, latitude, longitude,"
                + " message_id, campaign_id) SELECT id, type, ?, 0, latitude, longitude, id, NULL"
                + " FROM regions WHERE id = ?", new Object[] {message, regionId});
    }

    public void clearType(MatchType type) {
        db.getDatabase().delete("events", "type = ?", new String[] {type.name()});
    }

    /** Drops the events of regions that the last data update removed. */
    public void refreshType(MatchType type) {
        // Only events of this type whose region id no longer appears in regions are deleted;
        // events of other types stay.
        db.getDatabase().delete("events", "type = ? AND region_id NOT IN (SELECT id FROM regions)",
                new String[] {type.name()});
    }

    public void setDistance(long id, int distance) {
        ContentValues values = new ContentValues();
        values.put("distance", distance);
        db.getDatabase().update("events", values, "id = ?", new String[] {String.valueOf(id)});
    }

    public List<NotificationEvent> getEvents(MatchType type) {
        return query("type = ?", type.name());
    }

    public Optional<List<NotificationEvent>> getPendingEvents() {
        // The condition 1 matches every row, so every stored event counts as pending; an empty
        // table gives Absent rather than an empty list.
        List<NotificationEvent> events = query("1");
        return events.isEmpty() ? Absent.<List<NotificationEvent>>instance() : new Present<>(events);
    }

    private List<NotificationEvent> query(String where, String... args) {
        List<NotificationEvent> events = new ArrayList<>();
        // The where text is placed into the SQL as written and its values are bound from args;
        // columns are read by position, so this select list and the constructor arguments below
        // must stay in the same order.
        Cursor c = db.getDatabase().rawQuery("SELECT id, region_id, type, message, distance, latitude,"
                + " longitude, message_id, campaign_id FROM events WHERE " + where + " ORDER BY id", args);
        try {
            while (c.moveToNext()) {
                // MatchType.valueOf throws for a stored type name that no constant has.
                events.add(new NotificationEvent(c.getLong(0), c.getString(1), MatchType.valueOf(c.getString(2)),
                        c.getString(3), c.getInt(4), c.getDouble(5), c.getDouble(6), c.getString(7),
                        c.getString(8)));
            }
        } finally {
            // Closing in finally releases the cursor even when a row fails to convert.
            c.close();
        }
        return events;
    }
}
