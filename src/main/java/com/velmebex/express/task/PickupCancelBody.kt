/*
 * Immutable cancel payload: required marker code, optional attachment list defaulting to null.
 */
package com.velmebex.express.task

import java.util.ArrayList

data class PickupCancelBody(
    val marker_category: Int,
    val attachment_forms: ArrayList<AttachmentData>? = null
)
