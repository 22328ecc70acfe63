/*
 * Request body for the client info lookup, holding only a mobile number.
 */
package com.velmebex.express.amazon.material.data.model

data class AccountBody(
    val mobile: String,
)
