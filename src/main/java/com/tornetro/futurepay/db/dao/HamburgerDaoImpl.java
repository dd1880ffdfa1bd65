/*
 * Persists MenuItem2 entries in the hamburger table of a Room database. Entities are built with a
 * no-argument constructor and filled by direct field writes, except position, which goes through
 * its getter and setter. insert writes a whole list in one transaction with OR REPLACE, and
 * deleteAll clears the table the same way. getAll reads every row synchronously. Because insert
 * alone keeps rows whose ids are absent from the new list, a full replacement needs deleteAll
 * first, and the two calls run as separate transactions.
 */
package com.tornetro.futurepay.db.dao;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.tornetro.futurepay.db.entity.MenuItem2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HamburgerDaoImpl implements HamburgerDao {
  private final RoomDatabase __db;

  // Upsert adapter for hamburger rows; its bind positions follow the 11-column list in the INSERT
  // text.
  private final androidx.room.EntityInsertionAdapter<MenuItem2> __insertionAdapterOfMenuItem2;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public HamburgerDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMenuItem2 = new androidx.room.EntityInsertionAdapter<MenuItem2>(__db) {
      @Override
      public String createQuery() {
        // id is bound as given with no nullif, so an item with id 0 is stored under key 0. When id
        // is the key, two items with id 4 in one list leave a single row, and the later one wins
        // under OR REPLACE.
        return "INSERT OR REPLACE INTO `hamburger` (`id`,`position`,`name`,`subscript`,`tag`,`type`,`icon`,`channeltype`,`redirectto`,`moengageevent`,`eventattributes`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MenuItem2 value) {
        // id and position are primitive ints bound directly. String fields bind SQL NULL when
        // null, because bindString rejects null.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.getPosition());
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.subscript == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.subscript);
        }
        if (value.tag == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.tag);
        }
        if (value.type == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.type);
        }
        if (value.icon == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.icon);
        }
        if (value.channelType == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.channelType);
        }
        if (value.redirectTo == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.redirectTo);
        }
        if (value.moEngageEvent == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.moEngageEvent);
        }
        if (value.eventAttributes == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.eventAttributes);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from hamburger";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<MenuItem2> getAll() {
    final String _sql = "SELECT * FROM hamburger";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column names are all lowercase while the fields use mixed case, as in channelType read
      // from channeltype. Each lookup throws if its column is missing.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSubscript = CursorUtil.getColumnIndexOrThrow(_cursor, "subscript");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channeltype");
      final int _cursorIndexOfRedirectTo = CursorUtil.getColumnIndexOrThrow(_cursor, "redirectto");
      final int _cursorIndexOfMoEngageEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "moengageevent");
      final int _cursorIndexOfEventAttributes = CursorUtil.getColumnIndexOrThrow(_cursor, "eventattributes");
      // An empty table gives an empty list. With no ORDER BY, row order is whatever SQLite
      // returns, so any ordering by position must happen after this call.
      final List<MenuItem2> _result = new ArrayList<MenuItem2>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MenuItem2 _item;
        // Fields are set one by one on a fresh item, so a field this loop does not assign keeps
        // its constructor value.
        _item = new MenuItem2();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        // position is set through its setter instead of by a field write.
        _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfSubscript)) {
          _item.subscript = null;
        } else {
          _item.subscript = _cursor.getString(_cursorIndexOfSubscript);
        }
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _item.tag = null;
        } else {
          _item.tag = _cursor.getString(_cursorIndexOfTag);
        }
        if (_cursor.isNull(_cursorIndexOfType)) {
          _item.type = null;
        } else {
          _item.type = _cursor.getString(_cursorIndexOfType);
        }
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _item.icon = null;
        } else {
          _item.icon = _cursor.getString(_cursorIndexOfIcon);
        }
        if (_cursor.isNull(_cursorIndexOfChannelType)) {
          _item.channelType = null;
        } else {
          _item.channelType = _cursor.getString(_cursorIndexOfChannelType);
        }
        if (_cursor.isNull(_cursorIndexOfRedirectTo)) {
          _item.redirectTo = null;
        } else {
          _item.redirectTo = _cursor.getString(_cursorIndexOfRedirectTo);
        }
        if (_cursor.isNull(_cursorIndexOfMoEngageEvent)) {
          _item.moEngageEvent = null;
        } else {
          _item.moEngageEvent = _cursor.getString(_cursorIndexOfMoEngageEvent);
        }
        if (_cursor.isNull(_cursorIndexOfEventAttributes)) {
          _item.eventAttributes = null;
        } else {
          _item.eventAttributes = _cursor.getString(_cursorIndexOfEventAttributes);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Both steps sit in finally, so a failing lookup still closes the cursor and returns the
      // pooled query.
      _statement.release();
    }
  }

  @Override
  public void insert(List<MenuItem2> menuItemList) {
    // The whole list is inserted in one transaction; if one item fails, the earlier items from the
    // same call are rolled back too.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMenuItem2.insert(menuItemList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before beginTransaction and released after endTransaction in
    // finally, so it is returned even if the delete throws.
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
