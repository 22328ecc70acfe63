package com.velmebex.express.amazon.packing.data.model

/**
 * Body of revokeApply and confirmReceive: the id of the application.
 */
data class RevokeApplyBody(
    val id: Int
)
