package com.velmebex.express.amazon.history.data.model

/**
 * 订单列表
 *
 * @property dateString 日期字符串
 * @property pageNum 页码
 * @property state 订单状态
 * @property pageSize 每页条数
 */
data class HistoryOrderListBody(
    val dateString: String,
    val pageNum: Int,
    val state: Int? = null,
    val pageSize: String = "10"
)
