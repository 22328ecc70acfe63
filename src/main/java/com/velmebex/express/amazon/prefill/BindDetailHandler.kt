/*
 * Adapts the fragment into a three-argument result callback that ignores code and message and
 * passes only the loaded detail to bindDetail.
 */
package com.velmebex.express.amazon.prefill

import com.velmebex.express.amazon.prefill.data.model.OrderBatchDetail

class BindDetailHandler(private val fragment: PreFillDetailFragment) : (Int, String, OrderBatchDetail) -> Unit {

    override fun invoke(code: Int, message: String, data: OrderBatchDetail) = fragment.bindDetail(data)
}
