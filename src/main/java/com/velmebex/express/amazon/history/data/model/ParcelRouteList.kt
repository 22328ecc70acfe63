/*
 * Holds one parcel's detail record as immutable values: sender and recipient address fields, a set
 * of charge amounts, the state code with its text, stored dimensions and weight, and the parcel's
 * route list plus signing and speed-SLA objects.
 */
package com.velmebex.express.amazon.history.data.model

import java.io.Serializable

/**
 * Java serialization walks every property, so ParcelRoute, SignedInfo and SpeedSlaDto, and each
 * ParcelRoute element in the list, must also be Serializable, or writing this object throws
 * NotSerializableException. All properties are non-null types, and the generated equals, hashCode
 * and copy cover every constructor property, the route list included.
 */
data class ParcelRouteList(
    val article_category: Int,
    val article_category_text: String,
    val cod_amount: Long,
    val cod_enabled: Boolean,
    val cod_poundage_amount: Long,
    val created_at: Double,
    val dst_city_name: String,
    val dst_country_name: String,
    val dst_detail_address: String,
    val dst_district_name: String,
    val dst_postal_code: String,
    val dst_home_phone: String,
    val dst_name: String,
    val dst_phone: String,
    val dst_province_name: String,
    val exhibition_weight: Int,
    val express_category: Int,
    val express_category_text: String,
    val insure_amount: Long,
    val insure_declare_value: Int,
    val insured: Boolean,
    val material_amount: Long,
    val parcel_amount: Long,
    val parcel_routes: List<ParcelRoute>,
    val pno_display: String,
    val price_policy: Int,
    val signed_info: SignedInfo,
    val speed_sla_dto: SpeedSlaDto,
    val src_city_name: String,
    val src_country_name: String,
    val src_detail_address: String,
    val src_district_name: String,
    val src_name: String,
    val src_phone: String,
    val src_province_name: String,
    val src_postal_code : String,
    val state: Int,
    val state_text: String,
    val store_height: Int,
    val store_length: Int,
    val store_width: Int,
    val total_amount: Int,
    val weight: Int,
    val settlement_category_text : String,
    val freight_insure_amount : Int,
    val upcountry : Boolean,
    val upcountry_amount: Int,
    val speed_amount: Int,
    val coupon_amount: Int,
    val opd_insure_amount: Int,
    val happy_return_amount: Long,
    val region_surcharge_category: Int
): Serializable
