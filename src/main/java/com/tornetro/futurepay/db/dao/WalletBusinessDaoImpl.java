/*
 * Stores and loads WalletBusiness entities in the wallet_businesses table through Room. Inserts
 * bind two nullable strings per entity into an INSERT OR REPLACE statement and run the list in one
 * transaction. Reads are synchronous: getWalletBusinesses runs SELECT * on the calling thread,
 * maps each row to a new WalletBusiness and releases the pooled query before returning.
 */
package com.tornetro.futurepay.db.dao;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.tornetro.futurepay.db.entity.WalletBusiness;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WalletBusinessDaoImpl implements WalletBusinessDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<WalletBusiness> insertionAdapter;

    public WalletBusinessDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<WalletBusiness>(database) {
            @Override
            public String createQuery() {
                // A row clashing on a unique key is replaced rather than aborting the batch.
                return "INSERT OR REPLACE INTO `wallet_businesses` (`wallet_id`,`wallet_business`) VALUES (?,?)";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, WalletBusiness value) {
                // Both columns are nullable strings; null binds as SQL NULL and reads back as
                // null.
                if (value.getWalletId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getWalletId());
                }
                if (value.getWalletBusiness() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getWalletBusiness());
                }
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insertWalletBusinesses(List<WalletBusiness> walletBusinesses) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All inserts share one transaction, so an exception on any entity rolls the whole
            // list back.
            this.insertionAdapter.insert(walletBusinesses);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<WalletBusiness> getWalletBusinesses() {
        final String _sql = "SELECT * FROM wallet_businesses";
        // Taken from Room's shared query pool; it has to be handed back, which the finally block
        // does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Blocking read on the caller's thread, unlike the LiveData query in IntroScreenDaoImpl;
        // it throws if a suspending transaction is active.
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfWalletId = CursorUtil.getColumnIndexOrThrow(_cursor, "wallet_id");
            final int _cursorIndexOfWalletBusiness = CursorUtil.getColumnIndexOrThrow(_cursor, "wallet_business");
            // An empty table gives an empty list, never null.
            final List<WalletBusiness> _result = new ArrayList<WalletBusiness>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final WalletBusiness _item;
                final String _tmpWalletId;
                if (_cursor.isNull(_cursorIndexOfWalletId)) {
                    _tmpWalletId = null;
                } else {
                    _tmpWalletId = _cursor.getString(_cursorIndexOfWalletId);
                }
                final String _tmpWalletBusiness;
                if (_cursor.isNull(_cursorIndexOfWalletBusiness)) {
                    _tmpWalletBusiness = null;
                } else {
                    _tmpWalletBusiness = _cursor.getString(_cursorIndexOfWalletBusiness);
                }
                // Constructor order is walletId then walletBusiness, matching the insert column
                // order.
                _item = new WalletBusiness(_tmpWalletId, _tmpWalletBusiness);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the statement returns to the pool, and both steps run
            // even if mapping throws.
            _cursor.close();
            _statement.release();
        }
    }
}
