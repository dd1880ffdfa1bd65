/*
 * Implements the partner wallet contract on a Room database over the all_partner_wallets table.
 * The constructor builds an insertion adapter and a reusable DELETE statement, both tied to the
 * same database handle that every method uses. getAll returns a LiveData that reruns its SELECT
 * whenever the table is invalidated, so writes through insert or deleteAll reach observers without
 * extra calls. Both writes run in their own transaction and first assert that they are not inside
 * a suspending transaction.
 */
package com.tornetro.futurepay.db.dao;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.lifecycle.LiveData;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.tornetro.futurepay.db.entity.PartnerWallet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AllPartnerWalletDaoImpl implements AllPartnerWalletDao {
  private final RoomDatabase __db;

  private final androidx.room.EntityInsertionAdapter<PartnerWallet> __insertionAdapterOfPartnerWallet;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AllPartnerWalletDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPartnerWallet = new androidx.room.EntityInsertionAdapter<PartnerWallet>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a row id of 0 into NULL, so an unsaved wallet gets a fresh key when _rowid
        // is an integer primary key. A nonzero id such as 7 replaces whatever row already holds 7,
        // because of OR REPLACE.
        return "INSERT OR REPLACE INTO `all_partner_wallets` (`_rowid`,`id`,`walletId`,`name`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PartnerWallet value) {
        // Bind positions 1 to 4 must follow the column order in the INSERT text. A null wallet id
        // or name is bound as SQL NULL instead of being passed to bindString.
        stmt.bindLong(1, value.getRowId());
        stmt.bindLong(2, value.getId());
        if (value.getWalletId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getWalletId());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from all_partner_wallets";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public LiveData<List<PartnerWallet>> getAll() {
    final String _sql = "SELECT * FROM all_partner_wallets";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list is what the invalidation tracker watches, so changes to other tables do not
    // rerun this query. The false flag means the callable does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"all_partner_wallets"}, false, new Callable<List<PartnerWallet>>() {
      @Override
      public List<PartnerWallet> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRowid = CursorUtil.getColumnIndexOrThrow(_cursor, "_rowid");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfWalletId = CursorUtil.getColumnIndexOrThrow(_cursor, "walletId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final List<PartnerWallet> _result = new ArrayList<PartnerWallet>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpWalletId;
            if (_cursor.isNull(_cursorIndexOfWalletId)) {
              _tmpWalletId = null;
            } else {
              _tmpWalletId = _cursor.getString(_cursorIndexOfWalletId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final PartnerWallet _item = new PartnerWallet(_tmpId,_tmpWalletId,_tmpName);
            // The row id is not a constructor argument, so it is copied onto the item after
            // construction.
            _item.setRowId(_cursor.getInt(_cursorIndexOfRowid));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is released only once the callable itself is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void insert(List<PartnerWallet> list) {
    // If any entity in the list fails, setTransactionSuccessful is skipped and endTransaction
    // rolls back the whole batch, so the table never keeps half of a list.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPartnerWallet.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released only after
    // endTransaction in the finally block, so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
