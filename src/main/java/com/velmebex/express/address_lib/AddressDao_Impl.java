/*
 * Runs the address table's SQL through Room. Inserts go through a prepared insertion adapter
 * inside one transaction, and deletes through a reusable shared statement. Every read binds its
 * string arguments with statement, runs DBUtil.query and maps each cursor row to an
 * AddressTableItem by column name. Single-result lookups reuse queryItems with firstOnly and
 * return null when nothing matches. All calls block the calling thread, and each releases its
 * cursor and query in finally.
 */
package com.velmebex.express.address_lib;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.lang.Class;
import java.lang.Integer;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room's implementation of AddressDao, written by hand on Room's runtime classes (no annotation
 * processor runs in this build).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AddressDao_Impl implements AddressDao {
  // Every query, statement and transaction of this DAO goes through this database.
  private final RoomDatabase __db;

  // Compiled once per DAO and reused for every row inserted.
  private final EntityInsertionAdapter<AddressTableItem> __insertionAdapterOfAddressTableItem;

  // Shared across clearAll calls; acquire and release hand it to one user at a time.
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public AddressDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAddressTableItem = new EntityInsertionAdapter<AddressTableItem>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes: nine text columns at 1 to 9 and id at 10.
        // nullif turns an id of 0 into NULL so SQLite assigns the next AUTOINCREMENT value, while
        // an id of 5 is stored as 5. OR ABORT makes a duplicate id throw.
        return "INSERT OR ABORT INTO `tb_address` (`country_name`,`country_code`,`province_name`,`province_code`,`city_name`,`city_code`,`district_name`,`district_code`,`postal_code`,`id`) VALUES (?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AddressTableItem value) {
        // The getters must follow the INSERT column order, because the loop binds element i to
        // parameter i + 1.
        final String[] _texts = {value.getCountry_name(), value.getCountry_code(), value.getProvince_name(),
            value.getProvince_code(), value.getCity_name(), value.getCity_code(), value.getDistrict_name(),
            value.getDistrict_code(), value.getPostal_code()};
        for (int i = 0; i < _texts.length; i++) {
          if (_texts[i] == null) {
            stmt.bindNull(i + 1);
          } else {
            stmt.bindString(i + 1, _texts[i]);
          }
        }
        // A null id also binds as NULL, so both null and 0 get a generated key.
        if (value.getId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getId());
        }
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from tb_address";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<AddressTableItem> items) {
    // Room's guard that throws when this blocking call is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list. If any row fails, endTransaction runs without
    // setTransactionSuccessful and the whole call is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAddressTableItem.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally, so it returns to
    // the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public List<AddressTableItem> queryAllItems() {
    // No ORDER BY, so rows come in whatever order SQLite returns them.
    return queryItems(false, "select * from tb_address");
  }

  @Override
  public AddressTableItem queryByCode(final String postal_code, final String district_code) {
    // Both codes must match. With several matches only the first row read is returned, and with
    // none the result is null.
    final List<AddressTableItem> _items = queryItems(true, "select * from tb_address where postal_code = ? and district_code = ?", postal_code, district_code);
    return _items.isEmpty() ? null : _items.get(0);
  }

  @Override
  public AddressTableItem queryName(final String city_code) {
    // Any row with that city code may be the one returned, since only the first row read is kept.
    final List<AddressTableItem> _items = queryItems(true, "select * from tb_address where city_code = ?", city_code);
    return _items.isEmpty() ? null : _items.get(0);
  }

  @Override
  public List<AddressTableItem> queryByCondition(final String queryCondition) {
    // A row matches when removing the search text from "district city province postal" changes
    // that string, that is, when the text occurs in it; "105" matches a postal_code of 10500.
    // replace is case-sensitive, and a null search text makes the comparison null, so no row
    // matches.
    return queryItems(false, "select * from tb_address where replace(district_name||' '||city_name||' '||province_name||' '||postal_code,?,'')!=(district_name||' '||city_name||' '||province_name||' '||postal_code)", queryCondition);
  }

  @Override
  public String queryProvinceCode(final String postal_code) {
    // limit(1) keeps the result to at most one row.
    final RoomSQLiteQuery _statement = statement("select province_code from tb_address where postal_code = ? limit(1)", postal_code);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Null when no row has that postal code or its province_code is NULL.
      return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getString(0) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /** The query with each argument bound in order (null as SQL NULL). */
  private static RoomSQLiteQuery statement(final String sql, final String... args) {
    // RoomSQLiteQuery.acquire draws from Room's shared pool; every caller releases the query in
    // finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
    for (int i = 0; i < args.length; i++) {
      if (args[i] == null) {
        _statement.bindNull(i + 1);
      } else {
        _statement.bindString(i + 1, args[i]);
      }
    }
    return _statement;
  }

  /** The rows the query returns (only the first with firstOnly), as table items. */
  private List<AddressTableItem> queryItems(final boolean firstOnly, final String sql, final String... args) {
    final RoomSQLiteQuery _statement = statement(sql, args);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getCount only sizes the list up front; with firstOnly at most one element is added.
      final List<AddressTableItem> _result = new ArrayList<AddressTableItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Indexes are looked up by name, so the select's column order does not matter, and a
        // missing column throws.
        final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        _result.add(new AddressTableItem(text(_cursor, "country_name"), text(_cursor, "country_code"),
            text(_cursor, "province_name"), text(_cursor, "province_code"), text(_cursor, "city_name"),
            text(_cursor, "city_code"), text(_cursor, "district_name"), text(_cursor, "district_code"),
            text(_cursor, "postal_code"), _cursor.isNull(_id) ? null : _cursor.getInt(_id)));
        // Stops after the first row for the single-result lookups.
        if (firstOnly) break;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reads one text column by name, turning SQL NULL into null.
  private static String text(final Cursor cursor, final String column) {
    final int _index = CursorUtil.getColumnIndexOrThrow(cursor, column);
    return cursor.isNull(_index) ? null : cursor.getString(_index);
  }

  // AddressDao uses no type converters, so Room has nothing to supply.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
