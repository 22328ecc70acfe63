/*
 * Request body for the address-history call, carrying only mobile_id.
 */
package com.velmebex.express.amazon.address.data.model

data class AddressBody(val mobile_id: String)
