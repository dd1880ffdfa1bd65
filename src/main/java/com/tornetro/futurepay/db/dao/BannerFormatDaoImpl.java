/*
 * Reads the whole banner_format table into BannerFormatEntity objects, taking columns by position
 * in the order the SELECT lists them.
 */
package com.tornetro.futurepay.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.tornetro.futurepay.db.entity.BannerFormatEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BannerFormatDaoImpl implements BannerFormatDao {
    private final RoomDatabase database;

    public BannerFormatDaoImpl(RoomDatabase database) {
        this.database = database;
    }

    /**
     * No type converters are needed, since a row holds only an int and a string.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public List<BannerFormatEntity> getAll() {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT `format_id`, `format_name` FROM banner_format", 0);
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, statement, false, null);
        try {
            // The list is sized from the row count. An empty table gives an empty list, not null.
            final List<BannerFormatEntity> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(new BannerFormatEntity(cursor.getInt(0), cursor.getString(1)));
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }
}
