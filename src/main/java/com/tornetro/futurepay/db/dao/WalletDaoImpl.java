/*
 * Maps ViewConfig entities to and from the wallets table through Room. The insertion adapter
 * writes nine fields per entity with INSERT OR REPLACE, one transaction per batch; getWallets
 * reads every row back synchronously into new ViewConfig objects; setWallet04Linked sets isLinked
 * on the row whose walletId is '04'. Booleans are stored as 1 or 0 and read back as true when
 * non-zero, and the two numeric fields are written as doubles and read as floats. The update
 * statements are built in the constructor as shared statements that Room compiles on first use and
 * then reuses.
 */
package com.tornetro.futurepay.db.dao;

import android.database.Cursor;

import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.tornetro.futurepay.db.entity.ViewConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WalletDaoImpl implements WalletDao {
    private final RoomDatabase database;

    // Binds a ViewConfig onto wallets columns purely by position, since the getter names differ
    // from the column names.
    private final EntityInsertionAdapter<ViewConfig> insertionAdapter;

    private final SharedSQLiteStatement updateWallet05LinkedStatement;

    // Reused by every call to setWallet04Linked; Room hands out its compiled form to one caller at
    // a time.
    private final SharedSQLiteStatement updateWallet04LinkedStatement;

    private final SharedSQLiteStatement updateWalletLinkedStatement;

    private final SharedSQLiteStatement updateWalletBalanceStatement;

    public WalletDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<ViewConfig>(database) {
            @Override
            public String createQuery() {
                // Nine columns and nine placeholders; bind must fill them in exactly this order.
                return "INSERT OR REPLACE INTO `wallets` (`walletId`,`walletName`,`totalBalance`,`cashback`,`isPricematch`,`isLinked`,`walletType`,`walletPriority`,`isFrequentlyused`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, ViewConfig value) {
                // getLabel fills walletId and getDescription fills walletName; getWallets passes
                // these two columns back as the first two constructor arguments.
                if (value.getLabel() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getLabel());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getDescription());
                }
                // getStartValue and getEndValue fill totalBalance and cashback as doubles;
                // getWallets reads them back with getFloat.
                stmt.bindDouble(3, value.getStartValue());
                stmt.bindDouble(4, value.getEndValue());
                final int _tmp;
                // Booleans become 1 or 0, e.g. isShowHint true binds 1 into isPricematch.
                _tmp = value.isShowHint() ? 1 : 0;
                stmt.bindLong(5, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isShowBadge() ? 1 : 0;
                stmt.bindLong(6, _tmp_1);
                // getIconLink fills walletType and getActionLink fills walletPriority, both
                // nullable text.
                if (value.getIconLink() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getIconLink());
                }
                if (value.getActionLink() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getActionLink());
                }
                final int _tmp_2;
                // isEnabled is stored as the isFrequentlyused flag.
                _tmp_2 = value.isEnabled() ? 1 : 0;
                stmt.bindLong(9, _tmp_2);
            }
        };
        this.updateWallet05LinkedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE wallets set isLinked =? where walletId='05'";
                return _query;
            }
        };
        this.updateWallet04LinkedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The walletId is fixed in the SQL text, so only the isLinked value is bound, at
                // index 1.
                final String _query = "UPDATE wallets set isLinked =? where walletId='04'";
                return _query;
            }
        };
        this.updateWalletLinkedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Takes isLinked at index 1 and the walletId at index 2.
                final String _query = "UPDATE wallets set isLinked =? where walletId=?";
                return _query;
            }
        };
        this.updateWalletBalanceStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Takes the new totalBalance at index 1 and the walletId at index 2.
                final String _query = "UPDATE wallets set totalBalance =? where walletId=?";
                return _query;
            }
        };
    }

    // No converters: booleans are mapped to ints inline and every other field is a String or a
    // number.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insertWallets(List<ViewConfig> viewConfigs) {
        this.database.assertNotSuspendingTransaction();
        // One transaction per list, so if any insert throws, every wallet in that list is rolled
        // back.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(viewConfigs);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<ViewConfig> getWallets() {
        final String _sql = "SELECT * FROM wallets";
        // Pooled query with no arguments, released in the finally block after the cursor closes.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column indexes are resolved once by name; a renamed column throws before any row is
            // read.
            final int _cursorIndexOfWalletId = CursorUtil.getColumnIndexOrThrow(_cursor, "walletId");
            final int _cursorIndexOfWalletName = CursorUtil.getColumnIndexOrThrow(_cursor, "walletName");
            final int _cursorIndexOfTotalBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "totalBalance");
            final int _cursorIndexOfCashback = CursorUtil.getColumnIndexOrThrow(_cursor, "cashback");
            final int _cursorIndexOfIsPricematch = CursorUtil.getColumnIndexOrThrow(_cursor, "isPricematch");
            final int _cursorIndexOfIsLinked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLinked");
            final int _cursorIndexOfWalletType = CursorUtil.getColumnIndexOrThrow(_cursor, "walletType");
            final int _cursorIndexOfWalletPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "walletPriority");
            final int _cursorIndexOfIsFrequentlyused = CursorUtil.getColumnIndexOrThrow(_cursor, "isFrequentlyused");
            final List<ViewConfig> _result = new ArrayList<ViewConfig>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ViewConfig _item;
                final String _tmpWalletId;
                if (_cursor.isNull(_cursorIndexOfWalletId)) {
                    _tmpWalletId = null;
                } else {
                    _tmpWalletId = _cursor.getString(_cursorIndexOfWalletId);
                }
                final String _tmpWalletName;
                if (_cursor.isNull(_cursorIndexOfWalletName)) {
                    _tmpWalletName = null;
                } else {
                    _tmpWalletName = _cursor.getString(_cursorIndexOfWalletName);
                }
                // totalBalance and cashback are read as floats for the ViewConfig constructor.
                final float _tmpTotalBalance;
                _tmpTotalBalance = _cursor.getFloat(_cursorIndexOfTotalBalance);
                final float _tmpCashback;
                _tmpCashback = _cursor.getFloat(_cursorIndexOfCashback);
                final boolean _tmpIsPricematch;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsPricematch);
                // Any non-zero stored value reads as true, so the 1 written by bind comes back as
                // true and 0 as false.
                _tmpIsPricematch = _tmp != 0;
                final boolean _tmpIsLinked;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsLinked);
                _tmpIsLinked = _tmp_1 != 0;
                final String _tmpWalletType;
                if (_cursor.isNull(_cursorIndexOfWalletType)) {
                    _tmpWalletType = null;
                } else {
                    _tmpWalletType = _cursor.getString(_cursorIndexOfWalletType);
                }
                final String _tmpWalletPriority;
                if (_cursor.isNull(_cursorIndexOfWalletPriority)) {
                    _tmpWalletPriority = null;
                } else {
                    _tmpWalletPriority = _cursor.getString(_cursorIndexOfWalletPriority);
                }
                final boolean _tmpIsFrequentlyused;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsFrequentlyused);
                _tmpIsFrequentlyused = _tmp_2 != 0;
                // Argument order mirrors the insert columns: walletId, walletName, totalBalance,
                // cashback, isPricematch, isLinked, walletType, walletPriority, isFrequentlyused.
                _item = new ViewConfig(_tmpWalletId, _tmpWalletName, _tmpTotalBalance, _tmpCashback, _tmpIsPricematch, _tmpIsLinked, _tmpWalletType, _tmpWalletPriority, _tmpIsFrequentlyused);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor closes first, then the statement goes back to the pool; both run even if
            // mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    // Sets isLinked on the row with walletId '04' only; if no such row exists the update changes
    // nothing and raises no error.
    @Override
    public void setWallet04Linked(boolean isLinked) {
        this.database.assertNotSuspendingTransaction();
        // Acquires the shared compiled statement, which the finally block hands back through
        // release once the transaction has ended.
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = updateWallet04LinkedStatement.acquire();
        int _argIndex = 1;
        final int _tmp;
        // true binds 1 and false binds 0, matching how the insertion adapter stores booleans.
        _tmp = isLinked ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        // The update runs in its own transaction, committed only if executeUpdateDelete returns
        // without throwing and setTransactionSuccessful is reached.
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Handing the statement back lets the next call reuse its compiled form instead of
            // compiling it again.
            this.updateWallet04LinkedStatement.release(_stmt);
        }
    }
}
