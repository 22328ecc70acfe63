/*
 * Holds one quick parcel order request; the var fields (pickup ticket, destination name,
 * insurance, COD, category, tips, approval, province flag) can be changed after construction.
 */
package express.order

data class QuickBody(
    val customer_id: String?,
    val mobile: String,
    var ticket_pickup_id: Int?,
    val parcel_bar_code: String,
    var dst_name: String?,
    val article_category: Int,
    val material_category: Int?,
    val same_province: Int,
    val weight: Int?,
    val height: Int?,
    val width: Int?,
    val length: Int?,
    val cod_amount: Int?,
    val customer_type_category: Int,
    val dst_country_code: String?,
    val dst_province_code: String?,
    val dst_city_code: String?,
    val dst_district_code: String?,
    val dst_postal_code: String,
    var freight_insure_enabled: Boolean,
    var insured: Boolean,
    var insure_declare_value: Int,
    var cod_enabled: Boolean = when (cod_amount) {
        /**
         * When cod_enabled is not passed, it comes from cod_amount: null or 0 gives false, and any
         * other value (500, or even -1) gives true.
         */
        null -> false
        0 -> false
        else -> true
    },
    var express_category: Int = 1,
    var skipping_tips: List<Int>? = emptyList(),
    var pickup_approve_record_id: String? = null,
    var same_province_v2: Int? = null
)
