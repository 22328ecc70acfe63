/*
 * Bundles a list of AddressData with an untyped input value and a flag.
 */
package com.velmebex.express.amazon.address.data.model

data class RecommendAddressData(
    val address_simple_info_list: List<AddressData>,
    val input_unique: Any,
    val use_tag : Boolean
)
