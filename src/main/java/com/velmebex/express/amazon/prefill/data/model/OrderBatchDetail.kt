/*
 * Holds one order batch: client identity, sender address as code and name pairs, Long amounts, a
 * numeric state and two OrderInfoList lists.
 */
package com.velmebex.express.amazon.prefill.data.model

import java.io.Serializable

/**
 * Java serialization of this class needs every property type, including OrderInfoList, to be
 * serializable; only src_lat and src_lng accept null.
 */
data class OrderBatchDetail(
    val id: String,
    val customer_type_category: Long,
    val client_id: String,
    val client_mobile: String,
    val client_name: String,
    val src_name: String,
    val src_phone: String,
    val src_country_code: String,
    val src_country_name: String,
    val src_province_code: String,
    val src_province_name: String,
    val src_city_code: String,
    val src_city_name: String,
    val src_district_code: String,
    val src_district_name: String,
    val src_detail_address: String,
    val src_postal_code: String,
    val src_lat: String?,
    val src_lng: String?,
    val state: Int,
    val total_amount: Long,
    val deductions_amount: Long,
    val vat_cod_poundage_amount: Long,
    val batch_no: String,
    val cp_order_info_list: List<OrderInfoList>,
    val order_info_list: List<OrderInfoList>
) :Serializable
