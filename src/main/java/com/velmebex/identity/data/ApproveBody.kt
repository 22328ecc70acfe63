package com.velmebex.identity.data

/**
 * A new certification: credentials holds the uploaded object keys, front before back.
 */
data class ApproveBody(
    val nationalityCategory: Int,
    val credentials: List<String>,
    val credentials_num: String?,
    val customer_type_category: Int?,
    val mobile: String?,
    val credentials_category: Int
)
