/*
 * Room DAO over the tb_address table: bulk insert, wiping all rows, listing everything, looking up
 * one row by postal, district or city code, finding the province code for a postal code, and
 * free-text matching.
 */
package com.velmebex.express.address_lib

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface AddressDao {
    /**
     * Uses Room's default conflict strategy, so a row clashing on a unique key aborts the insert.
     */
    @Insert
    fun insertAll(items: List<AddressTableItem>)

    @Query("delete from tb_address")
    fun clearAll()

    @Query("select * from tb_address")
    fun queryAllItems(): List<AddressTableItem>

    /**
     * Returns null when no row has both codes.
     */
    @Query("select * from tb_address where postal_code = :postal_code and district_code = :district_code")
    fun queryByCode(postal_code: String, district_code: String): AddressTableItem?

    @Query("select * from tb_address where city_code = :city_code")
    fun queryName(city_code: String): AddressTableItem?

    // Rows whose "district city province postal" text contains queryCondition
    @Query("select * from tb_address where replace(district_name||' '||city_name||' '||province_name||' '||postal_code,:queryCondition,'')!=(district_name||' '||city_name||' '||province_name||' '||postal_code)")
    fun queryByCondition(queryCondition: String): List<AddressTableItem>

    /**
     * limit(1) picks a single row when several share a postal code, and gives null when none do.
     */
    @Query("select province_code from tb_address where postal_code = :postal_code limit(1)")
    fun queryProvinceCode(postal_code: String): String?
}
