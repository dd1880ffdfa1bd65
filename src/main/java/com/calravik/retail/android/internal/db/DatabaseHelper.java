/*
 * Holds the library's SQLite schema and the shared query helpers. getInstance keeps one helper per
 * application context so every store uses the same connection. regions turns rows into Region
 * objects, parsing the JSON columns data and notification into string maps. ids collects the first
 * column of any query. beginWork and endWork bracket a transaction that always commits.
 */
package com.calravik.retail.android.internal.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calravik.retail.android.internal.model.GeoLocation;
import com.calravik.retail.android.internal.model.MatchType;
import com.calravik.retail.android.internal.model.Region;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The library's database: the regions the data update delivers, their match state, the
 * notification events the console shows and the notifications that were sent.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Accessed only inside the synchronized getInstance.
     */
    private static DatabaseHelper instance;

    private final Context app;

    private DatabaseHelper(Context app) {
        // Schema version 1. onUpgrade is empty, so a raised version would keep the existing tables
        // unchanged.
        super(app, "plot.db", null, 1);
        this.app = app;
    }

    /** One helper a process, so that every store shares its connection. */
    public static synchronized DatabaseHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Compared by identity; a different application context creates a new helper.
        if (instance == null || instance.app != app) {
            instance = new DatabaseHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is UNIQUE, so inserting a second row with the same region id fails. active defaults
        // to 1.
        db.execSQL("CREATE TABLE regions (internal_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT UNIQUE,"
                + " type TEXT, latitude REAL, longitude REAL, radius INTEGER, match_range INTEGER, exit_trigger INTEGER,"
                + " notify_directly INTEGER, active INTEGER DEFAULT 1, data TEXT, notification TEXT)");
        // Has no key, so duplicate rows are possible unless writers delete old rows first, as
        // RegionState.storeMatchedIds does.
        db.execSQL("CREATE TABLE region_state (id TEXT, type TEXT, state TEXT)");
        // pending defaults to 1 for each new event.
        db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, region_id TEXT, type TEXT,"
                + " message TEXT, distance INTEGER, latitude REAL, longitude REAL, message_id TEXT,"
                + " campaign_id TEXT, pending INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE sent (id TEXT, campaign_id TEXT, message TEXT, date_sent INTEGER,"
                + " geotrigger INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    public void beginWork() {
        getDatabase().beginTransaction();
    }

    /**
     * Always marks the transaction successful before ending it, so any work since beginWork is
     * committed. It must follow a beginWork on the same thread.
     */
    public void endWork() {
        SQLiteDatabase db = getDatabase();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /** The regions that the condition selects, in the order they were stored. */
    public List<Region> regions(String where, String... args) {
        List<Region> regions = new ArrayList<>();
        // The where clause is concatenated into the SQL, while args fill its ? placeholders. The
        // query has no ORDER BY.
        Cursor c = getDatabase().rawQuery("SELECT internal_id, id, type, latitude, longitude, radius, match_range,"
                + " exit_trigger, notify_directly, data, notification FROM regions WHERE " + where, args);
        try {
            while (c.moveToNext()) {
                // Column indices follow the SELECT list: exit_trigger is 7 and notify_directly is
                // 8, but they are passed after the two maps read from columns 9 and 10. Integer
                // flags become booleans when they are nonzero. MatchType.valueOf throws for a type
                // string that names no constant.
                regions.add(new Region(c.getInt(0), c.getString(1), MatchType.valueOf(c.getString(2)),
                        new GeoLocation(c.getDouble(3), c.getDouble(4)), c.getInt(5), c.getInt(6), map(c, 9),
                        map(c, 10), c.getInt(7) != 0, c.getInt(8) != 0));
            }
        } catch (JSONException e) {
            // A malformed JSON column fails the whole call instead of skipping the row.
            throw new IllegalStateException("Unreadable region data", e);
        } finally {
            // The cursor is closed even when parsing throws.
            c.close();
        }
        return regions;
    }

    /** The first column of the query's rows. */
    public Set<String> ids(String query, String... args) {
        // A HashSet, so duplicate values in the first column collapse and the order is lost.
        Set<String> ids = new HashSet<>();
        Cursor c = getDatabase().rawQuery(query, args);
        try {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return ids;
    }

    private static Map<String, String> map(Cursor c, int column) throws JSONException {
        Map<String, String> map = new HashMap<>();
        // A NULL column parses as "{}" and gives an empty map. For example, {"k":"v"} gives one
        // entry, k to v.
        JSONObject json = new JSONObject(c.isNull(column) ? "{}" : c.getString(column));
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.getString(key));
        }
        return map;
    }
}
