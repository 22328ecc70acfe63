/*
 * Pairs one parcel number with a list of call record entries.
 */
package com.velmebex.express.task

data class KeeperUploadCallRecordBody(
        val pno: String,//快件单号
        val info_list: List<CallRecordTypeData>
)
