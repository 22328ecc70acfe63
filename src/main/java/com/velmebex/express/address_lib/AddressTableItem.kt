/*
 * Room row in tb_address for one district, with its country, province and city names and codes
 * plus postal code; id is generated when null.
 */
package com.velmebex.express.address_lib

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "tb_address")
data class AddressTableItem(
    val country_name: String,
    val country_code: String,
    val province_name: String,
    val province_code: String,
    val city_name: String,
    val city_code: String,
    val district_name: String,
    val district_code: String,
    val postal_code: String,
    @PrimaryKey(autoGenerate = true)
    var id: Int? = null
): Serializable
