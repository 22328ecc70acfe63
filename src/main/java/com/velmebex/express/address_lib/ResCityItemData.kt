/*
 * City record with its province and country codes and its districts.
 */
package com.velmebex.express.address_lib

data class ResCityItemData(
    val code:String,
    val name:String,
    val province_code:String,
    val country_code:String,
    val districts:List<ResDistrictItemData>
)
