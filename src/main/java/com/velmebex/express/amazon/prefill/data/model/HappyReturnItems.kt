/*
 * Describes one named activity with its prompt text and a display Condition.
 */
package com.velmebex.express.amazon.prefill.data.model

data class HappyReturnItems(
    val activity_name: String,
    val prompt_name: String,
    val prompt_message: String,
    val show_condition: Condition
)
