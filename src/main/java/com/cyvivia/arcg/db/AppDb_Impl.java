package com.cyvivia.arcg.db;

import android.content.Context;
import android.database.Cursor;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.ColumnInfo;
import unnamed.DbUtils;
import unnamed.ExceptionThrowers;
import unnamed.FrameworkOpenHelper;
import unnamed.OpenConfig;
import unnamed.OpenHelper;
import unnamed.SchemaCallback;
import unnamed.SqlConfig;
import unnamed.SqlDatabase;
import unnamed.StringIterator;
import unnamed.StringList;
import unnamed.TableInfo;
import unnamed.TableTracker;
import unnamed.ValidationResult;

/** Implementación generada de AppDb. */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDb_Impl extends AppDb {
  private volatile CacheDao _cacheDao;

  private volatile CheckinQueueDao _checkinQueueDao;

  @Override
  public OpenHelper createOpenHelper(final SqlConfig config) {
    // Schema version 3; changing the tables requires raising this number and the identity hash in
    // createAllTables.
    final SchemaCallback _openCallback = new SchemaCallback(3) {
      @Override
      public void createAllTables(final SqlDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `cache` (`clave` TEXT NOT NULL, `json` TEXT, `actualizado` INTEGER NOT NULL, PRIMARY KEY(`clave`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `checkin_queue` (`clientUuid` TEXT NOT NULL, `gymQr` TEXT, `occurredAt` TEXT, `organizacionUuid` TEXT, `creadoEn` INTEGER NOT NULL, PRIMARY KEY(`clientUuid`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room checks this hash on open against the compiled schema, so it must match the tables
        // defined above.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '50d9afa9af17ee6010fc4bed2940c3a4')");
      }

      @Override
      public void dropAllTables(final SqlDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `cache`");
        db.execSQL("DROP TABLE IF EXISTS `checkin_queue`");
        // With any callback registered, ExceptionThrowers.raise runs after the first element; with
        // a null or empty list nothing happens.
        List _callbacks = AppDb_Impl.this.mCallbacks;
        if (_callbacks != null) {
          Iterator _iterator = _callbacks.iterator();
          if (_iterator.hasNext()) {
            _iterator.next();
            ExceptionThrowers.raise();
          }
        }
      }

      @Override
      public void onCreate(final SqlDatabase db) {
        List _callbacks = AppDb_Impl.this.mCallbacks;
        if (_callbacks != null) {
          Iterator _iterator = _callbacks.iterator();
          if (_iterator.hasNext()) {
            _iterator.next();
            ExceptionThrowers.raise();
          }
        }
      }

      @Override
      public void onOpen(final SqlDatabase db) throws CloneNotSupportedException {
        // The database is stored and the invalidation tracker started before the callbacks run.
        AppDb_Impl.this.mDatabase = db;
        AppDb_Impl.this.internalInitInvalidationTracker(db);
        List _callbacks = AppDb_Impl.this.mCallbacks;
        if (_callbacks != null) {
          Iterator _iterator = _callbacks.iterator();
          if (_iterator.hasNext()) {
            _iterator.next();
            ExceptionThrowers.raise();
          }
        }
      }

      @Override
      public void onPreMigrate(final SqlDatabase db) throws IOException, IllegalAccessException, InvocationTargetException {
        // Borra los triggers de sincronización FTS antes de migrar
        final StringList _triggers = new StringList(10);
        final Cursor _cursor = db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
        try {
          while (_cursor.moveToNext()) {
            _triggers.add(_cursor.getString(0));
          }
        } catch (Throwable e) {
          // On error the cursor is closed with the exception attached and the exception is
          // rethrown; on the normal path it is closed right after.
          try {
            throw e;
          } finally {
            DbUtils.closeFinally(_cursor, e);
          }
        }
        _cursor.close();
        final StringIterator _iterator = (StringIterator) DbUtils.buildList(_triggers).listIterator(0);
        while (_iterator.hasNext()) {
          final String _name = (String) _iterator.next();
          if (_name.startsWith("room_fts_content_sync_")) {
            db.execSQL("DROP TRIGGER IF EXISTS ".concat(_name));
          }
        }
      }

      @Override
      public void onPostMigrate(final SqlDatabase db) {
      }

      @Override
      public ValidationResult onValidateSchema(final SqlDatabase db)
          throws IOException, IllegalAccessException, InvocationTargetException {
        // The expected schema must exactly match the one in createAllTables: type, NOT NULL and
        // primary key position of each column.
        final HashMap<String, ColumnInfo> _columnsCache = new HashMap<String, ColumnInfo>(3);
        _columnsCache.put("clave", new ColumnInfo("clave", "TEXT", true, 1, null, 1));
        _columnsCache.put("json", new ColumnInfo("json", "TEXT", false, 0, null, 1));
        _columnsCache.put("actualizado", new ColumnInfo("actualizado", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysCache = new HashSet(0);
        final HashSet _indicesCache = new HashSet(0);
        final TableInfo _infoCache = new TableInfo("cache", _columnsCache, _foreignKeysCache, _indicesCache);
        final TableInfo _existingCache = TableInfo.read(db, "cache");
        // Any difference in cache stops validation before checkin_queue is checked, and the
        // message shows expected and found.
        if (!_infoCache.equals(_existingCache)) {
          return new ValidationResult(false, "cache(com.cyvivia.arcg.db.CacheEntry).\n"
                  + " Expected:\n" + _infoCache + "\n"
                  + " Found:\n" + _existingCache);
        }
        final HashMap<String, ColumnInfo> _columnsCheckinQueue = new HashMap<String, ColumnInfo>(5);
        _columnsCheckinQueue.put("clientUuid", new ColumnInfo("clientUuid", "TEXT", true, 1, null, 1));
        _columnsCheckinQueue.put("gymQr", new ColumnInfo("gymQr", "TEXT", false, 0, null, 1));
        _columnsCheckinQueue.put("occurredAt", new ColumnInfo("occurredAt", "TEXT", false, 0, null, 1));
        _columnsCheckinQueue.put("organizacionUuid", new ColumnInfo("organizacionUuid", "TEXT", false, 0, null, 1));
        _columnsCheckinQueue.put("creadoEn", new ColumnInfo("creadoEn", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysCheckinQueue = new HashSet(0);
        final HashSet _indicesCheckinQueue = new HashSet(0);
        final TableInfo _infoCheckinQueue = new TableInfo("checkin_queue", _columnsCheckinQueue, _foreignKeysCheckinQueue, _indicesCheckinQueue);
        final TableInfo _existingCheckinQueue = TableInfo.read(db, "checkin_queue");
        if (!_infoCheckinQueue.equals(_existingCheckinQueue)) {
          return new ValidationResult(false, "checkin_queue(com.cyvivia.arcg.db.CheckinQueueEntry).\n"
                  + " Expected:\n" + _infoCheckinQueue + "\n"
                  + " Found:\n" + _existingCheckinQueue);
        }
        return new ValidationResult(true, null);
      }
    };
    final int _version = _openCallback.version;
    final OpenConfig _openConfig = new OpenConfig();
    _openConfig.version = _version;
    _openConfig.databaseConfig = config;
    _openConfig.callback = _openCallback;
    final Context _context = config.context;
    return new FrameworkOpenHelper(_context, "arcg.db", _openConfig);
  }

  @Override
  public TableTracker createInvalidationTracker() {
    final HashMap<String, Set<String>> _shadowTablesMap = new HashMap<String, Set<String>>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these two tables are observed for invalidation; there are no views or FTS shadow
    // tables.
    return new TableTracker(this, _shadowTablesMap, _viewTables, "cache","checkin_queue");
  }

  @Override
  public void clearAllTables() throws CloneNotSupportedException {
    // Deleting and VACUUM are blocking work and are rejected on the main thread.
    super.assertNotMainThread();
    final SqlDatabase _db = ((FrameworkOpenHelper) super.getOpenHelper()).getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `cache`");
      _db.execSQL("DELETE FROM `checkin_queue`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after the transaction ends so the WAL is flushed; VACUUM runs only
      // outside a transaction because SQLite does not allow it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CacheDao.class, CacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CheckinQueueDao.class, CheckinQueueDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<Object>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<Object>> _autoMigrationSpecsSet = new HashSet<Class<Object>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Object> getAutoMigrations(final Map<Class<Object>, Object> autoMigrationSpecs) {
    final List<Object> _autoMigrations = new ArrayList<Object>();
    return _autoMigrations;
  }

  @Override
  public CacheDao cacheDao() {
    if (_cacheDao != null) {
      return _cacheDao;
    } else {
      // Double-checked lazy creation; the volatile field lets the fast path skip the lock.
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
