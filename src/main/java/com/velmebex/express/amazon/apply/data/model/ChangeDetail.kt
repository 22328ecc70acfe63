/*
 * Names one changed field with its old and new values, both strings.
 */
package com.velmebex.express.amazon.apply.data.model

data class ChangeDetail(
    val field_name: String,
    val new_value: String,
    val old_value: String
)
