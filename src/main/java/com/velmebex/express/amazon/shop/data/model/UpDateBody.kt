/*
 * Request body for the shop update, carrying the contact and address fields sent to the update
 * endpoint.
 */
package com.velmebex.express.amazon.shop.data.model

data class UpDateBody(
    val name: String,
    val email: String,
    val manager_name: String,
    val manager_phone: String,
    val detail_address: String
)
