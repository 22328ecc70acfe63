/*
 * Holds one insure amount as a Double, unlike ConfirmOrder's Long amounts.
 */
package com.velmebex.express.amazon.prefill.data.model

data class InsurePriceData(
    val insure_amount: Double
)
