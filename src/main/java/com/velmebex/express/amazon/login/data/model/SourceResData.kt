/*
 * Pairs a resource version number with the URL to download that resource.
 */
package com.velmebex.express.amazon.login.data.model

data class SourceResData(
    val resversion: Int,
    val download_url:String
) {

}
