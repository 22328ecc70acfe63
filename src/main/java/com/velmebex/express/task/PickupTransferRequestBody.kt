package com.velmebex.express.task

//id string pickup transfer store id, if category = 2
// staff_id int staff id, if category = 1  (dst_staff_id)
// transfer_category int 1:the driver 2: the realted site
data class PickupTransferRequestBody(
        val transfer_category: Int,
        val transfer_reason: Long,
        val dst_staff_id: Int?,
        val store_id: String?,
)
