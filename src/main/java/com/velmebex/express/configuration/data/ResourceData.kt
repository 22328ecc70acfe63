/*
 * Pairs a Long resversion with a download_url string.
 */
package com.velmebex.express.configuration.data

data class ResourceData(val resversion: Long, val download_url: String)
