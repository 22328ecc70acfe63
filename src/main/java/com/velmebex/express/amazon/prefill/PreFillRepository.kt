/*
 * Wraps PreFillDataSource for order batch work: listing batches, reading batch and buyer details,
 * estimating cost, confirming, cancelling and finishing orders. Every suspend method passes its
 * arguments straight through and returns the data source's Response untouched, so errors and
 * retries are handled by callers such as the view model. It adds no caching or mapping.
 */
package com.velmebex.express.amazon.prefill

import app.result.Response
import com.velmebex.express.amazon.prefill.data.PreFillDataSource
import com.velmebex.express.amazon.prefill.data.model.BuyerDesc
import com.velmebex.express.amazon.prefill.data.model.ConfirmOrder
import com.velmebex.express.amazon.prefill.data.model.ConfirmOrderBody
import com.velmebex.express.amazon.prefill.data.model.OrderBatchDetail
import com.velmebex.express.amazon.prefill.data.model.OrderBatchList
import com.velmebex.express.amazon.prefill.data.model.OrderInfoList
import javax.inject.Inject

/**
 * Built by injection with the data source as its only dependency.
 */
class PreFillRepository @Inject constructor(private val dataSource: PreFillDataSource) {
    /**
     * srcPhone defaults to null, so callers may list batches without a phone filter, but must
     * always give the page number.
     */
    suspend fun orderBatchList(srcPhone: String? = null, pageNum: Int): Response<OrderBatchList> {
        return dataSource.orderBatchList(srcPhone, pageNum)
    }

    suspend fun getDesc(orderBatchId: String): Response<OrderBatchDetail> {
        return dataSource.getDesc(orderBatchId)
    }

    suspend fun confirmFinish(orderId: String): Response<Any> {
        return dataSource.confirmFinish(orderId)
    }

    /**
     * A null body is passed on as it is.
     */
    suspend fun estimatedCost(body: OrderInfoList?): Response<ConfirmOrder> {
        return dataSource.estimatedCost(body)
    }

    suspend fun confirmOrder(body: ConfirmOrderBody): Response<ConfirmOrder> {
        return dataSource.confirmOrder(body)
    }

    suspend fun cancelOrder(id: String): Response<Any> {
        return dataSource.cancelOrder(id)
    }

    suspend fun buyerDesc(orderBatchId: String): Response<List<BuyerDesc>> {
        return dataSource.buyerDesc(orderBatchId)
    }

    /**
     * Like confirmFinish and cancelOrder, it returns an untyped Response, so callers can only
     * check success, not read a payload.
     */
    suspend fun orderFinish(id: String): Response<Any> {
        return dataSource.orderFinish(id)
    }
}
