/*
 * Both fields have defaults, so HappyReturnItemsBody() needs no arguments.
 */
package com.velmebex.express.amazon.prefill.data.model

data class HappyReturnItemsBody(val order_channel: String = "FDP_USER",
                                val activity_name: List<String> = listOf("happy_return_discounts"))
