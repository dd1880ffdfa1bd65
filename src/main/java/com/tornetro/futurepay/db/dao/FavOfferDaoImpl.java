/*
 * Stores favourite offers as widget and subwidget id pairs in the fav_offers table of a Room
 * database. Reads run one-shot queries whose pooled RoomSQLiteQuery objects are released in
 * finally blocks. Writes run inside their own transactions. insert keys on the entity's id, while
 * delete matches on the id pair, so callers can remove a favourite by pair without knowing its row
 * id.
 */
package com.tornetro.futurepay.db.dao;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.tornetro.futurepay.db.entity.FavOffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FavOfferDaoImpl implements FavOfferDao {
  private final RoomDatabase __db;

  private final androidx.room.EntityInsertionAdapter<FavOffer> __insertionAdapterOfFavOffer;

  private final EntityDeletionOrUpdateAdapter<FavOffer> __deletionAdapterOfFavOffer;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public FavOfferDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavOffer = new androidx.room.EntityInsertionAdapter<FavOffer>(__db) {
      @Override
      public String createQuery() {
        // id comes last and passes through nullif, so a FavOffer with id 0 gets a new key when id
        // is an integer primary key. Only id is handled here, so whether a repeated pair replaces
        // a row or adds one depends on the table's own constraints.
        return "INSERT OR REPLACE INTO `fav_offers` (`widget_id`,`subwidget_id`,`id`) VALUES (?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavOffer value) {
        stmt.bindLong(1, value.getWidgetId());
        stmt.bindLong(2, value.getSubwidgetId());
        stmt.bindLong(3, value.getId());
      }
    };
    this.__deletionAdapterOfFavOffer = new EntityDeletionOrUpdateAdapter<FavOffer>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `fav_offers` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavOffer value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from fav_offers";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM fav_offers WHERE widget_id = ? AND subwidget_id = ?";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<Integer> getSubwidgetIds(int widgetId) {
    final String _sql = "SELECT subwidget_id FROM fav_offers WHERE widget_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, widgetId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Integer _tmp;
        // Only one column is selected, so it is read at index 0. A NULL subwidget_id is kept as a
        // null element, not skipped. With no ORDER BY, widget 3 holding subwidgets 5 and 9 yields
        // those two ids in SQLite's order.
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(0);
        }
        _result.add(_tmp);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete(int widgetId, int subwidgetId) {
    __db.assertNotSuspendingTransaction();
    // The statement is reused across calls, so both arguments are bound fresh each time. It is
    // released after endTransaction even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, widgetId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, subwidgetId);
    __db.beginTransaction();
    try {
      // A pair with no matching row changes nothing and does not throw.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void insert(FavOffer offer) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A failed insert skips setTransactionSuccessful, so endTransaction rolls it back.
      __insertionAdapterOfFavOffer.insert(offer);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public boolean exists(int widgetId, int subwidgetId) {
    // EXISTS always yields one row holding 1 or 0, so 1 becomes true and 0 becomes false. The
    // moveToFirst fallback to false only covers an empty cursor.
    final String _sql = "SELECT EXISTS(SELECT * FROM fav_offers WHERE widget_id = ? AND subwidget_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, widgetId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, subwidgetId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
