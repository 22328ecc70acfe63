/*
 * Immutable payload pairing a required marker code with optional pickup time, rejection reason,
 * attachments, remark, call duration and refusal type; only upload_photo defaults true.
 */
package com.velmebex.express.task

import java.util.ArrayList

data class MarkRequestBoy(
    val marker_category: Int, //标记码
    val desired_at: Long? = null,  //希望揽件时间
    val rejection_category: Long? = null,  //无法收件理由
    val attachment_form: ArrayList<AttachmentData>? = null,  // 无法收件，附件
    val remark: String? = null,  //备注
    val upload_photo: Boolean = true,  //是否上传照片
    val call_duration: Long? = null,  //通话时长
    val rejection_mode_category: Int? = null,   //客户拒绝类型
)
