/*
 * Flag-and-amount pair that can go through Java object serialization because it implements
 * Serializable.
 */
package com.velmebex.express.task

import java.io.Serializable

data class DeliveryAward(
    val prompt: Boolean,
    val royalty_amount: Int
): Serializable
