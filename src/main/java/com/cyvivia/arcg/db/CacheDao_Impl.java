/*
 * Room DAO for the cache table. put, clear and remove each check that they are not inside a
 * suspending transaction and run their statement inside a database transaction. clear and remove
 * reuse shared prepared statements, which are acquired and released around each call. put uses
 * INSERT OR REPLACE, so an entry whose clave already exists overwrites that row. get returns the
 * single row for a key as a CacheEntry, or null when there is none.
 */
package com.cyvivia.arcg.db;

import android.database.Cursor;

import java.util.Collections;
import java.util.List;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/** Implementación generada de CacheDao. */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CacheDao_Impl implements CacheDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CacheEntry> __insertionAdapterOfCacheEntry;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  private final SharedSQLiteStatement __preparedStmtOfRemove;

  public CacheDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCacheEntry = new EntityInsertionAdapter<CacheEntry>(__db) {
      @Override
      public String createQuery() {
        // Replacement works on the primary key. Putting clave "a" twice leaves one row holding the
        // second call's json and actualizado.
        return "INSERT OR REPLACE INTO `cache` (`clave`,`json`,`actualizado`) VALUES (?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final CacheEntry entity) {
        // A null clave is bound as NULL, and the NOT NULL column then rejects the row.
        if (entity.clave == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.clave);
        }
        if (entity.json == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.json);
        }
        // actualizado is a primitive long, so a value is always bound, 0 if it was never set.
        statement.bindLong(3, entity.actualizado);
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cache";
        return _query;
      }
    };
    this.__preparedStmtOfRemove = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cache WHERE clave = ?";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void put(final CacheEntry e) throws CloneNotSupportedException {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCacheEntry.insert(e);
      __db.setTransactionSuccessful();
    } finally {
      // If insert throws, the transaction ends without being marked successful and is rolled back.
      __db.endTransaction();
    }
  }

  @Override
  public void clear() throws CloneNotSupportedException {
    __db.assertNotSuspendingTransaction();
    // The statement is released in the outer finally, even when the delete or the transaction
    // fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public void remove(final String clave) throws CloneNotSupportedException {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemove.acquire();
    // remove(null) binds NULL. In SQL, "clave = NULL" matches no row, so nothing is deleted.
    if (clave == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, clave);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfRemove.release(_stmt);
    }
  }

  @Override
  public CacheEntry get(final String clave) {
    // clave is the primary key, so at most one row can match anyway. get(null) matches nothing and
    // returns null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM cache WHERE clave = ? LIMIT 1", 1);
    if (clave == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, clave);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up by name; a missing column throws instead of returning -1.
      final int _cursorIndexOfClave = CursorUtil.getColumnIndexOrThrow(_cursor, "clave");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfActualizado = CursorUtil.getColumnIndexOrThrow(_cursor, "actualizado");
      final CacheEntry _result;
      if (_cursor.moveToFirst()) {
        _result = new CacheEntry();
        if (_cursor.isNull(_cursorIndexOfClave)) {
          _result.clave = null;
        } else {
          _result.clave = _cursor.getString(_cursorIndexOfClave);
        }
        if (_cursor.isNull(_cursorIndexOfJson)) {
          _result.json = null;
        } else {
          _result.json = _cursor.getString(_cursorIndexOfJson);
        }
        _result.actualizado = _cursor.getLong(_cursorIndexOfActualizado);
      } else {
        // A missing key returns null, not an empty CacheEntry.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the pooled query are released even if reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }
}
