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
 * Room's implementation of AddressDao, in the form room-compiler 2.3.0 generates (no annotation
 * processor runs in this build).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AddressDao_Impl implements AddressDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AddressTableItem> __insertionAdapterOfAddressTableItem;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public AddressDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAddressTableItem = new EntityInsertionAdapter<AddressTableItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `tb_address` (`country_name`,`country_code`,`province_name`,`province_code`,`city_name`,`city_code`,`district_name`,`district_code`,`postal_code`,`id`) VALUES (?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AddressTableItem value) {
        if (value.getCountry_name() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCountry_name());
        }
        if (value.getCountry_code() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCountry_code());
        }
        if (value.getProvince_name() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProvince_name());
        }
        if (value.getProvince_code() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getProvince_code());
        }
        if (value.getCity_name() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCity_name());
        }
        if (value.getCity_code() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCity_code());
        }
        if (value.getDistrict_name() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDistrict_name());
        }
        if (value.getDistrict_code() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDistrict_code());
        }
        if (value.getPostal_code() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPostal_code());
        }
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
    __db.assertNotSuspendingTransaction();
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
    final String _sql = "select * from tb_address";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "country_name");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
      final int _cursorIndexOfProvinceName = CursorUtil.getColumnIndexOrThrow(_cursor, "province_name");
      final int _cursorIndexOfProvinceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "province_code");
      final int _cursorIndexOfCityName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_name");
      final int _cursorIndexOfCityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "city_code");
      final int _cursorIndexOfDistrictName = CursorUtil.getColumnIndexOrThrow(_cursor, "district_name");
      final int _cursorIndexOfDistrictCode = CursorUtil.getColumnIndexOrThrow(_cursor, "district_code");
      final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postal_code");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<AddressTableItem> _result = new ArrayList<AddressTableItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AddressTableItem _item;
        final String _tmpCountry_name;
        if (_cursor.isNull(_cursorIndexOfCountryName)) {
          _tmpCountry_name = null;
        } else {
          _tmpCountry_name = _cursor.getString(_cursorIndexOfCountryName);
        }
        final String _tmpCountry_code;
        if (_cursor.isNull(_cursorIndexOfCountryCode)) {
          _tmpCountry_code = null;
        } else {
          _tmpCountry_code = _cursor.getString(_cursorIndexOfCountryCode);
        }
        final String _tmpProvince_name;
        if (_cursor.isNull(_cursorIndexOfProvinceName)) {
          _tmpProvince_name = null;
        } else {
          _tmpProvince_name = _cursor.getString(_cursorIndexOfProvinceName);
        }
        final String _tmpProvince_code;
        if (_cursor.isNull(_cursorIndexOfProvinceCode)) {
          _tmpProvince_code = null;
        } else {
          _tmpProvince_code = _cursor.getString(_cursorIndexOfProvinceCode);
        }
        final String _tmpCity_name;
        if (_cursor.isNull(_cursorIndexOfCityName)) {
          _tmpCity_name = null;
        } else {
          _tmpCity_name = _cursor.getString(_cursorIndexOfCityName);
        }
        final String _tmpCity_code;
        if (_cursor.isNull(_cursorIndexOfCityCode)) {
          _tmpCity_code = null;
        } else {
          _tmpCity_code = _cursor.getString(_cursorIndexOfCityCode);
        }
        final String _tmpDistrict_name;
        if (_cursor.isNull(_cursorIndexOfDistrictName)) {
          _tmpDistrict_name = null;
        } else {
          _tmpDistrict_name = _cursor.getString(_cursorIndexOfDistrictName);
        }
        final String _tmpDistrict_code;
        if (_cursor.isNull(_cursorIndexOfDistrictCode)) {
          _tmpDistrict_code = null;
        } else {
          _tmpDistrict_code = _cursor.getString(_cursorIndexOfDistrictCode);
        }
        final String _tmpPostal_code;
        if (_cursor.isNull(_cursorIndexOfPostalCode)) {
          _tmpPostal_code = null;
        } else {
          _tmpPostal_code = _cursor.getString(_cursorIndexOfPostalCode);
        }
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item = new AddressTableItem(_tmpCountry_name,_tmpCountry_code,_tmpProvince_name,_tmpProvince_code,_tmpCity_name,_tmpCity_code,_tmpDistrict_name,_tmpDistrict_code,_tmpPostal_code,_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AddressTableItem queryByCode(final String postal_code, final String district_code) {
    final String _sql = "select * from tb_address where postal_code = ? and district_code = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (postal_code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, postal_code);
    }
    _argIndex = 2;
    if (district_code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, district_code);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "country_name");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
      final int _cursorIndexOfProvinceName = CursorUtil.getColumnIndexOrThrow(_cursor, "province_name");
      final int _cursorIndexOfProvinceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "province_code");
      final int _cursorIndexOfCityName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_name");
      final int _cursorIndexOfCityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "city_code");
      final int _cursorIndexOfDistrictName = CursorUtil.getColumnIndexOrThrow(_cursor, "district_name");
      final int _cursorIndexOfDistrictCode = CursorUtil.getColumnIndexOrThrow(_cursor, "district_code");
      final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postal_code");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final AddressTableItem _result;
      if(_cursor.moveToFirst()) {
        final AddressTableItem _item;
        final String _tmpCountry_name;
        if (_cursor.isNull(_cursorIndexOfCountryName)) {
          _tmpCountry_name = null;
        } else {
          _tmpCountry_name = _cursor.getString(_cursorIndexOfCountryName);
        }
        final String _tmpCountry_code;
        if (_cursor.isNull(_cursorIndexOfCountryCode)) {
          _tmpCountry_code = null;
        } else {
          _tmpCountry_code = _cursor.getString(_cursorIndexOfCountryCode);
        }
        final String _tmpProvince_name;
        if (_cursor.isNull(_cursorIndexOfProvinceName)) {
          _tmpProvince_name = null;
        } else {
          _tmpProvince_name = _cursor.getString(_cursorIndexOfProvinceName);
        }
        final String _tmpProvince_code;
        if (_cursor.isNull(_cursorIndexOfProvinceCode)) {
          _tmpProvince_code = null;
        } else {
          _tmpProvince_code = _cursor.getString(_cursorIndexOfProvinceCode);
        }
        final String _tmpCity_name;
        if (_cursor.isNull(_cursorIndexOfCityName)) {
          _tmpCity_name = null;
        } else {
          _tmpCity_name = _cursor.getString(_cursorIndexOfCityName);
        }
        final String _tmpCity_code;
        if (_cursor.isNull(_cursorIndexOfCityCode)) {
          _tmpCity_code = null;
        } else {
          _tmpCity_code = _cursor.getString(_cursorIndexOfCityCode);
        }
        final String _tmpDistrict_name;
        if (_cursor.isNull(_cursorIndexOfDistrictName)) {
          _tmpDistrict_name = null;
        } else {
          _tmpDistrict_name = _cursor.getString(_cursorIndexOfDistrictName);
        }
        final String _tmpDistrict_code;
        if (_cursor.isNull(_cursorIndexOfDistrictCode)) {
          _tmpDistrict_code = null;
        } else {
          _tmpDistrict_code = _cursor.getString(_cursorIndexOfDistrictCode);
        }
        final String _tmpPostal_code;
        if (_cursor.isNull(_cursorIndexOfPostalCode)) {
          _tmpPostal_code = null;
        } else {
          _tmpPostal_code = _cursor.getString(_cursorIndexOfPostalCode);
        }
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item = new AddressTableItem(_tmpCountry_name,_tmpCountry_code,_tmpProvince_name,_tmpProvince_code,_tmpCity_name,_tmpCity_code,_tmpDistrict_name,_tmpDistrict_code,_tmpPostal_code,_tmpId);
        _result = _item;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AddressTableItem queryName(final String city_code) {
    final String _sql = "select * from tb_address where city_code = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (city_code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, city_code);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "country_name");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
      final int _cursorIndexOfProvinceName = CursorUtil.getColumnIndexOrThrow(_cursor, "province_name");
      final int _cursorIndexOfProvinceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "province_code");
      final int _cursorIndexOfCityName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_name");
      final int _cursorIndexOfCityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "city_code");
      final int _cursorIndexOfDistrictName = CursorUtil.getColumnIndexOrThrow(_cursor, "district_name");
      final int _cursorIndexOfDistrictCode = CursorUtil.getColumnIndexOrThrow(_cursor, "district_code");
      final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postal_code");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final AddressTableItem _result;
      if(_cursor.moveToFirst()) {
        final AddressTableItem _item;
        final String _tmpCountry_name;
        if (_cursor.isNull(_cursorIndexOfCountryName)) {
          _tmpCountry_name = null;
        } else {
          _tmpCountry_name = _cursor.getString(_cursorIndexOfCountryName);
        }
        final String _tmpCountry_code;
        if (_cursor.isNull(_cursorIndexOfCountryCode)) {
          _tmpCountry_code = null;
        } else {
          _tmpCountry_code = _cursor.getString(_cursorIndexOfCountryCode);
        }
        final String _tmpProvince_name;
        if (_cursor.isNull(_cursorIndexOfProvinceName)) {
          _tmpProvince_name = null;
        } else {
          _tmpProvince_name = _cursor.getString(_cursorIndexOfProvinceName);
        }
        final String _tmpProvince_code;
        if (_cursor.isNull(_cursorIndexOfProvinceCode)) {
          _tmpProvince_code = null;
        } else {
          _tmpProvince_code = _cursor.getString(_cursorIndexOfProvinceCode);
        }
        final String _tmpCity_name;
        if (_cursor.isNull(_cursorIndexOfCityName)) {
          _tmpCity_name = null;
        } else {
          _tmpCity_name = _cursor.getString(_cursorIndexOfCityName);
        }
        final String _tmpCity_code;
        if (_cursor.isNull(_cursorIndexOfCityCode)) {
          _tmpCity_code = null;
        } else {
          _tmpCity_code = _cursor.getString(_cursorIndexOfCityCode);
        }
        final String _tmpDistrict_name;
        if (_cursor.isNull(_cursorIndexOfDistrictName)) {
          _tmpDistrict_name = null;
        } else {
          _tmpDistrict_name = _cursor.getString(_cursorIndexOfDistrictName);
        }
        final String _tmpDistrict_code;
        if (_cursor.isNull(_cursorIndexOfDistrictCode)) {
          _tmpDistrict_code = null;
        } else {
          _tmpDistrict_code = _cursor.getString(_cursorIndexOfDistrictCode);
        }
        final String _tmpPostal_code;
        if (_cursor.isNull(_cursorIndexOfPostalCode)) {
          _tmpPostal_code = null;
        } else {
          _tmpPostal_code = _cursor.getString(_cursorIndexOfPostalCode);
        }
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item = new AddressTableItem(_tmpCountry_name,_tmpCountry_code,_tmpProvince_name,_tmpProvince_code,_tmpCity_name,_tmpCity_code,_tmpDistrict_name,_tmpDistrict_code,_tmpPostal_code,_tmpId);
        _result = _item;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AddressTableItem> queryByCondition(final String queryCondition) {
    final String _sql = "select * from tb_address where replace(district_name||' '||city_name||' '||province_name||' '||postal_code,?,'')!=(district_name||' '||city_name||' '||province_name||' '||postal_code)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (queryCondition == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, queryCondition);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "country_name");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
      final int _cursorIndexOfProvinceName = CursorUtil.getColumnIndexOrThrow(_cursor, "province_name");
      final int _cursorIndexOfProvinceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "province_code");
      final int _cursorIndexOfCityName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_name");
      final int _cursorIndexOfCityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "city_code");
      final int _cursorIndexOfDistrictName = CursorUtil.getColumnIndexOrThrow(_cursor, "district_name");
      final int _cursorIndexOfDistrictCode = CursorUtil.getColumnIndexOrThrow(_cursor, "district_code");
      final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postal_code");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<AddressTableItem> _result = new ArrayList<AddressTableItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AddressTableItem _item;
        final String _tmpCountry_name;
        if (_cursor.isNull(_cursorIndexOfCountryName)) {
          _tmpCountry_name = null;
        } else {
          _tmpCountry_name = _cursor.getString(_cursorIndexOfCountryName);
        }
        final String _tmpCountry_code;
        if (_cursor.isNull(_cursorIndexOfCountryCode)) {
          _tmpCountry_code = null;
        } else {
          _tmpCountry_code = _cursor.getString(_cursorIndexOfCountryCode);
        }
        final String _tmpProvince_name;
        if (_cursor.isNull(_cursorIndexOfProvinceName)) {
          _tmpProvince_name = null;
        } else {
          _tmpProvince_name = _cursor.getString(_cursorIndexOfProvinceName);
        }
        final String _tmpProvince_code;
        if (_cursor.isNull(_cursorIndexOfProvinceCode)) {
          _tmpProvince_code = null;
        } else {
          _tmpProvince_code = _cursor.getString(_cursorIndexOfProvinceCode);
        }
        final String _tmpCity_name;
        if (_cursor.isNull(_cursorIndexOfCityName)) {
          _tmpCity_name = null;
        } else {
          _tmpCity_name = _cursor.getString(_cursorIndexOfCityName);
        }
        final String _tmpCity_code;
        if (_cursor.isNull(_cursorIndexOfCityCode)) {
          _tmpCity_code = null;
        } else {
          _tmpCity_code = _cursor.getString(_cursorIndexOfCityCode);
        }
        final String _tmpDistrict_name;
        if (_cursor.isNull(_cursorIndexOfDistrictName)) {
          _tmpDistrict_name = null;
        } else {
          _tmpDistrict_name = _cursor.getString(_cursorIndexOfDistrictName);
        }
        final String _tmpDistrict_code;
        if (_cursor.isNull(_cursorIndexOfDistrictCode)) {
          _tmpDistrict_code = null;
        } else {
          _tmpDistrict_code = _cursor.getString(_cursorIndexOfDistrictCode);
        }
        final String _tmpPostal_code;
        if (_cursor.isNull(_cursorIndexOfPostalCode)) {
          _tmpPostal_code = null;
        } else {
          _tmpPostal_code = _cursor.getString(_cursorIndexOfPostalCode);
        }
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item = new AddressTableItem(_tmpCountry_name,_tmpCountry_code,_tmpProvince_name,_tmpProvince_code,_tmpCity_name,_tmpCity_code,_tmpDistrict_name,_tmpDistrict_code,_tmpPostal_code,_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String queryProvinceCode(final String postal_code) {
    final String _sql = "select province_code from tb_address where postal_code = ? limit(1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (postal_code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, postal_code);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
