/*
 * Persists BannerGroup entities in the intro_screens table through Room and exposes them as
 * observable LiveData. Writes go through an insertion adapter whose INSERT OR REPLACE statement
 * maps ten BannerGroup getters onto ten columns by position, and each batch runs inside one
 * transaction. Reads build a SELECT * query once and hand a Callable to the invalidation tracker,
 * which re-runs it after intro_screens changes and maps each cursor row back into a BannerGroup.
 * Column names in the insert text and in the cursor lookups must match the table exactly, since a
 * lookup throws on a missing column.
 */
package com.tornetro.futurepay.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.tornetro.futurepay.db.entity.BannerGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class IntroScreenDaoImpl implements IntroScreenDao {
    // Shared by the insertion adapter, the transaction in insertIntroScreens and the query and
    // invalidation tracker in getIntroScreens.
    private final RoomDatabase database;

    // Compiled against this database and reused for every batch; it binds each BannerGroup into
    // the ten placeholders of its insert query.
    private final EntityInsertionAdapter<BannerGroup> insertionAdapter;

    private final SharedSQLiteStatement deleteAllStatement;

    public IntroScreenDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<BannerGroup>(database) {
            @Override
            public String createQuery() {
                // On a clash with a unique key, OR REPLACE deletes the old row and inserts the new
                // one instead of failing, so re-sending an entity overwrites its row.
                return "INSERT OR REPLACE INTO `intro_screens` (`id`,`name`,`seqNumber`,`shortDesc`,`longDesc`,`imgLink`,`isActive`,`deleted`,`createdAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, BannerGroup value) {
                // id and seqNumber come from primitive int getters, so they are bound with no null
                // check.
                stmt.bindLong(1, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                stmt.bindLong(3, value.getSeqNumber());
                if (value.getShortDesc() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getShortDesc());
                }
                if (value.getLongDesc() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getLongDesc());
                }
                // getImageLink feeds the column named imgLink, and the read path maps imgLink back
                // into the same constructor slot.
                if (value.getImageLink() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getImageLink());
                }
                // isActive and deleted are stored as text, not as 0/1 flags, so whatever string
                // the entity holds is written unchanged.
                if (value.getIsActive() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getIsActive());
                }
                if (value.getDeleted() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getDeleted());
                }
                if (value.getCreatedAt() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getCreatedAt());
                }
                if (value.getUpdatedAt() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getUpdatedAt());
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE from intro_screens";
                return _query;
            }
        };
    }

    // No type converters are needed because every bound value is either an int or a String.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insertIntroScreens(List<BannerGroup> introScreens) {
        // Throws if a suspending transaction is active, before this blocking batch starts any
        // work.
        this.database.assertNotSuspendingTransaction();
        // One transaction for the whole list makes the batch all-or-nothing: if any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row already
        // written. An empty list commits a transaction with no changes.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(introScreens);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public LiveData<List<BannerGroup>> getIntroScreens() {
        final String _sql = "SELECT * FROM intro_screens";
        // The statement takes no arguments and outlives this method, because the LiveData callable
        // re-runs it on every refresh.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The tracker watches only intro_screens and re-runs the callable after changes to that
        // table; false means the read is not wrapped in a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"intro_screens"}, false, new Callable<List<BannerGroup>>() {
            @Override
            public List<BannerGroup> call() throws Exception {
                // false and null ask for the cursor as returned, with no copy into memory and no
                // cancellation signal.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Indexes are resolved by name once per run, not per row; a missing column
                    // throws IllegalArgumentException instead of yielding -1.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfSeqNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "seqNumber");
                    final int _cursorIndexOfShortDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "shortDesc");
                    final int _cursorIndexOfLongDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "longDesc");
                    final int _cursorIndexOfImageLink = CursorUtil.getColumnIndexOrThrow(_cursor, "imgLink");
                    final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
                    final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
                    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
                    // Sized to the row count, so an empty table yields an empty list rather than
                    // null.
                    final List<BannerGroup> _result = new ArrayList<BannerGroup>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final BannerGroup _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpName;
                        // Each String column is checked with isNull first so SQL NULL becomes Java
                        // null explicitly, mirroring how bind wrote nulls.
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final int _tmpSeqNumber;
                        _tmpSeqNumber = _cursor.getInt(_cursorIndexOfSeqNumber);
                        final String _tmpShortDesc;
                        if (_cursor.isNull(_cursorIndexOfShortDesc)) {
                            _tmpShortDesc = null;
                        } else {
                            _tmpShortDesc = _cursor.getString(_cursorIndexOfShortDesc);
                        }
                        final String _tmpLongDesc;
                        if (_cursor.isNull(_cursorIndexOfLongDesc)) {
                            _tmpLongDesc = null;
                        } else {
                            _tmpLongDesc = _cursor.getString(_cursorIndexOfLongDesc);
                        }
                        final String _tmpImageLink;
                        if (_cursor.isNull(_cursorIndexOfImageLink)) {
                            _tmpImageLink = null;
                        } else {
                            _tmpImageLink = _cursor.getString(_cursorIndexOfImageLink);
                        }
                        final String _tmpIsActive;
                        if (_cursor.isNull(_cursorIndexOfIsActive)) {
                            _tmpIsActive = null;
                        } else {
                            _tmpIsActive = _cursor.getString(_cursorIndexOfIsActive);
                        }
                        final String _tmpDeleted;
                        if (_cursor.isNull(_cursorIndexOfDeleted)) {
                            _tmpDeleted = null;
                        } else {
                            _tmpDeleted = _cursor.getString(_cursorIndexOfDeleted);
                        }
                        final String _tmpCreatedAt;
                        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                            _tmpCreatedAt = null;
                        } else {
                            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
                        }
                        final String _tmpUpdatedAt;
                        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                            _tmpUpdatedAt = null;
                        } else {
                            _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
                        }
                        // Constructor arguments follow the same order as the insert column list,
                        // id through updatedAt.
                        _item = new BannerGroup(_tmpId, _tmpName, _tmpSeqNumber, _tmpShortDesc, _tmpLongDesc, _tmpImageLink, _tmpIsActive, _tmpDeleted, _tmpCreatedAt, _tmpUpdatedAt);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed in finally so the cursor is freed even if mapping a row throws; the
                    // statement stays alive for later refreshes.
                    _cursor.close();
                }
            }

            // The query is released only once the observing callable is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }
}
