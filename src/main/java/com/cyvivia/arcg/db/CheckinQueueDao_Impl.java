/*
 * Stores and reads queued check-ins in the checkin_queue table. It can add an entry, delete
 * entries by clientUuid, empty the table, list all rows oldest first by creadoEn, and count the
 * rows. The constructor builds three reusable statement holders on the shared RoomDatabase. Each
 * write method runs its statement inside its own transaction and ends that transaction in a
 * finally block, so a thrown error leaves it uncommitted. The two read methods build a fresh query
 * on each call, look up cursor columns by name, and close the cursor and release the query in a
 * finally block.
 */
package com.cyvivia.arcg.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CheckinQueueDao_Impl implements CheckinQueueDao {
  private final RoomDatabase __db;

  // Binds a CheckinQueueEntry into the insert statement; the same adapter is reused for every put
  // call.
  private final EntityInsertionAdapter __insertionAdapterOfCheckinQueueEntry;

  // Matches rows on clientUuid alone; the entry's other fields play no part in the delete.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCheckinQueueEntry;

  // Holds the statement that deletes every row; each acquire must be paired with a release so the
  // holder can hand it out again.
  private final SharedSQLiteStatement __preparedStmtOfVaciar;

  public CheckinQueueDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    __insertionAdapterOfCheckinQueueEntry = new EntityInsertionAdapter<CheckinQueueEntry>(__db) {
      @Override
      public String createQuery() {
        // Because of OR IGNORE, an entry that breaks a uniqueness constraint on the table is
        // dropped without an error, and the existing row stays as it was.
        return "INSERT OR IGNORE INTO `checkin_queue` (`clientUuid`,`gymQr`,`occurredAt`,`organizacionUuid`,`creadoEn`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CheckinQueueEntry value) {
        // Parameter positions 1 to 5 follow the column order in the INSERT, and a null string is
        // bound as SQL NULL rather than passed to bindString.
        if (value.clientUuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.clientUuid);
        }
        if (value.gymQr == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.gymQr);
        }
        if (value.occurredAt == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.occurredAt);
        }
        if (value.organizacionUuid == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.organizacionUuid);
        }
        // creadoEn is a primitive long, so it is always bound; pendientes also sorts on it.
        stmt.bindLong(5, value.creadoEn);
      }
    };
    this.__deletionAdapterOfCheckinQueueEntry = new EntityDeletionOrUpdateAdapter<CheckinQueueEntry>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `checkin_queue` WHERE `clientUuid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CheckinQueueEntry value) {
        // A null clientUuid binds NULL, and in SQL `= NULL` is never true, so that delete removes
        // no rows.
        if (value.clientUuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.clientUuid);
        }
      }
    };
    this.__preparedStmtOfVaciar = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM checkin_queue";
        return _query;
      }
    };
  }

  @Override
  public void put(final CheckinQueueEntry e) throws CloneNotSupportedException {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A conflicting row is skipped by the OR IGNORE clause rather than thrown, so put gives no
      // signal that nothing was inserted.
      __insertionAdapterOfCheckinQueueEntry.insert(e);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void borrar(final CheckinQueueEntry e) throws CloneNotSupportedException {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds clientUuid and runs the delete; if no row matches, nothing changes and no
      // error is raised.
      __deletionAdapterOfCheckinQueueEntry.handle(e);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void vaciar() throws CloneNotSupportedException {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in the outer finally, so it
    // goes back to the shared holder even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfVaciar.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfVaciar.release(_stmt);
    }
  }

  @Override
  public List<CheckinQueueEntry> pendientes() {
    // The SQL leaves rows that share the same creadoEn in no set order relative to each other.
    final String _sql = "SELECT * FROM checkin_queue ORDER BY creadoEn ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are resolved by name once, before the loop, and a missing column throws
      // instead of reading the wrong data.
      final int _cursorIndexOfClientUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "clientUuid");
      final int _cursorIndexOfGymQr = CursorUtil.getColumnIndexOrThrow(_cursor, "gymQr");
      final int _cursorIndexOfOccurredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "occurredAt");
      final int _cursorIndexOfOrganizacionUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "organizacionUuid");
      final int _cursorIndexOfCreadoEn = CursorUtil.getColumnIndexOrThrow(_cursor, "creadoEn");
      // getCount sizes the list up front, and an empty table returns an empty list rather than
      // null.
      final List<CheckinQueueEntry> _result = new ArrayList<CheckinQueueEntry>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CheckinQueueEntry _item;
        _item = new CheckinQueueEntry();
        if (_cursor.isNull(_cursorIndexOfClientUuid)) {
          _item.clientUuid = null;
        } else {
          _item.clientUuid = _cursor.getString(_cursorIndexOfClientUuid);
        }
        if (_cursor.isNull(_cursorIndexOfGymQr)) {
          _item.gymQr = null;
        } else {
          _item.gymQr = _cursor.getString(_cursorIndexOfGymQr);
        }
        if (_cursor.isNull(_cursorIndexOfOccurredAt)) {
          _item.occurredAt = null;
        } else {
          _item.occurredAt = _cursor.getString(_cursorIndexOfOccurredAt);
        }
        if (_cursor.isNull(_cursorIndexOfOrganizacionUuid)) {
          _item.organizacionUuid = null;
        } else {
          _item.organizacionUuid = _cursor.getString(_cursorIndexOfOrganizacionUuid);
        }
        _item.creadoEn = _cursor.getLong(_cursorIndexOfCreadoEn);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int contar() {
    final String _sql = "SELECT COUNT(*) FROM checkin_queue";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) returns one row even for an empty table, and that row holds 0; the else branch
      // covers only a cursor with no rows at all.
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp;
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are required, because every column maps directly to a String or a long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
