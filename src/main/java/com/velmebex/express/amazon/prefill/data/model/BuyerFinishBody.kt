package com.velmebex.express.amazon.prefill.data.model

/**
 * 下单完成请求参数
 */
data class BuyerFinishBody(
    val orderId: String
)
