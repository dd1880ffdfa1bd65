/*
 * Reads the sent table to find the newest notification sent for a message id.
 */
package com.calravik.retail.android.internal.store;

import android.database.Cursor;

import com.calravik.retail.android.SentNotification;
import com.calravik.retail.android.internal.db.DatabaseHelper;
import com.calravik.retail.android.internal.util.Absent;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.Present;

/** Looks up the notifications that were sent. */
public final class NotificationStore {
    private final DatabaseHelper db;

    public NotificationStore(DatabaseHelper db) {
        this.db = db;
    }

    /** The latest notification sent for the message; a null campaign matches any. */
    public Optional<SentNotification> findSentNotification(String messageId, String campaignId) {
        // The campaign condition and its bound value are added together, so the argument array has
        // one value per placeholder; date_sent DESC with LIMIT 1 keeps only the newest row.
        Cursor c = db.getDatabase().rawQuery("SELECT id, campaign_id, message, date_sent FROM sent WHERE id = ?"
                + (campaignId == null ? "" : " AND campaign_id = ?") + " ORDER BY date_sent DESC LIMIT 1",
                campaignId == null ? new String[] {messageId} : new String[] {messageId, campaignId});
        try {
            // The row is read into a SentNotification before finally closes the cursor; no row
            // gives Absent.
            return c.moveToNext()
                    ? new Present<>(new SentNotification(c.getString(0), c.getString(1), c.getString(2), c.getLong(3)))
                    : Absent.<SentNotification>instance();
        } finally {
            c.close();
        }
    }
}
