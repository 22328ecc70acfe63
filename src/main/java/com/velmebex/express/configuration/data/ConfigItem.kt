/*
 * Selectable option; isSelect and remark are mutable, so a selection can be updated in place.
 */
package com.velmebex.express.configuration.data

import java.io.Serializable

data class ConfigItem(
    val id: Long,
    val text: String,
    var isSelect: Boolean = false,
    var remark: String? = null
) : Serializable
