/*
 * Wraps HistoryOrderListDataSource for injection, exposing batch cancel, export, paged batch
 * lists, order details, order routes and parcel routes as suspend calls. Each method forwards its
 * arguments unchanged and returns the source's Response as is, so loading, errors and threading
 * are decided by the data source and the caller's coroutine.
 */
package com.velmebex.express.amazon.history

import com.velmebex.express.amazon.history.data.HistoryOrderListDataSource
import com.velmebex.express.amazon.history.data.model.CancelBatchBody
import com.velmebex.express.amazon.history.data.model.ExportOrderListBody
import com.velmebex.express.amazon.history.data.model.HistoryOrderList
import com.velmebex.express.amazon.history.data.model.OrderInfoDesc
import com.velmebex.express.amazon.history.data.model.OrderInfoList
import com.velmebex.express.amazon.history.data.model.OrderRouteList
import com.velmebex.express.amazon.history.data.model.ParcelRouteList
import app.result.Response
import javax.inject.Inject

/**
 * Holds no state besides the injected source, so one instance can be shared among callers.
 */
class HistoryOrderRepository
@Inject
constructor(
        private val dataSource: HistoryOrderListDataSource
) {
    suspend fun cancelBatch(
            body: CancelBatchBody
    ): Response<Any> = dataSource.cancelBatch(body)

    suspend fun exportOrderList(
            body: ExportOrderListBody
    ): Response<Any> = dataSource.exportOrderList(body)

    // state is optional and passed through as null when omitted; WaitOrderPreFillFragment supplies
    // 4 through its getState override.
    suspend fun orderBatchList(
            dateString: String,
            pageNum: Int,
            state: Int? = null
    ): Response<HistoryOrderList> = dataSource.orderBatchList(dateString, pageNum, state)

    suspend fun orderInfoDesc(
            id: String
    ): Response<OrderInfoDesc> = dataSource.orderInfoDesc(id)

    suspend fun orderInfoList(
            id: String
    ): Response<List<OrderInfoList>> = dataSource.orderInfoList(id)

    suspend fun orderRouteList(
            orderId: String
    ): Response<List<OrderRouteList>> = dataSource.orderRouteList(orderId)

    suspend fun parcelRouteList(
            pno: String
    ): Response<ParcelRouteList> = dataSource.parcelRouteList(pno)
}
