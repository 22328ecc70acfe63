/*
 * Holds one parcel route step with staff and store phone lists. contact_phone is its only nullable
 * field, and Serializable allows Java serialization.
 */
package com.velmebex.express.amazon.history.data.model

import java.io.Serializable

data class ParcelRoute(
    val contact_information_type: Int,
    val contact_phone: String?,
    val message: String,
    val route_action: String,
    val route_icon: Long,
    val routed_at: Double,
    val staff_info_id: Long,
    val staff_phones: List<String>,
    val store_diff_phones: List<String>
) : Serializable
