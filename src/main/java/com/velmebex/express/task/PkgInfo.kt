package com.velmebex.express.task

import java.io.Serializable

/**
 * Serializable package record; only the destination name may be null.
 */
data class PkgInfo(
        val id:String,
        val pkg_code:String,
        val status:Int,
        val dst_name: String?
) : Serializable
