/*
 * Opens and validates the address database for Room. createOpenHelper builds a RoomOpenHelper
 * whose delegate creates the single tb_address table at version 1 and checks on open that the
 * table on disk matches the expected columns. It also forwards create, open and
 * destructive-migration events to registered callbacks. The invalidation tracker watches
 * tb_address so query observers hear about writes, and addressDao creates one AddressDao_Impl on
 * first use and returns it afterwards.
 */
package com.velmebex.express.address_lib;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.RoomOpenHelper.ValidationResult;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of AppDatabase, in the form room-compiler 2.3.0 generates (no annotation
 * processor runs in this build).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Null until addressDao first runs; volatile so the instance set under the lock is seen by
  // threads that skip the lock.
  private volatile AddressDao _addressDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper compares version 1 with the file's version to decide between creating,
    // migrating and opening.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is the only column that may be null; an inserted NULL there makes SQLite generate the
        // key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_address` (`country_name` TEXT NOT NULL, `country_code` TEXT NOT NULL, `province_name` TEXT NOT NULL, `province_code` TEXT NOT NULL, `city_name` TEXT NOT NULL, `city_code` TEXT NOT NULL, `district_name` TEXT NOT NULL, `district_code` TEXT NOT NULL, `postal_code` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity hash. RoomOpenHelper compares the stored value with the
        // strings passed below when the file opens, so they must stay identical.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '47147f7000bf33b3889a4f9e257c3a84')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on a destructive migration, which then recreates the schema through
        // createAllTables; registered callbacks are told after the drop.
        _db.execSQL("DROP TABLE IF EXISTS `tb_address`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Room's queries run against mDatabase, so it is set before the tracker or any callback
        // uses it.
        mDatabase = _db;
        // Prepares the invalidation tracker on this connection before callbacks can write.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers before any migration step runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected shape of tb_address, which must agree column for column with the CREATE
        // statement above.
        final HashMap<String, TableInfo.Column> _columnsTbAddress = new HashMap<String, TableInfo.Column>(10);
        _columnsTbAddress.put("country_name", new TableInfo.Column("country_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAddress.put("country_code", new TableInfo.Column("country_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAddress.put("province_name", new TableInfo.Column("province_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAddress.put("province_code", new TableInfo.Column("province_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAddress.put("city_name", new TableInfo.Column("city_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAddress.put("city_code", new TableInfo.Column("city_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAddress.put("district_name", new TableInfo.Column("district_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAddress.put("district_code", new TableInfo.Column("district_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAddress.put("postal_code", new TableInfo.Column("postal_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // id is the only primary-key column (position 1) and is not NOT NULL; every other column
        // is TEXT NOT NULL.
        _columnsTbAddress.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbAddress = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbAddress = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbAddress = new TableInfo("tb_address", _columnsTbAddress, _foreignKeysTbAddress, _indicesTbAddress);
        // Reads the table's actual columns, keys and indices from the open file.
        final TableInfo _existingTbAddress = TableInfo.read(_db, "tb_address");
        // Any difference in columns, types, nullability, keys or indices fails validation, and
        // Room then refuses to open the database with this message.
        if (! _infoTbAddress.equals(_existingTbAddress)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_address(com.velmebex.express.address_lib.AddressTableItem).\n"
                  + " Expected:\n" + _infoTbAddress + "\n"
                  + " Found:\n" + _existingTbAddress);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "47147f7000bf33b3889a4f9e257c3a84", "47147f7000bf33b3889a4f9e257c3a84");
    // Wraps Room's callback into the configuration for the helper factory taken from the database
    // configuration.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only tb_address is observed, with no shadow or view tables to map.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tb_address");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the delete, checkpoint and VACUUM all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Deletes only the rows; the table and room_master_table remain.
      _db.execSQL("DELETE FROM `tb_address`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint writes the deletion into the main file. VACUUM runs only outside a
      // transaction, because SQLite rejects it inside one, for example when the caller already
      // holds an outer transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // AddressDao needs no type converters, so its list is empty.
    _typeConvertersMap.put(AddressDao.class, AddressDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public AddressDao addressDao() {
    // Once the DAO exists, this path returns it without locking.
    if (_addressDao != null) {
      return _addressDao;
    } else {
      // Checked again under the lock so two threads racing here still create only one DAO.
      synchronized(this) {
        if(_addressDao == null) {
          _addressDao = new AddressDao_Impl(this);
        }
        return _addressDao;
      }
    }
  }
}
