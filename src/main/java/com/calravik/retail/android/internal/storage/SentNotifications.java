/*
 * Keeps shown notifications and fired geotriggers in one sent table, told apart by a geotrigger
 * column of 1 or 0 that add writes and every read and clear filters on.
 */
package com.calravik.retail.android.internal.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.calravik.retail.android.SentNotification;
import com.calravik.retail.android.internal.db.DatabaseHelper;

import java.util.ArrayList;

/**
 * The notifications the library showed, and the geotriggers it fired for regions whose data asks
 * the host to act instead of showing a notification.
 */
public final class SentNotifications {
    private final DatabaseHelper db;

    public SentNotifications(DatabaseHelper db) {
        this.db = db;
    }

    public void add(SentNotification sent, boolean geotrigger) {
        ContentValues values = new ContentValues();
        values.put("id", sent.getId());
        values.put("campaign_id", sent.campaignId);
        values.put("message", sent.getMessage());
        values.put("date_sent", sent.getDateSent());
        // Writes 1 or 0 because SQLite has no boolean type; find and both clear methods match
        // these exact values.
        values.put("geotrigger", geotrigger ? 1 : 0);
        db.getDatabase().insert("sent", null, values);
    }

    public ArrayList<SentNotification> getSentNotifications() {
        return find(0);
    }

    public ArrayList<SentNotification> getSentGeotriggers() {
        return find(1);
    }

    public void clearSentNotifications() {
        // Deletes only shown notifications and leaves geotrigger rows; clearSentGeotriggers does
        // the reverse.
        db.getDatabase().delete("sent", "geotrigger = 0", null);
    }

    public void clearSentGeotriggers() {
        db.getDatabase().delete("sent", "geotrigger = 1", null);
    }

    private ArrayList<SentNotification> find(int geotrigger) {
        ArrayList<SentNotification> sent = new ArrayList<>();
        // Columns are selected in the constructor's order, so indexes 0 to 3 give id, campaign id,
        // message and send time; rows come oldest first, and no match gives an empty list.
        Cursor c = db.getDatabase().rawQuery("SELECT id, campaign_id, message, date_sent FROM sent"
                + " WHERE geotrigger = ? ORDER BY date_sent", new String[] {String.valueOf(geotrigger)});
        try {
            while (c.moveToNext()) {
                sent.add(new SentNotification(c.getString(0), c.getString(1), c.getString(2), c.getLong(3)));
            }
        } finally {
            // Runs even if reading a row throws, so the cursor is closed in every case.
            c.close();
        }
        return sent;
    }
}
