/*
 * Bundles an AddressData list with an untyped input_unique value and a use_tag flag.
 */
package com.velmebex.express.task

data class RecommendAddressData(
    val address_simple_info_list: List<AddressData>,
    val input_unique: Any,
    val use_tag: Boolean
)
