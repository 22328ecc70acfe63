/*
 * Wraps one boolean switch, so data class equality compares only that flag.
 */
package com.velmebex.express.configuration.data

data class RestrictData(val switchEnabled: Boolean)
