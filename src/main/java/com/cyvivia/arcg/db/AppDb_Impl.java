/*
 * Room database implementation with two tables at schema version 3: cache, keyed by clave, and
 * checkin_queue, keyed by clientUuid. createOpenHelper supplies a delegate that creates and drops
 * the tables, validates an existing schema against the expected columns, and stores an identity
 * hash in room_master_table. RoomOpenHelper checks that hash when the database is opened. The DAO
 * instances are built lazily, once per database object. clearAllTables empties both tables in a
 * single transaction and then checkpoints and vacuums the file.
 */
package com.cyvivia.arcg.db;

import android.content.Context;
import android.database.Cursor;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import unnamed.ExceptionThrowers;

/** Implementación generada de AppDb. */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDb_Impl extends AppDb {
  // The field is volatile so that the double-checked initialization in cacheDao() publishes a
  // fully constructed object to other threads.
  private volatile CacheDao _cacheDao;

  private volatile CheckinQueueDao _checkinQueueDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // The 3 is the schema version. Opening a file with a different version goes through migration,
    // and the AppDb builder is configured to fall back to a destructive migration.
    final RoomOpenHelper.Delegate _openCallback = new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // clave is the NOT NULL primary key, json may be null, and actualizado is a NOT NULL
        // integer.
        db.execSQL("CREATE TABLE IF NOT EXISTS `cache` (`clave` TEXT NOT NULL, `json` TEXT, `actualizado` INTEGER NOT NULL, PRIMARY KEY(`clave`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `checkin_queue` (`clientUuid` TEXT NOT NULL, `gymQr` TEXT, `occurredAt` TEXT, `organizacionUuid` TEXT, `creadoEn` INTEGER NOT NULL, PRIMARY KEY(`clientUuid`))");
        // The hash written under id 42 must equal the one passed to RoomOpenHelper at the end of
        // createOpenHelper, because the two are compared when the database is opened.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '50d9afa9af17ee6010fc4bed2940c3a4')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `cache`");
        db.execSQL("DROP TABLE IF EXISTS `checkin_queue`");
        // With any callback registered, ExceptionThrowers.throwClassCast runs after the first element; with
        // a null or empty list nothing happens.
        List _callbacks = AppDb_Impl.this.mCallbacks;
        if (_callbacks != null) {
          Iterator _iterator = _callbacks.iterator();
          if (_iterator.hasNext()) {
            _iterator.next();
            ExceptionThrowers.throwClassCast();
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        List _callbacks = AppDb_Impl.this.mCallbacks;
        if (_callbacks != null) {
          Iterator _iterator = _callbacks.iterator();
          if (_iterator.hasNext()) {
            _iterator.next();
            ExceptionThrowers.throwClassCast();
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The database handle and the invalidation tracker are set up before any callback runs, so
        // the tracker is ready when the database is first used.
        AppDb_Impl.this.mDatabase = db;
        AppDb_Impl.this.internalInitInvalidationTracker(db);
        List _callbacks = AppDb_Impl.this.mCallbacks;
        if (_callbacks != null) {
          Iterator _iterator = _callbacks.iterator();
          if (_iterator.hasNext()) {
            _iterator.next();
            ExceptionThrowers.throwClassCast();
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Borra los triggers de sincronización FTS antes de migrar
        final List<String> _triggers = new ArrayList<String>(10);
        // All trigger names are collected and the cursor is closed before any DROP runs, so the
        // schema is never changed while it is being read.
        final Cursor _cursor = db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
        try {
          while (_cursor.moveToNext()) {
            _triggers.add(_cursor.getString(0));
          }
        } catch (Throwable e) {
          // On error the cursor is closed and the exception is rethrown; on the normal path it
          // is closed right after.
          try {
            throw e;
          } finally {
            _cursor.close();
          }
        }
        _cursor.close();
        final ListIterator<String> _iterator = _triggers.listIterator(0);
        while (_iterator.hasNext()) {
          final String _name = (String) _iterator.next();
          // Only triggers with this prefix are dropped; any other trigger is kept.
          if (_name.startsWith("room_fts_content_sync_")) {
            db.execSQL("DROP TRIGGER IF EXISTS ".concat(_name));
          }
        }
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsCache = new HashMap<String, TableInfo.Column>(3);
        // The arguments are name, type, notNull, primary-key position, default value and origin.
        // clave is not null and is the first key column, while json is nullable and not part of
        // the key.
        _columnsCache.put("clave", new TableInfo.Column("clave", "TEXT", true, 1, null, 1));
        _columnsCache.put("json", new TableInfo.Column("json", "TEXT", false, 0, null, 1));
        _columnsCache.put("actualizado", new TableInfo.Column("actualizado", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysCache = new HashSet(0);
        final HashSet _indicesCache = new HashSet(0);
        final TableInfo _infoCache = new TableInfo("cache", _columnsCache, _foreignKeysCache, _indicesCache);
        final TableInfo _existingCache = TableInfo.read(db, "cache");
        // The first table that differs stops validation, and its expected and found table
        // descriptions go into the failure message.
        if (!_infoCache.equals(_existingCache)) {
          return new RoomOpenHelper.ValidationResult(false, "cache(com.cyvivia.arcg.db.CacheEntry).\n"
                  + " Expected:\n" + _infoCache + "\n"
                  + " Found:\n" + _existingCache);
        }
        final HashMap<String, TableInfo.Column> _columnsCheckinQueue = new HashMap<String, TableInfo.Column>(5);
        // clientUuid is the only primary-key column; apart from it, creadoEn is the only column
        // that must not be null.
        _columnsCheckinQueue.put("clientUuid", new TableInfo.Column("clientUuid", "TEXT", true, 1, null, 1));
        _columnsCheckinQueue.put("gymQr", new TableInfo.Column("gymQr", "TEXT", false, 0, null, 1));
        _columnsCheckinQueue.put("occurredAt", new TableInfo.Column("occurredAt", "TEXT", false, 0, null, 1));
        _columnsCheckinQueue.put("organizacionUuid", new TableInfo.Column("organizacionUuid", "TEXT", false, 0, null, 1));
        _columnsCheckinQueue.put("creadoEn", new TableInfo.Column("creadoEn", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysCheckinQueue = new HashSet(0);
        final HashSet _indicesCheckinQueue = new HashSet(0);
        final TableInfo _infoCheckinQueue = new TableInfo("checkin_queue", _columnsCheckinQueue, _foreignKeysCheckinQueue, _indicesCheckinQueue);
        final TableInfo _existingCheckinQueue = TableInfo.read(db, "checkin_queue");
        if (!_infoCheckinQueue.equals(_existingCheckinQueue)) {
          return new RoomOpenHelper.ValidationResult(false, "checkin_queue(com.cyvivia.arcg.db.CheckinQueueEntry).\n"
                  + " Expected:\n" + _infoCheckinQueue + "\n"
                  + " Found:\n" + _existingCheckinQueue);
        }
        // A successful result is returned only after both tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    };
    // The same hash is passed as both the identity hash and the legacy hash.
    final RoomOpenHelper _openConfig = new RoomOpenHelper(config, _openCallback,
        "50d9afa9af17ee6010fc4bed2940c3a4", "50d9afa9af17ee6010fc4bed2940c3a4");
    final Context _context = config.context;
    // The file name must match the "arcg.db" used by the AppDb builder.
    return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(_context)
        .name("arcg.db").callback(_openConfig).build());
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers are notified of changes to either of the two listed tables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "cache","checkin_queue");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the deletes and the VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `cache`");
      _db.execSQL("DELETE FROM `checkin_queue`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full WAL checkpoint runs after the transaction ends. VACUUM runs only when no outer
      // transaction is still open, because SQLite refuses VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Both DAOs report an empty converter list.
    _typeConvertersMap.put(CacheDao.class, CacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CheckinQueueDao.class, CheckinQueueDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // An empty set means the database uses no auto-migrations.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public CacheDao cacheDao() {
    // The fast path reads without locking. The second null check inside the lock stops two threads
    // from each creating their own DAO.
    if (_cacheDao != null) {
      return _cacheDao;
    } else {
      synchronized(this) {
        if(_cacheDao == null) {
          _cacheDao = new CacheDao_Impl(this);
        }
        return _cacheDao;
      }
    }
  }

  @Override
  public CheckinQueueDao checkinQueueDao() {
    if (_checkinQueueDao != null) {
      return _checkinQueueDao;
    } else {
      synchronized(this) {
        if(_checkinQueueDao == null) {
          _checkinQueueDao = new CheckinQueueDao_Impl(this);
        }
        return _checkinQueueDao;
      }
    }
  }
}
