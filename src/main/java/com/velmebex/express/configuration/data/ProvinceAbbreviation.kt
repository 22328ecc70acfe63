/*
 * Immutable pairing of a code string with its abbreviation.
 */
package com.velmebex.express.configuration.data

data class ProvinceAbbreviation(val code: String, val abbreviation: String)
