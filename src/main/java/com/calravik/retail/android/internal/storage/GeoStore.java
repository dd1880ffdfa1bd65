/*
 * Records a region as entered by inserting its id, type and the state "entered" into region_state,
 * the rows RuleStore.getEnteredIds reads back.
 */
package com.calravik.retail.android.internal.storage;

import android.content.ContentValues;

import com.calravik.retail.android.internal.db.DatabaseHelper;
import com.calravik.retail.android.internal.model.Region;

/** Keeps the regions the user is in. */
public final class GeoStore {
    private final DatabaseHelper db;

    public GeoStore(DatabaseHelper db) {
        this.db = db;
    }

    public void store(Region region) {
        ContentValues values = new ContentValues();
        values.put("id", region.getId());
        values.put("type", region.type.name());
        values.put("state", "entered");
        // SQLiteDatabase.insert signals a rejected row, such as a constraint conflict, by
        // returning -1 rather than throwing.
        db.getDatabase().insert("region_state", null, values);
    }
}
