package com.velmebex.express.amazon.prefill.data.model

/**
 * 订单列表查询条件Bean
 */
data class Condition(val expressCategory: Int, val settlementType: Int, val couponEnabled: Int, val needCod: Int)
