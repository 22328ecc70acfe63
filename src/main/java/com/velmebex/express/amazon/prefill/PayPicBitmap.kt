/*
 * Converts the batch's pay-code view, built by Print711Utils from the activity, order count and
 * batch number, into a Bitmap.
 */
package com.velmebex.express.amazon.prefill

import android.graphics.Bitmap
import app.util2.BitmapUtils
import com.velmebex.express.amazon.prefill.data.model.OrderBatchDetail
import com.velmebex.express.amazon.print.Print711Utils

/**
 * 付款码 Bitmap
 */
fun PreFillDetailFragment.payPicBitmap(detail: OrderBatchDetail): Bitmap {
    // The count uses the fragment's orderBatchDetail rather than the detail argument, and it is 0
    // if that detail or its order list is null.
    val view = Print711Utils.getInstance().getPayCodeView(
        _mActivity,
        orderBatchDetail?.order_info_list?.size ?: 0,
        detail.batch_no
    )
    return BitmapUtils.convertViewToBitmap(view)
}
